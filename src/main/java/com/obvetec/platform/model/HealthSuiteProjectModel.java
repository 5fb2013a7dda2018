/*
 * One project within a package: an int id, a name and content text.
 */
package com.obvetec.platform.model;

/**
 * 体检套餐列种的设计项目
 *
 */
public class HealthSuiteProjectModel{
	public int uuid;
	public String name;
	public String content;
}
