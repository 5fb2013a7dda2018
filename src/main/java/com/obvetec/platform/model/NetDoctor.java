/*
 * One row of the consultation and phone-consultation order lists. It carries the display fields
 * for remote, tel and pc orders, the status text, a colour code and the pay-button flag. Every
 * member is read-only.
 */
package com.obvetec.platform.model;

/**
 * 我的会诊 / 电话咨询订单列表项
 */
public class NetDoctor {

    //订单标识
    private String uuid;
    //订单类型 remote 远程会诊，tel 电话咨询，pc 私人护理
    private String orderType;
    //提交时间
    private String submitTime;
    //价格
    private double price;
    //医生
    private String doctor;
    //科室
    private String department;
    //预约（会诊）时间
    private String bookTime;
    //会诊地址
    private String address;
    //订单编号
    private String orderNo;
    //订单状态
    private String status;
    //状态颜色 1橙色，2蓝色
    private int buttonStatus;
    //是否显示付款按钮
    private boolean showPay;

    public String getUuid() {
        return uuid;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public double getPrice() {
        return price;
    }

    public String getDoctor() {
        return doctor;
    }

    public String getDepartment() {
        return department;
    }

    public String getBookTime() {
        return bookTime;
    }

    public String getAddress() {
        return address;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getStatus() {
        return status;
    }

    /**
     * 1 means orange and 2 means blue. Any other value has no colour defined in this class.
     */
    public int getButtonStatus() {
        return buttonStatus;
    }

    /**
     * This getter is named with "is" while the sibling detail model uses getShowPay, so a renamed
     * field must keep both patterns in mind.
     */
    public boolean isShowPay() {
        return showPay;
    }
}
