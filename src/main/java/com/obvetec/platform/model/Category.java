/*
 * A dictionary entry with a numeric ID, a name and a number string, behind plain accessors.
 */
package com.obvetec.platform.model;

public class Category {
	private int ID;
	private String dicName;// 字典名称
	private String dicNum;
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public String getDicName() {
		return dicName;
	}
	public void setDicName(String dicName) {
		this.dicName = dicName;
	}
	public String getDicNum() {
		return dicNum;
	}
	public void setDicNum(String dicNum) {
		this.dicNum = dicNum;
	}

}
