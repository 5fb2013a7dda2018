/*
 * Gathers the companion-care home page data: the service types, a doctor list and the member
 * discount flag, each stored and returned as given.
 */
package com.obvetec.platform.model;

import java.util.List;

/**
 * 类描述：个人陪护主页核心信息
 */
public class PersonNurseIndexModel {

    //服务类型列表
    private List<PersonalCareTypeResp> personalCareTypeResps;

    private List<DoctorResp> doctorResps;

    //陪护会员折扣状态 1-陪护会员 0-非陪护会员
    private String personalCareDiscountState;

    public List<DoctorResp> getDoctorResps() {
        return doctorResps;
    }

    public void setDoctorResps(List<DoctorResp> doctorResps) {
        this.doctorResps = doctorResps;
    }

    public List<PersonalCareTypeResp> getPersonalCareTypeResps() {
        return personalCareTypeResps;
    }

    public void setPersonalCareTypeResps(List<PersonalCareTypeResp> personalCareTypeResps) {
        this.personalCareTypeResps = personalCareTypeResps;
    }

    /**
     * The discount state is a string, so compare it with "1".equals(...); an unset model returns
     * null, not "0".
     */
    public String getPersonalCareDiscountState() {
        return personalCareDiscountState;
    }

    public void setPersonalCareDiscountState(String personalCareDiscountState) {
        this.personalCareDiscountState = personalCareDiscountState;
    }
}
