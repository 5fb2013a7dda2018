/*
 * The member details typed in during a membership upgrade: account, real name, ID number,
 * social-security card number and mobile number. The page fills this object through the setters
 * and reads it back on the confirmation step.
 */
package com.obvetec.platform.model;

/**
 * 会员升级时填写的会员信息：账号、真实姓名、身份证、社保卡号、手机号码
 */
public class UpgradeMemberInfo {

    private String account;
    private String name;
    private String identity;
    /**
     * ssn holds the social-security card number entered by the user.
     */
    private String ssn;
    private String mobileNo;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getSsn() {
        return ssn;
    }

    public void setSsn(String ssn) {
        this.ssn = ssn;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }
}
