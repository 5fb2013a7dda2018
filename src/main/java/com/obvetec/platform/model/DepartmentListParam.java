/*
 * Adds a list of departments to whatever HttpJsonResult carries.
 */
package com.obvetec.platform.model;

import java.util.List;

/**
 * 可预约/可预约 参数返回
 *
 */
public class DepartmentListParam extends HttpJsonResult{

	private static final long serialVersionUID = 1L;
	public List<Department> departmentList;
}
