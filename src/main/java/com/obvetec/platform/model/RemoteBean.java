/*
 * Form data for a remote referral request, which is serializable so it can travel between screens.
 * When the server answers 203 (data incomplete), the same object goes to the profile page. There
 * only the patient fields have setters, so only those are edited. The hospital, department, price
 * and list fields can only be read.
 */
package com.obvetec.platform.model;

import java.io.Serializable;
import java.util.List;

/**
 * 远程转诊申请表单数据；资料不完整时(203)也作为就诊人资料传给完善资料页面
 */
public class RemoteBean implements Serializable {

    private String realName;//姓名
    /**
     * This is an int where 1 is male and 0 is female. It differs from UserBean, which keeps sex as
     * a string.
     */
    private int sex;//性别（男1女0）
    private String cardId;//证件号
    private String mobileNo;//手机号码
    private String birthday;//生日 yyyy-MM-dd
    private String address;//住址
    private String minDate;//最早就诊日期
    private String hospitalName;//转入医院名称
    private String departmentName;//转入科室名称
    private String hosptalAddressDetail;//转入医院地址
    /**
     * The field starts with a capital letter and its getter is getIsExperience. Any name-based
     * mapping of this field has to match that spelling exactly.
     */
    private boolean IsExperience;//是否体验会员
    /**
     * There are two prices. Which one applies is meant to follow IsExperience, since one is the
     * trial price and the other the member price.
     */
    private double transExperiencePrice;//体验价
    private double transGoldPrice;//会员价
    /**
     * Both lists are returned as stored, with no null-to-empty conversion, so callers must handle
     * null themselves.
     */
    private List<VoucherBean> allowCardList;//允许的就诊凭证
    private List<DepBean> depList;//可选科室

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMinDate() {
        return minDate;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getHosptalAddressDetail() {
        return hosptalAddressDetail;
    }

    public boolean getIsExperience() {
        return IsExperience;
    }

    public double getTransExperiencePrice() {
        return transExperiencePrice;
    }

    public double getTransGoldPrice() {
        return transGoldPrice;
    }

    public List<VoucherBean> getAllowCardList() {
        return allowCardList;
    }

    public List<DepBean> getDepList() {
        return depList;
    }
}
