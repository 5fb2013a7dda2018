/*
 * Public fields for one doctor in an appointment listing, with a flag saying whether booking is
 * possible.
 */
package com.obvetec.platform.model;

public class AppointDoctorModel {
	public int uuid;
	public String name;
	public String title;// 职称
    public boolean canAppoint;
	public String department;
	public String expert;
	public String hospital;
	public String imgUrl;
	public String introduction;
}
