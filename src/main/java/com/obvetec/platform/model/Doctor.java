/*
 * A serializable doctor record with public string fields for the profile, the department and the
 * hospital, plus an int schedule marker.
 */
package com.obvetec.platform.model;

import java.io.Serializable;

/**
 * 预约挂号实体类
 *
 */
public class Doctor implements Serializable{

	private static final long serialVersionUID = 1L;
	public String name;
      public String age;
      public String sex;
      public String departmentName;
      /**
       * departmentName and deptName are separate fields, so setting one leaves the other as it
       * was.
       */
      public String deptName;
      public String speciality;
      public String job;
      public String imgUrl;
      public String uuid;
      public String officeUUID;
      public String hospitalName;
      public String hospitalUUID;
      /**
       * An int rather than a boolean, so it accepts any value; it defaults to 0.
       */
      public int isSchedule;
	  private double price;

}
