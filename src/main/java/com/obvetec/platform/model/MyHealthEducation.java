/*
 * Holds one entry of a user's health-education list: the event's display data, its order and
 * refund amounts, and flags that pick which action and which dialog the screen offers. It is a
 * plain mutable bean with one getter and one setter per field and no logic, so nothing ties the
 * fields together. Whoever fills it must keep buttonStatus and the four dialog flags consistent
 * with each other.
 */
package com.obvetec.platform.model;

import java.io.Serializable;

/**
 * 类描述：健康教育我的健康教育列表
 */
public class MyHealthEducation implements Serializable {

    //按钮状态 1取消报名，2付款
    private int buttonStatus;
    //健康教育 标题
    private String title;
    //健康教育 图片链接
    private String imgUrl;
    //健康教育 主讲人
    private String lecturer;
    //健康教育 开始时间
    private String starTime;
    //健康教育 状态
    private String state;
    //健康教育 唯一标示
    private int uuid;
    //健康教育 场地
    private String venue;
    //是否退款
    private boolean refundUser;
    //是否显示取消对话框
    private boolean isCancel;
    //是否显示付款对话框
    private boolean isPay;
    //是否显示退款对话框
    private boolean isRefund;
    //是否显示款不符合条件对话框
    private boolean isShowReason;
    /**
     * Order number of the sign-up, kept as a string so leading zeros or letters survive exactly as
     * given.
     */
    private String orderNo;
    /**
     * Total amount for this entry, as a double with no currency or scale fixed by this class; it
     * reads 0.0 when never set.
     */
    private double totalFee;
    /**
     * Refund amount, stored separately from totalFee; nothing here relates the two values.
     */
    private double refundFee;
    /**
     * Refund date as raw text; no format is parsed or checked here.
     */
    private String refundDate;
    /**
     * Numeric id of the detail record, separate from uuid; it reads 0 until set, since it is a
     * primitive int.
     */
    private int detailId;
    //健康教育形式
    private String onOffline;

    //创建时间
    private String createdTime;

    //参与方式
    private String participationWay;

    /**
     * Returns the raw action code; values other than 1 and 2 are not rejected, so readers need a
     * branch for any other code.
     */
    public int getButtonStatus() {
        return buttonStatus;
    }

    public void setButtonStatus(int buttonStatus) {
        this.buttonStatus = buttonStatus;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLecturer() {
        return lecturer;
    }

    public void setLecturer(String lecturer) {
        this.lecturer = lecturer;
    }

    public String getStarTime() {
        return starTime;
    }

    public void setStarTime(String starTime) {
        this.starTime = starTime;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getUuid() {
        return uuid;
    }

    public void setUuid(int uuid) {
        this.uuid = uuid;
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public boolean isRefundUser() {
        return refundUser;
    }

    public void setRefundUser(boolean refundUser) {
        this.refundUser = refundUser;
    }

    /**
     * The field isCancel is read through isCancel() and written through setCancel(), so
     * accessor-based tools see a property named cancel; the same pattern holds for pay, refund and
     * showReason.
     */
    public boolean isCancel() {
        return isCancel;
    }

    public void setCancel(boolean cancel) {
        isCancel = cancel;
    }

    public boolean isPay() {
        return isPay;
    }

    public void setPay(boolean pay) {
        isPay = pay;
    }

    public boolean isRefund() {
        return isRefund;
    }

    public void setRefund(boolean refund) {
        isRefund = refund;
    }

    public boolean isShowReason() {
        return isShowReason;
    }

    public void setShowReason(boolean showReason) {
        isShowReason = showReason;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public double getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(double totalFee) {
        this.totalFee = totalFee;
    }

    public double getRefundFee() {
        return refundFee;
    }

    public void setRefundFee(double refundFee) {
        this.refundFee = refundFee;
    }

    public String getRefundDate() {
        return refundDate;
    }

    public void setRefundDate(String refundDate) {
        this.refundDate = refundDate;
    }

    public int getDetailId() {
        return detailId;
    }

    public void setDetailId(int detailId) {
        this.detailId = detailId;
    }

    public String getOnOffline() {
        return onOffline;
    }

    public void setOnOffline(String onOffline) {
        this.onOffline = onOffline;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getParticipationWay() {
        return participationWay;
    }

    public void setParticipationWay(String participationWay) {
        this.participationWay = participationWay;
    }
}
