/*
 * Groups SearchList entries under a title, along with an int hospital id.
 */
package com.obvetec.platform.model;

import java.util.List;

/**
 * 医院搜索中的字母
 *
 */
public class HospitalAllSearchModel{

	public String title;
	public int hospitalId;
	public List<SearchList> items;
}
