/*
 * Bundles what the companion-care submit page needs into one object: the service type, the
 * selectable cities and the patient's details. It only stores and returns these references, and
 * each is null until its setter runs.
 */
package com.obvetec.platform.model;

import java.util.List;

/**
 * 类描述：陪护页面信息
 */
public class NurseSubmitPageModel {

    private PersonalCareTypeResp personalCareTypeResp;//服务类型实体

    private List<CityFModel> cities;

    private PatientInfo patientInfo;

    public List<CityFModel> getCities() {
        return cities;
    }

    public void setCities(List<CityFModel> cities) {
        this.cities = cities;
    }

    public PatientInfo getPatientInfo() {
        return patientInfo;
    }

    public void setPatientInfo(PatientInfo patientInfo) {
        this.patientInfo = patientInfo;
    }

    public PersonalCareTypeResp getPersonalCareTypeResp() {
        return personalCareTypeResp;
    }

    public void setPersonalCareTypeResp(PersonalCareTypeResp personalCareTypeResp) {
        this.personalCareTypeResp = personalCareTypeResp;
    }
}
