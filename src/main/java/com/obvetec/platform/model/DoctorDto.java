/*
 * Read-only doctor profile that is shared by list items and the detail view; a response that
 * leaves out a field leaves it at its default value, which is null for text.
 */
package com.obvetec.platform.model;

/**
 * 互联网医院医生（net_doctor_list、recommend_doctor_list_new 的 doctors 项及 doctor_detail）
 */
public class DoctorDto {

    //医生ID
    private int uuid;

    //姓名
    private String name;

    //职称
    private String title;

    //科室
    private String department;

    //医院
    private String hospital;

    //头像地址
    private String imgUrl;

    //擅长
    private String expert;

    //专家介绍
    private String introduction;

    //提供服务范围
    private String consultingRange;

    /**
     * The boolean flags default to false, so any missing flag reads as service not offered.
     */
    private boolean canAppoint;//是否可以预约挂号
    private boolean canNurse;//是否可以私人护理
    private boolean canTel;//是否可以电话咨询
    private boolean canConsultation;//是否可以远程会诊

    //电话咨询费用
    private double telPrice;

    //电话咨询时长
    private String telDuration;

    //专家会诊费用
    private double consultationPrice;

    /**
     * A missing id reads as 0.
     */
    public int getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getDepartment() {
        return department;
    }

    public String getHospital() {
        return hospital;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getExpert() {
        return expert;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getConsultingRange() {
        return consultingRange;
    }

    public boolean getCanAppoint() {
        return canAppoint;
    }

    public boolean getCanNurse() {
        return canNurse;
    }

    public boolean getCanTel() {
        return canTel;
    }

    public boolean getCanConsultation() {
        return canConsultation;
    }

    /**
     * Both prices are doubles, so an absent price reads as 0.0, the same as free.
     */
    public double getTelPrice() {
        return telPrice;
    }

    /**
     * The duration stays as raw text; no unit is parsed or checked here.
     */
    public String getTelDuration() {
        return telDuration;
    }

    public double getConsultationPrice() {
        return consultationPrice;
    }
}
