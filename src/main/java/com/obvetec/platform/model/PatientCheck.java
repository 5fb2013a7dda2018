/*
 * Holds Integer flags for birthday, real name and ID card plus an overall result, and is
 * serializable with a fixed version id.
 */
package com.obvetec.platform.model;

import java.io.Serializable;

public class PatientCheck implements Serializable {
	
	private static final long serialVersionUID = -2562436074579460092L;

	// 1:格式一致  0,格式不一致
	private Integer birthday;

	/**
	 * The flags are boxed Integers, so an unset one is null; unboxing it into an int throws
	 * NullPointerException.
	 */
	private Integer realName;

	private Integer idCard;
	
	private Integer result;

	public Integer getBirthday() {
		return birthday;
	}

	public void setBirthday(Integer birthday) {
		this.birthday = birthday;
	}

	public Integer getRealName() {
		return realName;
	}

	public void setRealName(Integer realName) {
		this.realName = realName;
	}

	public Integer getIdCard() {
		return idCard;
	}

	public void setIdCard(Integer idCard) {
		this.idCard = idCard;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public Integer getResult() {
		return result;
	}

	public void setResult(Integer result) {
		this.result = result;
	}

}
