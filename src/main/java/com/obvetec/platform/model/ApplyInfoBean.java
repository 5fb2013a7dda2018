/*
 * Gathers one referral application: the target hospital, office and physician with their UUIDs,
 * the patient's identity and contact details, the disease, the travel dates, and the referral
 * types and reason. Fields are public, and most also have getter and setter pairs that read or
 * write them unchanged, so both styles reach the same storage.
 */
package com.obvetec.platform.model;

import org.json.JSONArray;

public class ApplyInfoBean{
	public String uuid;
	public String hospital; //医院
	public String office;   //科室（专家号）
	public String physician; //专家号
	public String name ;//姓名
	public String identityCard ;//身份证
	/**
	 * cardNo and cardType have no accessors, so code that works only through getters and setters
	 * never sees them; they are read and written directly as fields.
	 */
	public String cardNo;
	public String cardType;
	public String birthday ;//生日
	public String sex ;//性别
	public String homeAdd ;//本地户口地址
	public String relations ;//联系人
	public String mobilePhone ;//联系人手机号
	public String disease ;//疾病
	public String lastHospital ;//就诊医院
	/**
	 * The dates are plain strings with no parsing or format check.
	 */
	public String date ;//出发日期
	public String arriveDate ;//到达日
	/**
	 * Uses the org.json array type, so the referral types stay a JSON structure rather than being
	 * turned into Java values.
	 */
	public JSONArray referralType ; //转诊类型
	public String referralReson ; //转诊原因
	public String officeUUID ;//科室UUID
	public String physicianUUID ;//专家UUID
	
	
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getHospital() {
		return hospital;
	}
	public void setHospital(String hospital) {
		this.hospital = hospital;
	}
	public String getOfficeUUID() {
		return officeUUID;
	}
	public void setOfficeUUID(String officeUUID) {
		this.officeUUID = officeUUID;
	}
	public String getOffice() {
		return office;
	}
	public void setOffice(String office) {
		this.office = office;
	}
	public String getPhysicianUUID() {
		return physicianUUID;
	}
	public void setPhysicianUUID(String physicianUUID) {
		this.physicianUUID = physicianUUID;
	}
	public String getPhysician() {
		return physician;
	}
	public void setPhysician(String physician) {
		this.physician = physician;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIdentityCard() {
		return identityCard;
	}
	public void setIdentityCard(String identityCard) {
		this.identityCard = identityCard;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getHomeAdd() {
		return homeAdd;
	}
	public void setHomeAdd(String homeAdd) {
		this.homeAdd = homeAdd;
	}
	public String getRelations() {
		return relations;
	}
	public void setRelations(String relations) {
		this.relations = relations;
	}
	public String getMobilePhone() {
		return mobilePhone;
	}
	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}
	public String getDisease() {
		return disease;
	}
	public void setDisease(String disease) {
		this.disease = disease;
	}
	public String getLastHospital() {
		return lastHospital;
	}
	public void setLastHospital(String lastHospital) {
		this.lastHospital = lastHospital;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getArriveDate() {
		return arriveDate;
	}
	public void setArriveDate(String arriveDate) {
		this.arriveDate = arriveDate;
	}
	public JSONArray getReferralType() {
		return referralType;
	}
	/**
	 * Stores the given array reference, not a copy, so later changes to that array show through
	 * this bean.
	 */
	public void setReferralType(JSONArray referralType) {
		this.referralType = referralType;
	}
	public String getReferralReson() {
		return referralReson;
	}
	public void setReferralReson(String referralReson) {
		this.referralReson = referralReson;
	}
	
	
	
}
