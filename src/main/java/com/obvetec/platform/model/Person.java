/*
 * Serializable user profile with public fields: login name and passwords, personal and contact
 * details, level, points and an effective date, all text except the numeric ID.
 */
package com.obvetec.platform.model;

import java.io.Serializable;

public class Person implements Serializable
{

    private static final long serialVersionUID = 1L;

    public String uuid;

    public String userName;
    
    public int ID;

    public String password;

    public String newPassword;

    public String sex;

    public String name;

    public String nickname;

    public String birthday;

    public String mobile;

    public String email;

    public String resume;

    public String cardNo;

    public String address;

    public String userLv;

    public String bonusPoints;

    public String profession;

    public String imgUrl;
    
    public String effectiveDate;
}
