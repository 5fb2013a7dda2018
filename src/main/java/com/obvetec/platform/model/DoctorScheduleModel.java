/*
 * Groups a date string with that day's slots; the slot list starts empty rather than null.
 */
package com.obvetec.platform.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录医生预约的时间安排
 *
 */
public class DoctorScheduleModel {
	public String date;
	public List<DoctorScheduleBookListModel> booklist = new ArrayList<DoctorScheduleBookListModel>();
}
