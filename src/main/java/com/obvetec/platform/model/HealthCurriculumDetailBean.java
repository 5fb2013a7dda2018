/*
 * Read-only full details of one health lecture; because it is Serializable with a fixed version
 * id, it can be handed on through Java serialization.
 */
package com.obvetec.platform.model;

import java.io.Serializable;

/**
 * 健康大讲堂课程详情（/mobile/healthCurriculumDetil），预约时作为"model"传给预约单。
 */
public class HealthCurriculumDetailBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String uuid;
    private String title;
    private String imgUrl;
    /**
     * The start time stays as text and is never parsed here.
     */
    private String starTime;
    /**
     * 开课地点
     */
    private String venue;
    /**
     * The remaining seats are text and not a number.
     */
    private String remaining;
    /**
     * 讲师介绍
     */
    private String speciality;
    /**
     * 课程介绍
     */
    private String intro;
    /**
     * 课程相关信息
     */
    private String resume;
    /**
     * 预约状态文字
     */
    private String state;
    /**
     * 0：不可预约
     */
    private int bookingState;
    /**
     * Both the normal price and the member price are text; nothing in this class chooses which one
     * applies.
     */
    private String price;
    private String memberPrice;
    /**
     * 参与方式（线上课程）
     */
    private String participationWay;
    /**
     * "线上"或"线下"
     */
    private String onOffline;

    public String getUuid() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getStarTime() {
        return starTime;
    }

    public String getVenue() {
        return venue;
    }

    public String getRemaining() {
        return remaining;
    }

    public String getSpeciality() {
        return speciality;
    }

    public String getIntro() {
        return intro;
    }

    public String getResume() {
        return resume;
    }

    public String getState() {
        return state;
    }

    /**
     * A missing value defaults to 0, so an unfilled detail object reads as not bookable.
     */
    public int getBookingState() {
        return bookingState;
    }

    public String getPrice() {
        return price;
    }

    public String getMemberPrice() {
        return memberPrice;
    }

    public String getParticipationWay() {
        return participationWay;
    }

    /**
     * The same text convention as the list item, so both can be checked in the same way.
     */
    public String getOnOffline() {
        return onOffline;
    }
}
