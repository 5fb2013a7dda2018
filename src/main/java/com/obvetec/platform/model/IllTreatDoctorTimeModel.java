package com.obvetec.platform.model;

import java.io.Serializable;

/**
 * 名医出诊的时间
 */

public class IllTreatDoctorTimeModel implements Serializable{
	/**
	 * Fields are private and have no accessors, so they are only reachable inside this class.
	 */
	private String time;//时间
	private String noon;//上下午、明天、后天
	private String type;//诊断费
	private String money;//诊疗费
	private boolean isCanBooking;//是否可以预约
}
