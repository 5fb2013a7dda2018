/*
 * Mutable bean that holds one doctor's profile, the services the doctor offers and their prices,
 * read and written through plain getters and setters. Nothing is derived or checked: every setter
 * stores its argument as given, so null strings and any numeric values, negatives included, pass
 * through unchanged.
 */
package com.obvetec.platform.model;

public class DoctorResp  {

    /**
     * Kept as a String and separate from the int uuid below; the class never links or cross-checks
     * the two identifiers.
     */
    private String  hid;
    private String  name;
    private String  department;
    private String  hospital;


    private String  title;
    private String  introduction;
    private String  expert;
    private String  imgUrl;
    /**
     * Primitive int, so an unset value reads as 0 rather than null.
     */
    private int uuid;
    /**
     * Primitive int that defaults to 0; setAvaCount accepts any int, negative values included.
     */
    private int avaCount;

    /**
     * All four service flags default to false, so a service reads as unavailable until its setter
     * turns it on.
     */
    private boolean canAppoint;//是否可以预约
    private boolean canNurse;//是否可以家医护理服务
    private boolean canTel; //是否可以电话咨询
    private boolean canConsultation;//是否可以  远程会诊service

    /**
     * Free-form text; no interval format is parsed or enforced here.
     */
    private String telDuration;//电话咨询时间区间

    /**
     * The remote consultation price is a String while the telephone and nursing prices are
     * doubles, so callers must convert it before comparing or adding prices.
     */
    private String remoteConsulPrice;
    /**
     * Primitive double that defaults to 0.0, so an unset price reads the same as a price of zero.
     */
    private double telPrice;
    private double nursePrice;
    private String consultingRange; //提供服务范围


    public int getAvaCount() {
        return avaCount;
    }

    public void setAvaCount(int avaCount) {
        this.avaCount = avaCount;
    }

    public boolean isCanAppoint() {
        return canAppoint;
    }

    public void setCanAppoint(boolean canAppoint) {
        this.canAppoint = canAppoint;
    }

    public boolean isCanConsultation() {
        return canConsultation;
    }

    public void setCanConsultation(boolean canConsultation) {
        this.canConsultation = canConsultation;
    }

    public boolean isCanNurse() {
        return canNurse;
    }

    public void setCanNurse(boolean canNurse) {
        this.canNurse = canNurse;
    }

    public boolean isCanTel() {
        return canTel;
    }

    public void setCanTel(boolean canTel) {
        this.canTel = canTel;
    }

    public String getConsultingRange() {
        return consultingRange;
    }

    public void setConsultingRange(String consultingRange) {
        this.consultingRange = consultingRange;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getExpert() {
        return expert;
    }

    public void setExpert(String expert) {
        this.expert = expert;
    }

    public String getHid() {
        return hid;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getNursePrice() {
        return nursePrice;
    }

    public void setNursePrice(double nursePrice) {
        this.nursePrice = nursePrice;
    }

    public String getRemoteConsulPrice() {
        return remoteConsulPrice;
    }

    public void setRemoteConsulPrice(String remoteConsulPrice) {
        this.remoteConsulPrice = remoteConsulPrice;
    }

    public String getTelDuration() {
        return telDuration;
    }

    public void setTelDuration(String telDuration) {
        this.telDuration = telDuration;
    }

    public double getTelPrice() {
        return telPrice;
    }

    public void setTelPrice(double telPrice) {
        this.telPrice = telPrice;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getUuid() {
        return uuid;
    }

    public void setUuid(int uuid) {
        this.uuid = uuid;
    }
}
