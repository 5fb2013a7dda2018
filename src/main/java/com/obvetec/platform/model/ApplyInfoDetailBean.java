/*
 * Detailed view of a referral order: the application fields again, plus an order number,
 * attachments, a submission time, a voucher type, the total fee and three action flags. Unlike the
 * application bean, referralType here is a plain string. Public fields sit beside private ones.
 * Every field has a getter and setter, and the boolean flags use is-getters, all of which pass
 * values through unchanged.
 */
package com.obvetec.platform.model;

import java.util.List;

public class ApplyInfoDetailBean {
	
	public String uuid;
	public String hospital; //医院
	public String office;   //科室（专家号）
	public String physician; //专家号
	public String orderNum;
	public String name ;//姓名
	public String identityCard ;//身份证
	public String birthday ;//生日
	public String sex ;//性别
	public String homeAdd ;//本地户口地址
	public String relations ;//联系人
	public String mobilePhone ;//联系人手机号
	public String disease ;//疾病
	public String lastHospital ;//就诊医院
	public String date ;//出发日期
	public String arriveDate ;//到达日
	public String referralReson ; //转诊原因
	public String officeUUID ;//科室UUID
	public String physicianUUID ;//专家UUID
	/**
	 * idCard and identityCard are separate fields, each with its own accessors, so setting one
	 * leaves the other as it was.
	 */
	public String idCard ;
	/**
	 * The list is stored and returned by reference, so callers share one list with this bean; it
	 * stays null until set.
	 */
	private List<String> attachments;
	public String referralType; //转诊类型
	/**
	 * Kept as a string, like date and arriveDate, with no parsing.
	 */
	public String submitDate;//订单转诊时间
	/**
	 * showPay, showCanel and showRefund all default to false until their setters are called.
	 */
	private boolean showPay;
	private boolean showCanel;
	private boolean showRefund;
	private String voucherType;
	/**
	 * Held as a binary double, so sums such as 0.1 plus 0.2 may not come out as an exact decimal
	 * total.
	 */
	private double totalFee;
	
	public String getSubmitDate() {
		return submitDate;
	}
	public void setSubmitDate(String submitDate) {
		this.submitDate = submitDate;
	}
	public String getOrderNum() {
		return orderNum;
	}
	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}
	/**
	 * getUuid and setUuid are separated by other members but act as one pair on the public uuid
	 * field.
	 */
	public String getUuid() {
		return uuid;
	}
	
	public String getVoucherType() {
		return voucherType;
	}
	public void setVoucherType(String voucherType) {
		this.voucherType = voucherType;
	}
	public String getReferralType() {
		return referralType;
	}
	public void setReferralType(String referralType) {
		this.referralType = referralType;
	}
	
	public List<String> getAttachments() {
		return attachments;
	}
	public void setAttachments(List<String> attachments) {
		this.attachments = attachments;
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
	public String getReferralReson() {
		return referralReson;
	}
	public void setReferralReson(String referralReson) {
		this.referralReson = referralReson;
	}
	public boolean isShowPay() {
		return showPay;
	}
	public void setShowPay(boolean showPay) {
		this.showPay = showPay;
	}
	public boolean isShowCanel() {
		return showCanel;
	}
	public void setShowCanel(boolean showCanel) {
		this.showCanel = showCanel;
	}
	public boolean isShowRefund() {
		return showRefund;
	}
	public void setShowRefund(boolean showRefund) {
		this.showRefund = showRefund;
	}
	public double getTotalFee() {
		return totalFee;
	}
	public void setTotalFee(double totalFee) {
		this.totalFee = totalFee;
	}
	public String getIdCard() {
		return idCard;
	}
	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}
	
	
}
