/*
 * Public fields that describe one consultation order's detail. Most are strings, with a few
 * boolean flags and a list of image addresses.
 */
package com.obvetec.platform.model;

import java.util.ArrayList;
import java.util.List;

public class RemoteDetailModel {

    public boolean isCancel;
    public String hospitalName;
    public String deptName;
    public String currentTreatmentOptions;
    public String consultationDate;
    public String consultationType;
    public String patientSummary;
    public String consultationPurpose;

    /**
     * Unlike the primitive isCancel and isAllInformation, these two are boxed Booleans. They stay
     * null when never assigned, and unboxing null throws NullPointerException.
     */
    public Boolean isRefund;           //是否退款，0：否，1：是
    public Boolean isPayNow;        //是否可以去支付，0：否，1：是
    public String uuid;
    public String price;        //总价
    public String cradId;   //证件号
    public String applicant;    //申请人
    public String sex;      //性别
    public String isPay;
    public String state;
    public String orderNo;
    public String birthDate;    //出生日期
    public String bookingMobileNo;      //预约手机号
    public String isEditable;           //是否可编辑，0：否，1：是
    public String isRevocable;
    public String applyDate;        //会诊申请日期
    public String ifUrgent;
    public String doctorName;
    public String doctorLevel;
    public String voucherType;  //券类型
    public String voucher;
    public String initialDiagnosis;     //初步诊断
    /**
     * Starts as an empty ArrayList, so reading it before any assignment gives a list of size zero
     * rather than null.
     */
    public List<String> imageUrl = new ArrayList<>();       //图片
    public String addressDetail;
    public boolean isAllInformation;

}
