/*
 * Public-field record for one schedule slot, with its times, period and price all held as strings.
 */
package com.obvetec.platform.model;

/**
 * 医生预约时间对象
 *
 */
public class DoctorScheduleBookListModel {
	public String uuid;
	public String startTime;
	public String endTime;
	public int bookStatus;	//0未预约，1已预约
	public String opType;
	public String period;
	public String price;
}
