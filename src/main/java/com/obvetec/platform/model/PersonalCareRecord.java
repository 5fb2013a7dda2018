/*
 * One service visit of a private-care order: the date served and the doctor who served it.
 */
package com.obvetec.platform.model;

/**
 * 私人医护订单的一次服务记录
 */
public class PersonalCareRecord {

    //服务日期
    private String serviceDate;
    //服务医生
    private String doctorName;

    public String getServiceDate() {
        return serviceDate;
    }

    public String getDoctorName() {
        return doctorName;
    }
}
