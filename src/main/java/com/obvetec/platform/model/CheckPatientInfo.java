/*
 * Read-only snapshot of a patient's stored personal details.
 */
package com.obvetec.platform.model;

/**
 * 就诊人信息（服务器已有的资料，用于锁定不可修改的字段）
 */
public class CheckPatientInfo {

    private String realName;//姓名
    private String birthday;//生日
    private String idCard;//身份证号
    private String mobileNo;//手机号码
    private String address;//住址
    /**
     * An int field, so a missing value reads as 0, which under the 1/0 rule is the same as female.
     */
    private int sex;//性别（男1女0）

    public String getRealName() {
        return realName;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getAddress() {
        return address;
    }

    public int getSex() {
        return sex;
    }
}
