/*
 * Mutable bean for one referral record, covering its parties, dates, states, payment flag and
 * total fee. Values are read and written through plain accessors with no validation.
 */
package com.obvetec.platform.model;

/*
会员转诊类
 */
public class MemberReferralBean {

    private String uuid;
    private String department;
    private String applicationDate;//申请日期
    private String diagnoseDate;//就诊日期
    private String hospital;
    private String doctor;
    private String state;
    private String voucherType;
    private String referralType;
    /**
     * A String rather than a boolean, so callers compare text values.
     */
    private String isRevocable;
    private String CreationDate;
    private String TransferTime;
    private String form;
    private String orderNo;
    /**
     * Kept apart from state; the class ties no meaning between the two.
     */
    private String visitState;
    /**
     * An int kept alongside the String state; nothing here keeps the two consistent, so callers
     * must update both.
     */
    private int stateValue;
    private int buttonStatus;
    /**
     * Defaults to false until setShowPay is called.
     */
    private boolean showPay;
    /**
     * A double, so decimal amounts are not exact; for example, 0.1 + 0.2 gives 0.30000000000000004
     * rather than 0.3.
     */
    private double totalFee;


    public int getButtonStatus() {
        return buttonStatus;
    }

    public void setButtonStatus(int buttonStatus) {
        this.buttonStatus = buttonStatus;
    }

    public String getTransferTime() {
        return TransferTime;
    }

    public String getVisitState() {
        return visitState;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setVisitState(String visitState) {
        this.visitState = visitState;
    }

    public void setTransferTime(String transferTime) {
        // No this prefix is needed because the parameter transferTime differs from the field
        // TransferTime only by case. Giving them the same name would make this line assign the
        // parameter to itself.
        TransferTime = transferTime;
    }

    public String getCreationDate() {
        return CreationDate;
    }

    public void setCreationDate(String creationDate) {
        // Works without this for the same reason: creationDate and CreationDate differ only by
        // case.
        CreationDate = creationDate;
    }

    public String getApplicationDate() {
        return applicationDate;
    }

    public void setApplicationDate(String applicationDate) {
        this.applicationDate = applicationDate;
    }

    public String getDiagnoseDate() {
        return diagnoseDate;
    }

    public void setDiagnoseDate(String diagnoseDate) {
        this.diagnoseDate = diagnoseDate;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getDoctor() {
        return doctor;
    }

    public void setDoctor(String doctor) {
        this.doctor = doctor;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getVoucherType() {
        return voucherType;
    }

    public void setVoucherType(String voucherType) {
        this.voucherType = voucherType;
    }

    public String getIsRevocable() {
        return isRevocable;
    }

    public void setIsRevocable(String isRevocable) {
        this.isRevocable = isRevocable;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getForm() {
        return form;
    }

    public void setForm(String form) {
        this.form = form;
    }

    public String getReferralType() {
        return referralType;
    }

    public void setReferralType(String referralType) {
        this.referralType = referralType;
    }

    public int getStateValue() {
        return stateValue;
    }

    public void setStateValue(int stateValue) {
        this.stateValue = stateValue;
    }

    public boolean isShowPay() {
        return showPay;
    }

    public void setShowPay(boolean showPay) {
        this.showPay = showPay;
    }

    public double getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(double totalFee) {
        this.totalFee = totalFee;
    }
}
