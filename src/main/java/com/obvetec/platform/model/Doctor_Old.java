/*
 * Serializable doctor record made of public string fields plus an int isSchedule. Fixing
 * serialVersionUID at 1 stops Java serialization from computing an id from the class's shape.
 */
package com.obvetec.platform.model;

import java.io.Serializable;

/**
 * 返回的医生对象
 *
 */
public class Doctor_Old  implements Serializable{

    private static final long serialVersionUID = 1L;

    public String uuid;
    public String name;
    public String job;
    public String speciality;
    public String imgUrl;
    public String age;
    public String sex;
    public String hospitalName;
    public String deptName;
    public String hospitalUUID;
    public String departmentName;
    public int isSchedule;
    public String officeUUID;

    private double price;

}
