/*
 * Mutable bean for an application form covering the applicant's type, name and sex, the accident's
 * time, place and status, an emergency contact, and a receiver with address, phone and zip code.
 * Getters and setters pass values straight through with no validation, so nulls and any int codes
 * are stored as given.
 */
package com.obvetec.platform.model;

public class MedicalApply {

    /**
     * Primitive int, so an unset type reads as 0; this class checks no set of allowed codes.
     */
    private int type;
    private String name;
    /**
     * Sex is an int code here, while Doctor_Old and MemberRemoteConsultBean hold sex as a String,
     * so values must be converted when copying between these models.
     */
    private int sex;
    /**
     * The accident time is kept as text; no date format is parsed or enforced, so callers must
     * agree on one.
     */
    private String accidentTimeStr;
    private String accidentAddress;
    private String accidentStatus;
    private String visHospital;
    private String applicantStatus;
    private String urgentContactPeople;
    private String urgentContactPhone;
    private String relationship;
    private String applicantMethod;
    private String reciever;
    private String recieveAddress;
    /**
     * Held as a String, so formatting such as a leading plus sign or a leading zero survives.
     */
    private String phoneNum;
    /**
     * Stored as a String, so a code such as 010000 keeps all six characters, where an int would
     * reduce it to 10000.
     */
    private String zipCode;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAccidentTimeStr() {
        return accidentTimeStr;
    }

    public void setAccidentTimeStr(String accidentTimeStr) {
        this.accidentTimeStr = accidentTimeStr;
    }

    public String getAccidentAddress() {
        return accidentAddress;
    }

    public void setAccidentAddress(String accidentAddress) {
        this.accidentAddress = accidentAddress;
    }

    public String getAccidentStatus() {
        return accidentStatus;
    }

    public void setAccidentStatus(String accidentStatus) {
        this.accidentStatus = accidentStatus;
    }

    public String getVisHospital() {
        return visHospital;
    }

    public void setVisHospital(String visHospital) {
        this.visHospital = visHospital;
    }

    public String getApplicantStatus() {
        return applicantStatus;
    }

    public void setApplicantStatus(String applicantStatus) {
        this.applicantStatus = applicantStatus;
    }

    public String getUrgentContactPeople() {
        return urgentContactPeople;
    }

    public void setUrgentContactPeople(String urgentContactPeople) {
        this.urgentContactPeople = urgentContactPeople;
    }

    public String getUrgentContactPhone() {
        return urgentContactPhone;
    }

    public void setUrgentContactPhone(String urgentContactPhone) {
        this.urgentContactPhone = urgentContactPhone;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public String getApplicantMethod() {
        return applicantMethod;
    }

    public void setApplicantMethod(String applicantMethod) {
        this.applicantMethod = applicantMethod;
    }

    public String getReciever() {
        return reciever;
    }

    public void setReciever(String reciever) {
        this.reciever = reciever;
    }

    public String getRecieveAddress() {
        return recieveAddress;
    }

    public void setRecieveAddress(String recieveAddress) {
        this.recieveAddress = recieveAddress;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }
}
