/*
 * Department record; appointDoctorCount is a string rather than a number, and special defaults to
 * false.
 */
package com.obvetec.platform.model;

/**
 * 医院下的科室对象Model
 *
 */
public class HospitalDeptParams{
	
	public String code;
    public String name;
    public int uuid;
    public String desc;
    public String appointDoctorCount;
    public boolean special;

}
