/*
 * Serializable hospital record; coordinate is held as a single string, and num is an int that
 * defaults to 0.
 */
package com.obvetec.platform.model;

import java.io.Serializable;

/**
 * 医院对象
 *
 */
public class Hospital_Old implements Serializable{

	private static final long serialVersionUID = 1L;

	public String name;
	public String uuid;
	public String imgUrl;
	public String address;
	public String coordinate;
	public String phone;
	public String summary;


	public int num;



}
