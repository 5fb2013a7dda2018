/*
 * Wraps a single DepartmentDetail in one public field.
 */
package com.obvetec.platform.model;

public class DepartmentDetailParam {
	public  DepartmentDetail departmentDetail;
}
