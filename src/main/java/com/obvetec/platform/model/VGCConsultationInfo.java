/*
 * Serializable record of one consultation order. It holds identifiers, scheduling, patient and
 * clinical text, review outcomes, audit users and display names, each behind a plain getter and
 * setter pair. Every field uses a wrapper or String type, so any of them can be null, and a new
 * instance starts with all of them null. Accessors neither validate nor convert, so what one
 * caller sets is exactly what the next caller reads.
 */
package com.obvetec.platform.model;

import java.io.Serializable;

/**
 * With no declared serialVersionUID, the JVM derives one from the class shape. Adding, removing or
 * retyping a field therefore makes previously serialized instances fail to read back with
 * InvalidClassException.
 */
public class VGCConsultationInfo implements Serializable {
    /**
     * Ids are boxed Integers, so compare them with equals. Using == on two Integer values of 1000
     * compares references and can be false outside the cached range of -128 to 127.
     */
    private Integer id;

    private String orderNo;

    private Integer memberId;

    private Integer hospitalId;

    /**
     * Both consultationTime and consultationTimeStr are plain strings kept independently, so
     * setting one does not update the other.
     */
    private String consultationTime;

    private String groupConsultationMode;

    private String doctorTitle;

    /**
     * These flags, like sex and staus below, are Booleans with three states. A condition such as
     * if (info.getIfUrgent()) unboxes the value and throws NullPointerException when it was never
     * set.
     */
    private Boolean ifUrgent;

    private Boolean ifappointDoctor;

    private String applicant;

    private Boolean sex;

    private String consultationPurpose;

    private String initialDiagnosis;

    private String patientSummary;

    private String currentTreatmentOptions;

    /**
     * Any Integer is accepted, with no range check on the status value.
     */
    private Integer consultationStatus;

    private String trialReason;

    private String reviewReason;

    /**
     * Name fields and their matching id or code fields, such as departMentName and departMentId,
     * are set separately. Nothing here keeps them consistent.
     */
    private String departMentName;

    private Integer departMentId;

    private Boolean staus;

    private String creationUser;

    private String modificationUser;

    private String consultationResult;

    private String doctorName;

    private Integer doctorId;

    /**
     * Null until set. Arithmetic such as getToolFee() * 2 unboxes the value and throws
     * NullPointerException on null.
     */
    private Double toolFee;

    private String groupConsultationModeName;

    private String doctorTitleName;

    private String consultationTimeStr;

    private String hospitalName;

    public Integer getId() {
        return id;
    }

    /**
     * Accepts null, which clears the id.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public Integer getMemberId() {
        return memberId;
    }

    public void setMemberId(Integer memberId) {
        this.memberId = memberId;
    }

    public Integer getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(Integer hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getConsultationTime() {
        return consultationTime;
    }

    /**
     * Stores the string unparsed, with no date format enforced.
     */
    public void setConsultationTime(String consultationTime) {
        this.consultationTime = consultationTime;
    }

    public String getGroupConsultationMode() {
        return groupConsultationMode;
    }

    public void setGroupConsultationMode(String groupConsultationMode) {
        this.groupConsultationMode = groupConsultationMode;
    }

    public String getDoctorTitle() {
        return doctorTitle;
    }

    public void setDoctorTitle(String doctorTitle) {
        this.doctorTitle = doctorTitle;
    }

    public Boolean getIfUrgent() {
        return ifUrgent;
    }

    public void setIfUrgent(Boolean ifUrgent) {
        this.ifUrgent = ifUrgent;
    }

    public Boolean getIfappointDoctor() {
        return ifappointDoctor;
    }

    public void setIfappointDoctor(Boolean ifappointDoctor) {
        this.ifappointDoctor = ifappointDoctor;
    }

    public String getApplicant() {
        return applicant;
    }

    public void setApplicant(String applicant) {
        this.applicant = applicant;
    }

    /**
     * Sex is stored as a Boolean, so it carries only true, false or null.
     */
    public Boolean getSex() {
        return sex;
    }

    public void setSex(Boolean sex) {
        this.sex = sex;
    }

    public String getConsultationPurpose() {
        return consultationPurpose;
    }

    public void setConsultationPurpose(String consultationPurpose) {
        this.consultationPurpose = consultationPurpose;
    }

    public String getInitialDiagnosis() {
        return initialDiagnosis;
    }

    public void setInitialDiagnosis(String initialDiagnosis) {
        this.initialDiagnosis = initialDiagnosis;
    }

    public String getPatientSummary() {
        return patientSummary;
    }

    public void setPatientSummary(String patientSummary) {
        this.patientSummary = patientSummary;
    }

    public String getCurrentTreatmentOptions() {
        return currentTreatmentOptions;
    }

    public void setCurrentTreatmentOptions(String currentTreatmentOptions) {
        this.currentTreatmentOptions = currentTreatmentOptions;
    }

    public Integer getConsultationStatus() {
        return consultationStatus;
    }

    public void setConsultationStatus(Integer consultationStatus) {
        this.consultationStatus = consultationStatus;
    }

    public String getTrialReason() {
        return trialReason;
    }

    public void setTrialReason(String trialReason) {
        this.trialReason = trialReason;
    }

    public String getReviewReason() {
        return reviewReason;
    }

    public void setReviewReason(String reviewReason) {
        this.reviewReason = reviewReason;
    }

    public String getDepartMentName() {
        return departMentName;
    }

    public void setDepartMentName(String departMentName) {
        this.departMentName = departMentName;
    }

    public Integer getDepartMentId() {
        return departMentId;
    }

    public void setDepartMentId(Integer departMentId) {
        this.departMentId = departMentId;
    }

    /**
     * The getter and setter keep the field's spelling, so bean-based tools see this property as
     * staus.
     */
    public Boolean getStaus() {
        return staus;
    }

    public void setStaus(Boolean staus) {
        this.staus = staus;
    }

    public String getCreationUser() {
        return creationUser;
    }

    public void setCreationUser(String creationUser) {
        this.creationUser = creationUser;
    }

    public String getModificationUser() {
        return modificationUser;
    }

    public void setModificationUser(String modificationUser) {
        this.modificationUser = modificationUser;
    }

    public String getConsultationResult() {
        return consultationResult;
    }

    /**
     * The result text is stored as given, with no length or format check.
     */
    public void setConsultationResult(String consultationResult) {
        this.consultationResult = consultationResult;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public Integer getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(Integer doctorId) {
        this.doctorId = doctorId;
    }

    public Double getToolFee() {
        return toolFee;
    }

    public void setToolFee(Double toolFee) {
        this.toolFee = toolFee;
    }

    public String getGroupConsultationModeName() {
        return groupConsultationModeName;
    }

    public void setGroupConsultationModeName(String groupConsultationModeName) {
        this.groupConsultationModeName = groupConsultationModeName;
    }

    public String getDoctorTitleName() {
        return doctorTitleName;
    }

    public void setDoctorTitleName(String doctorTitleName) {
        this.doctorTitleName = doctorTitleName;
    }

    public String getConsultationTimeStr() {
        return consultationTimeStr;
    }

    public void setConsultationTimeStr(String consultationTimeStr) {
        this.consultationTimeStr = consultationTimeStr;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }
}
