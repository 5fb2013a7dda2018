/*
 * One outpatient registration order from the "my appointments" list. It has payment, status, visit
 * date and hospital fields, and a flag that allows cancelling. Every member is read-only.
 */
package com.obvetec.platform.model;

/**
 * 我的门诊预约（预约挂号订单）
 */
public class OutpatientAppointment {

    //订单标识
    private String uuid;
    //订单编号
    private String orderNo;
    //挂号费
    private double price;
    //医生
    private String doctor;
    //预约（下单）时间
    private String appointmentDate;
    //是否待付款 "1"待付款
    private String isPay;
    //订单状态
    private String state;
    //状态颜色 1橙色，2蓝色
    private int buttonStatus;
    //就诊日期
    private String diagnoseDate;
    //就诊医院
    private String hospital;
    //支付方式
    private String paymentOfBooking;
    //是否可以取消预约
    private boolean isCancel;

    public String getUuid() {
        return uuid;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public double getPrice() {
        return price;
    }

    public String getDoctor() {
        return doctor;
    }

    public String getAppointmentDate() {
        return appointmentDate;
    }

    /**
     * This is a string and not a boolean: "1" means waiting for payment, and any other value, null
     * included, does not.
     */
    public String getIsPay() {
        return isPay;
    }

    public String getState() {
        return state;
    }

    public int getButtonStatus() {
        return buttonStatus;
    }

    public String getDiagnoseDate() {
        return diagnoseDate;
    }

    public String getHospital() {
        return hospital;
    }

    public String getPaymentOfBooking() {
        return paymentOfBooking;
    }

    /**
     * The field is named isCancel, so this getter keeps the "is" prefix only once.
     */
    public boolean isCancel() {
        return isCancel;
    }
}
