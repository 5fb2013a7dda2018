/*
 * Public-field record that pairs a doctor's profile and service flags with a list of per-day
 * schedules.
 */
package com.obvetec.platform.model;

import java.util.ArrayList;
import java.util.List;

public class DoctorWithScheduleModel {
	public int uuid;
	public String name;				
	public String hospital;			
	public String department;		
	public String imgUrl;			
	public String introduction;		
	public String expert;			
	public String title;			
	public String telDuration;		
	public boolean canConsultation;	
	public boolean canAppoint;		
	public boolean canTel;			
	public boolean canNurse;		
	public boolean bbsOpen;
	/**
	 * All three prices here are strings, unlike the double telephone and nursing prices in
	 * DoctorResp.
	 */
	public String consultationPrice;
	public String nursePrice;
	public String telPrice;
	/**
	 * Starts as an empty list, so it reads as empty rather than null unless a caller replaces it.
	 */
	public List<DoctorScheduleModel> schedules = new ArrayList<DoctorScheduleModel>();
}
