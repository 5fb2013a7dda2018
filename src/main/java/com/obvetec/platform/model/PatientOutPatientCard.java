/*
 * Holds a patient's two optional card records, each made of a number and a phone.
 */
package com.obvetec.platform.model;

/**
 * 类描述：就诊人的门诊卡实体
 * 包含社保卡、患者卡、可空
 */
public class PatientOutPatientCard {

    //社保卡
    private String socialSecurityNum = "";

    /**
     * Every field starts as an empty string, so a fresh card returns non-null from each getter; a
     * setter can still store null, which then comes back as is.
     */
    private String socialSecurityPhone = "";

    //患者卡卡号
    private String patientCardNum = "";

    /**
     * Phone tied to the patient card, kept apart from the social-security phone.
     */
    private String patientCardPhone = "";


    public String getSocialSecurityNum() {
        return socialSecurityNum;
    }

    public void setSocialSecurityNum(String socialSecurityNum) {
        this.socialSecurityNum = socialSecurityNum;
    }

    public String getSocialSecurityPhone() {
        return socialSecurityPhone;
    }

    public void setSocialSecurityPhone(String socialSecurityPhone) {
        this.socialSecurityPhone = socialSecurityPhone;
    }

    public String getPatientCardNum() {
        return patientCardNum;
    }

    public void setPatientCardNum(String patientCardNum) {
        this.patientCardNum = patientCardNum;
    }

    public String getPatientCardPhone() {
        return patientCardPhone;
    }

    public void setPatientCardPhone(String patientCardPhone) {
        this.patientCardPhone = patientCardPhone;
    }
}
