/*
 * The current member's details, used to fill the escort-booking page. Every member is read-only.
 */
package com.obvetec.platform.model;

/**
 * 类描述：陪护预约页面的患者（当前会员）信息
 */
public class PatientInfo {

    //真实姓名
    private String realName;

    //性别 1-男 其他-女
    private int sex;

    //出生日期
    private String birthday;

    //手机号码
    private String mobileNo;

    //身份证号
    private String cardId;

    public String getRealName() {
        return realName;
    }

    /**
     * 1 means male, and every other value, including 0, is read as female.
     */
    public int getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getCardId() {
        return cardId;
    }
}
