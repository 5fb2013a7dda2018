/*
 * One examination package with an int id, descriptive strings, a string price and its project
 * list; the list has no default, so it can be null.
 */
package com.obvetec.platform.model;

import java.util.List;

/**
 * 体检套餐列表对象
 *
 */
public class HealthSuiteItemModel{
	public int uuid;
	public String name;
	public String hospital;
	public String content;
	public String price;
	public String suitable;
	public String features;
	public String address;
	public String sex;
	public List<HealthSuiteProjectModel> projects;
}
