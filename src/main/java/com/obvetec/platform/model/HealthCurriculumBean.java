/*
 * Read-only summary of one health lecture in a list, with counts and price kept as text.
 */
package com.obvetec.platform.model;

/**
 * 健康大讲堂课程列表项（/mobile/v2/health_curriculum_list 的 curriculums[]）。
 */
public class HealthCurriculumBean {

    private String uuid;
    private String title;
    private String imgUrl;
    /**
     * "线上"或"线下"
     */
    private String onOffline;
    /**
     * 0：不可预约
     */
    private int bookingState;
    private String lecturer;
    /**
     * 预约状态文字
     */
    private String state;
    /**
     * "免费"或数字
     */
    private String price;
    /**
     * total and remaining are text, so callers must parse them before comparing or doing
     * arithmetic.
     */
    private String total;
    private String remaining;

    public String getUuid() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getOnOffline() {
        return onOffline;
    }

    /**
     * An int field, so an absent value reads as 0, which is the same as the not-bookable state.
     */
    public int getBookingState() {
        return bookingState;
    }

    public String getLecturer() {
        return lecturer;
    }

    public String getState() {
        return state;
    }

    /**
     * Because this may be the word for free rather than a number, check for that word before
     * parsing it as a number.
     */
    public String getPrice() {
        return price;
    }

    public String getTotal() {
        return total;
    }

    public String getRemaining() {
        return remaining;
    }
}
