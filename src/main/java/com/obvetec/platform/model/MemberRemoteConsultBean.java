/*
 * Serializable record of one expert consultation, with list-view fields first and detail-view
 * fields after. Flag-like values such as isPay, ifUrgent, isRevocable and isEditable are strings,
 * so callers compare text.
 */
package com.obvetec.platform.model;

import java.io.Serializable;
import java.util.List;

/**
 * 会员专家会诊
 *
 */
public class MemberRemoteConsultBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String uuid;
    public String hospitalName;
    public String patientSummary;
    public String consultationDate;
    public String isPay;
    public String applicant;
    public String orderNo;
    public String state;
    public String isRevocable;
    public String isEditable;
    public String applyDate;

    //详情界面
    public String bookingMobileNo;
    public String consultationType;
    public String ifUrgent;
    public String voucherType;
    public String voucher;
    public String doctorName;
    public String deptName;
    public String doctorLevel;
    public String consultationPurpose;
    public String sex;
    public String birthDate;
    public String addressDetail;
    public String initialDiagnosis;
    public String currentTreatmentOptions;
    public String cradId;
    public String price;
    /**
     * Has no default and may be null; the list put here must itself be Serializable for the whole
     * object to serialize.
     */
    public List<String> imageUrl;
}
