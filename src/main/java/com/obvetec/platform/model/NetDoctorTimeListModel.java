package com.obvetec.platform.model;

/**
 * 电话咨询可预约时段（consultation_form 的 timeList 项）
 */
public class NetDoctorTimeListModel {

    //可预约时段文本
    private String consultationTimeStr;

    public String getConsultationTimeStr() {
        return consultationTimeStr;
    }
}
