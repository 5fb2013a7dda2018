/*
 * A doctor's booking page: profile text, hospital, a price, and the list of time slots as Booking
 * entries.
 */
package com.obvetec.platform.model;

import java.util.List;

public class DocReservation {
	   public String name;
	   public String deptName;
	   public String title;// 职称
	public String sex;
	   public String imgUrl;
	   public String speciality;
	   public String age;
       public String hospitalName;
       public String job;
       public String hospitalUUID;
       public double  price;
	   public List<Booking> bookingList;
}
