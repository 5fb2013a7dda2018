/*
 * One doctor entry under a department, with a string uuid, a hospital id and a booking flag.
 */
package com.obvetec.platform.model;

public class DeptDoctorParam{
    public String uuid;
	public String name;
	public String title;
	public String department;
	public int hospitalId;
	public String hospital;
	public String expert;
	public String imgUrl;
    public boolean canAppoint;
	public String introduction;
}
