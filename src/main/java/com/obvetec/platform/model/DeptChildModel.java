/*
 * A sub-department entry with its code, name, uuid and count of bookable doctors.
 */
package com.obvetec.platform.model;

public class DeptChildModel {
	public int appointDoctorCount;
	public String code;
	public String name;
	public int uuid;
}
