/*
 * A member's personal profile, which is serializable so it can be passed between screens. Only
 * userName and sex have setters, so these are the only two fields the app changes after loading.
 */
package com.obvetec.platform.model;

import java.io.Serializable;

/**
 * 会员个人信息
 */
public class UserBean implements Serializable {

    /**
     * The serial version is fixed at 1, so a saved or passed instance still reads back after
     * fields are added.
     */
    private static final long serialVersionUID = 1L;

    //会员标识
    private String uuid;
    //昵称（用户名）
    private String userName;
    //真实姓名
    private String name;
    //性别 1男，0女
    private String sex;
    //出生日期
    private String birthday;
    //手机号
    private String mobile;
    //邮箱
    private String email;
    //地址
    private String address;
    //身份证号
    private String idcard;
    //姓名、身份证号是否还可以修改
    private boolean canUpdate;

    public String getUuid() {
        return uuid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getName() {
        return name;
    }

    /**
     * sex is the string "1" for male or "0" for female, not an int as in RemoteBean and
     * PatientInfo.
     */
    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public String getIdcard() {
        return idcard;
    }

    /**
     * When this is false, the name and ID number should be treated as locked.
     */
    public boolean isCanUpdate() {
        return canUpdate;
    }
}
