package com.obvetec.platform.model;

public class RollAd {
	private String picUrl;
	/**
	 * relevanceID and rollAdPageType default to 0 when unset.
	 */
	private int relevanceID;
	/**
	 * The meaning of relevanceID depends on rollAdPageType, so the two are read together.
	 */
	private int rollAdPageType;


	/**
	 * @return the picUrl
	 */
	public String getPicUrl() {
		return picUrl;
	}

	/**
	 * @param picUrl the picUrl to set
	 */
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	/**
	 * @return the relevanceID
	 */
	public int getRelevanceID() {
		return relevanceID;
	}

	/**
	 * @param relevanceID the relevanceID to set
	 */
	public void setRelevanceID(int relevanceID) {
		this.relevanceID = relevanceID;
	}

	/**
	 * @return the rollAdPageType
	 */
	public int getRollAdPageType() {
		return rollAdPageType;
	}

	/**
	 * @param rollAdPageType the rollAdPageType to set
	 */
	public void setRollAdPageType(int rollAdPageType) {
		this.rollAdPageType = rollAdPageType;
	}


}
