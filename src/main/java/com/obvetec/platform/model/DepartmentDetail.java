/*
 * A department's introduction text, with its list of Doctor entries.
 */
package com.obvetec.platform.model;

import java.util.List;

public class DepartmentDetail {
	
	public String introduce;
	public List<Doctor> doctorList;

}
