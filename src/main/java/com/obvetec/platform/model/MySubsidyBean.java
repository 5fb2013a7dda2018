/*
 * Carries one subsidy application as shown to its applicant: the submitted details, the review
 * state and rejection reason, uploaded attachment links, and the relief voucher's state and
 * amount. Most coded fields come paired with a display-text twin, such as state with subsidyVal
 * and hospital with hospitalVal. Each setter stores its value as given without touching the twin,
 * so whoever fills the bean must set both halves. The class has no behavior beyond accessors and
 * can travel through Java serialization.
 */
package com.obvetec.platform.model;

import java.io.Serializable;
import java.util.List;

public class MySubsidyBean implements Serializable {
    /**
     * Fixed version id for Java serialization; changing it makes previously serialized instances
     * fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Identifier kept as a string; no format is checked.
     */
    private String uuid;

    //病种
    private String diseases;
    //与患者关系
    private String relations;
    //就诊医院
    private String hospital;
    //出院时间
    private String time;
    //联系电话
    private String phone;
    //病人注意事项
    private String instructions;
    //紧急联系人
    private String emergencyContact;
    //紧急联系人电话
    private String emergencyContactNumber;
    //状态 0审核中，1审核通过，2审核未通过
    private String state;
    //状态中文
    private String subsidyVal;
    //就诊医院中文
    private String hospitalVal;
    //病种中文
    private String diseasesVal;
    //与患者关系中文
    private String relationsVal;
    //审核不通过原因
    private String noPassResaon;
    /**
     * Links to the uploaded attachments; the getter and setter pass the same list object in and
     * out, so edits made by a caller change this bean's list.
     */
    private List<String> attachmentUrls;

    //优待领取状态：1已领取，2未领取，
    private String reliefState;
    //优待卷金额
    private double reliefAmount;
    //是否显示的状态：0不显示，1显示，
    private int showState;

    public String getNoPassResaon() {
        return noPassResaon;
    }

    public void setNoPassResaon(String noPassResaon) {
        this.noPassResaon = noPassResaon;
    }

    /**
     * The relief amount reads 0.0 when never set, which cannot be told apart from a real zero
     * amount.
     */
    public double getReliefAmount() {
        return reliefAmount;
    }

    /**
     * showState is a plain int, so an unset bean reads 0, the not-shown value.
     */
    public int getShowState() {
        return showState;
    }

    public void setShowState(int showState) {
        this.showState = showState;
    }

    public void setReliefAmount(double reliefAmount) {
        this.reliefAmount = reliefAmount;
    }

    public List<String> getAttachmentUrls() {
        return attachmentUrls;
    }

    public void setAttachmentUrls(List<String> attachmentUrls) {
        this.attachmentUrls = attachmentUrls;
    }

    public String getSubsidyVal() {
        return subsidyVal;
    }

    public void setSubsidyVal(String subsidyVal) {
        this.subsidyVal = subsidyVal;
    }

    public String getReliefState() {
        return reliefState;
    }

    public void setReliefState(String reliefState) {
        this.reliefState = reliefState;
    }

    /**
     * Static accessor that returns the serialization id; it reads no instance state.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getDiseases() {
        return diseases;
    }

    public void setDiseases(String diseases) {
        this.diseases = diseases;
    }

    public String getRelations() {
        return relations;
    }

    public void setRelations(String relations) {
        this.relations = relations;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getHospitalVal() {
        return hospitalVal;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setHospitalVal(String hospitalVal) {
        this.hospitalVal = hospitalVal;
    }

    public String getDiseasesVal() {
        return diseasesVal;
    }

    public void setDiseasesVal(String diseasesVal) {
        this.diseasesVal = diseasesVal;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getEmergencyContact() {
        return emergencyContact;
    }

    public void setEmergencyContact(String emergencyContact) {
        this.emergencyContact = emergencyContact;
    }

    public String getRelationsVal() {
        return relationsVal;
    }

    public void setRelationsVal(String relationsVal) {
        this.relationsVal = relationsVal;
    }

    public String getEmergencyContactNumber() {
        return emergencyContactNumber;
    }

    public void setEmergencyContactNumber(String emergencyContactNumber) {
        this.emergencyContactNumber = emergencyContactNumber;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * State codes are strings, so compare them with equals, e.g. "1".equals(getState()), which
     * also copes with a null state.
     */
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
