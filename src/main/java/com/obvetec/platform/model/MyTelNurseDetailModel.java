/*
 * Holds the detail of one phone-consultation or private-nursing order. It covers the doctor, the
 * booked slot, the price and the patient. It also keeps four server-sent flags that decide which
 * action buttons the detail page shows. Every member is read-only. Only getOrderType changes what
 * it returns, so that callers never see null there.
 */
package com.obvetec.platform.model;

/**
 * 电话咨询 / 私人护理订单详情
 */
public class MyTelNurseDetailModel {

    //订单类型 tel 电话咨询，pc 私人护理
    private String orderType;
    //医生（专家）姓名
    private String doctor;
    //医生职称
    private String doctorTitle;
    //科室
    private String department;
    //医院
    private String hospital;
    //预约时段
    private String bookTime;
    //价格
    private double price;
    //就诊人
    private String name;
    /**
     * The patient's sex, age and mobile number. All three are kept as text, so an age is never
     * parsed to a number here.
     */
    private String sex;
    private String age;
    private String mobile;
    //病情描述
    private String disease;
    //订单编号
    private String orderNo;
    //订单状态
    private String status;
    //是否显示申请退款
    private boolean showCancel;
    //是否显示取消订单
    private boolean showUndo;
    //是否显示确认完成
    private boolean showMark;
    //是否显示立即付款
    private boolean showPay;

    /**
     * 没有订单类型时返回空串
     */
    public String getOrderType() {
        // A missing type becomes "" so that callers can compare it with "tel" or "pc" directly,
        // with no null check first.
        return orderType == null ? "" : orderType;
    }

    public String getDoctor() {
        return doctor;
    }

    public String getDoctorTitle() {
        return doctorTitle;
    }

    public String getDepartment() {
        return department;
    }

    public String getHospital() {
        return hospital;
    }

    public String getBookTime() {
        return bookTime;
    }

    public double getPrice() {
        return price;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getMobile() {
        return mobile;
    }

    public String getDisease() {
        return disease;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getStatus() {
        return status;
    }

    /**
     * These four flags come as they are from the server and are never worked out from status. A
     * page that shows a button must check its own flag.
     */
    public boolean getShowCancel() {
        return showCancel;
    }

    public boolean getShowUndo() {
        return showUndo;
    }

    public boolean getShowMark() {
        return showMark;
    }

    public boolean getShowPay() {
        return showPay;
    }
}
