/*
 * Read-only hospital entry shared by the appointment and referral lists; each capability is a
 * boolean, and the getters use the is prefix.
 */
package com.obvetec.platform.model;

/**
 * 医院列表中的医院（预约挂号、远程转诊列表中的一项）
 */
public class HospitalModel {

    private int uuid;//医院ID
    private String name;//医院名称
    private String imgUrl;//医院图片
    private String level;//医院等级
    private String address;//医院地址
    /**
     * An int, so an absent count reads as 0, the same as no bookable doctors.
     */
    private int appointDoctorCount;//可预约医生数
    /**
     * All four capability flags default to false, so a missing flag hides that service.
     */
    private boolean canAppoint;//是否可以预约挂号
    private boolean canConsultation;//是否可以远程会诊
    private boolean canReferral;//是否可以远程转诊
    private boolean canHealthCheck;//是否可以体检

    public int getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLevel() {
        return level;
    }

    public String getAddress() {
        return address;
    }

    public int getAppointDoctorCount() {
        return appointDoctorCount;
    }

    public boolean isCanAppoint() {
        return canAppoint;
    }

    public boolean isCanConsultation() {
        return canConsultation;
    }

    public boolean isCanReferral() {
        return canReferral;
    }

    public boolean isCanHealthCheck() {
        // This getter returns only the stored flag and does no other check.
        return canHealthCheck;
    }
}
