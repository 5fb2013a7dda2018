/*
 * Serializable record for one health class, holding its description, lecturer details, schedule
 * and venue as public fields with no checks.
 */
package com.obvetec.platform.model;

import java.io.Serializable;

public class HealthClassroom implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String uuid;
	public String title;
	public String intro;
	public String imgUrl;
	/**
	 * bookingState is the only int here; every other field, including price, remaining and total,
	 * is a string.
	 */
	public int bookingState;
	public String price;
	public String remaining;
	
	public String attention;
	public String lecturer;
	public String mobileNo;
	public String starTime;
	public String name;
	public String resume;
	public String speciality;
	public String state;
	public String timeFrame;
	public String total;
	public String venue;
	
	
	

}
