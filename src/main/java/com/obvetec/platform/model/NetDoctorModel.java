/*
 * Describes a doctor the user follows: profile and contact details, consultation pricing for the
 * ordinary and member modes, and a list of time entries. It is a plain bean that does not
 * implement Serializable and has no logic, so each getter returns exactly what was last set.
 */
package com.obvetec.platform.model;

import java.util.ArrayList;

/**
 * 互联网关注的医生
 */
public class NetDoctorModel {
    private String doctorName;//医生姓名
    private String hospitalName;//医院名称
    private String departName;//科室名称
    private String doctorTitle;//医生职称
    /**
     * price is text, not a number, so any arithmetic on it needs parsing first.
     */
    private String price;//咨询次数
    private int memberId;//医生ID
    private String mobileNo;//手机号码
    private String birthday;//生日
    private String totalTime;//加入平台时间
    private int sex;//1/2  男女
    private String consultingRange;//擅长
    //会员模式
    private int TelExperiencePrice;//创客体验次数
    private int TelGoldPrice;//创客方案次数
    private double memberPrice;//创客原有价格
    /**
     * The field IsExperience is exposed as isExperience()/setExperience(), so accessor-based tools
     * see a property named experience while field-based tools see IsExperience; renaming either
     * side changes that key.
     */
    private boolean IsExperience;//是否为首次
    private ArrayList<NetDoctorTimeListModel> timeList;//时间集合
    /**
     * The capitalized field RealName is reached through getRealName/setRealName, whose derived
     * property name is realName; the same split applies to TelExperiencePrice and TelGoldPrice.
     */
    private String RealName;//实名认证姓名


    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public int getTelExperiencePrice() {
        return TelExperiencePrice;
    }

    public void setTelExperiencePrice(int telExperiencePrice) {
        TelExperiencePrice = telExperiencePrice;
    }

    public int getTelGoldPrice() {
        return TelGoldPrice;
    }

    public void setTelGoldPrice(int telGoldPrice) {
        TelGoldPrice = telGoldPrice;
    }

    public boolean isExperience() {
        return IsExperience;
    }

    public void setExperience(boolean experience) {
        IsExperience = experience;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public String getDoctorTitle() {
        return doctorTitle;
    }

    public void setDoctorTitle(String doctorTitle) {
        this.doctorTitle = doctorTitle;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    /**
     * sex is an int, so an unset model reads 0, which matches neither of the two listed codes.
     */
    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getConsultingRange() {
        return consultingRange;
    }

    public void setConsultingRange(String consultingRange) {
        this.consultingRange = consultingRange;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through it changes
     * this model; it is null until setTimeList runs.
     */
    public ArrayList<NetDoctorTimeListModel> getTimeList() {
        return timeList;
    }

    public void setTimeList(ArrayList<NetDoctorTimeListModel> timeList) {
        this.timeList = timeList;
    }

    public double getMemberPrice() {
        return memberPrice;
    }

    public void setMemberPrice(double memberPrice) {
        this.memberPrice = memberPrice;
    }
}
