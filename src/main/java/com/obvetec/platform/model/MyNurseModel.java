/*
 * A private nursing order shared by the list and detail views: it holds order data, flags saying
 * which actions are allowed, patient details and service records. All values are read-only, and
 * the only state change is the lazy creation of the record list on first access.
 */
package com.obvetec.platform.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的私人医护订单（列表与详情共用）
 */
public class MyNurseModel {

    //订单标识
    private int uuid;
    //下单时间
    private String createDate;
    //订单金额（数字文本）
    private String price;
    //套餐名称（接口字段拼写为orderTyp）
    private String orderTyp;
    //服务有效期开始
    private String begin;
    //服务有效期结束
    private String end;
    //订单编号
    private String orderNo;
    //订单状态
    private String status;
    //是否可付款
    private boolean canPay;
    //是否可取消
    private boolean canCancel;
    //是否可退款
    private boolean canRefund;
    //已服务次数
    private int servicedTimes;
    //服务记录
    private List<PersonalCareRecord> personalCareRecords;
    //就诊人信息
    private String userName;
    private String sex;
    private String age;
    private String mobile;
    private String cardId;
    private String address;
    //病情信息
    private String patientCondition;

    /**
     * A missing id reads as 0.
     */
    public int getUuid() {
        return uuid;
    }

    public String getCreateDate() {
        return createDate;
    }

    /**
     * The amount is numeric text, so callers parse it before doing any arithmetic.
     */
    public String getPrice() {
        return price;
    }

    public String getOrderTyp() {
        return orderTyp;
    }

    public String getBegin() {
        return begin;
    }

    public String getEnd() {
        return end;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getStatus() {
        return status;
    }

    /**
     * The three action flags default to false, so a missing flag disables that action.
     */
    public boolean isCanPay() {
        return canPay;
    }

    public boolean isCanCancel() {
        return canCancel;
    }

    public boolean isCanRefund() {
        return canRefund;
    }

    /**
     * An absent count reads as 0.
     */
    public int getServicedTimes() {
        return servicedTimes;
    }

    /**
     * 没有服务记录时返回空列表
     */
    public List<PersonalCareRecord> getPersonalCareRecords() {
        // On the first call with no records, an empty list is stored in the field, so later calls
        // return that same list and anything a caller adds to it stays on this order.
        if (personalCareRecords == null) {
            personalCareRecords = new ArrayList<PersonalCareRecord>();
        }
        return personalCareRecords;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Sex and age are kept as raw text, unlike the int sex field in the patient info class.
     */
    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCardId() {
        return cardId;
    }

    public String getAddress() {
        return address;
    }

    public String getPatientCondition() {
        return patientCondition;
    }
}
