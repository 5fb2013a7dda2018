/*
 * Holds one allowance application as a serializable record: the applicant, the incident and injury
 * details, an emergency contact, a mailing destination and a creation time. Every field is private
 * and is reached only through a plain getter and setter pair. These store and return values
 * unchanged, with no checks.
 */
package com.obvetec.platform.model;

import java.io.Serializable;

/**
 * With no declared serialVersionUID, Java derives one from the class shape, so adding, removing or
 * retyping a field changes it and stops instances serialized earlier from being read back.
 */
public class AllowanceModel implements Serializable {
	
	/**
	 * Stays 0 until setId is called.
	 */
	private int id;
	private String name;
	/**
	 * Left unset, sex stays 0, which matches neither coded value.
	 */
	private int sex;//1-男，2-女
	/**
	 * Kept as a string, so no date parsing happens here and the format is whatever the caller
	 * supplies.
	 */
	private String accidentTimeStr;//事件发生时间,
	private String accidentAddress;// 事件发生地,
	private String accidentStatus;//伤情,
	private String visHospital;//就诊医院,
    private String applicantStatus;//申请人状态,
    private String urgentContactPeople;//紧急联系人,
    private String urgentContactPhone;//紧急联系人电话,
    private String relationship;//与本人关系,
    private String recieveAddress;//收件地址,
    private String reciever;//收件人,
    private String zipCode;//邮政编码,
    private String phoneNum;//联系电话
    
    private String applicantMethod;//申请方法：个人到人保
    
    /**
     * Like accidentTimeStr, a preformatted string rather than a date type.
     */
    private String createTimeStr;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSex() {
		return sex;
	}

	/**
	 * Accepts any int; nothing here restricts it to the coded values.
	 */
	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getAccidentTimeStr() {
		return accidentTimeStr;
	}

	public void setAccidentTimeStr(String accidentTimeStr) {
		this.accidentTimeStr = accidentTimeStr;
	}

	public String getAccidentAddress() {
		return accidentAddress;
	}

	public void setAccidentAddress(String accidentAddress) {
		this.accidentAddress = accidentAddress;
	}

	public String getAccidentStatus() {
		return accidentStatus;
	}

	public void setAccidentStatus(String accidentStatus) {
		this.accidentStatus = accidentStatus;
	}

	public String getVisHospital() {
		return visHospital;
	}

	public void setVisHospital(String visHospital) {
		this.visHospital = visHospital;
	}

	public String getApplicantStatus() {
		return applicantStatus;
	}

	public void setApplicantStatus(String applicantStatus) {
		this.applicantStatus = applicantStatus;
	}

	public String getUrgentContactPeople() {
		return urgentContactPeople;
	}

	public void setUrgentContactPeople(String urgentContactPeople) {
		this.urgentContactPeople = urgentContactPeople;
	}

	public String getUrgentContactPhone() {
		return urgentContactPhone;
	}

	public void setUrgentContactPhone(String urgentContactPhone) {
		this.urgentContactPhone = urgentContactPhone;
	}

	public String getRelationship() {
		return relationship;
	}

	public void setRelationship(String relationship) {
		this.relationship = relationship;
	}


	public String getApplicantMethod() {
		return applicantMethod;
	}

	public void setApplicantMethod(String applicantMethod) {
		this.applicantMethod = applicantMethod;
	}

	public String getReciever() {
		return reciever;
	}

	public void setReciever(String reciever) {
		this.reciever = reciever;
	}

	public String getRecieveAddress() {
		return recieveAddress;
	}

	public void setRecieveAddress(String recieveAddress) {
		this.recieveAddress = recieveAddress;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getCreateTimeStr() {
		return createTimeStr;
	}

	public void setCreateTimeStr(String createTimeStr) {
		this.createTimeStr = createTimeStr;
	}
}
