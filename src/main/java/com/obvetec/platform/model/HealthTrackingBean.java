/*
 * Read-only tracking entry holding its detail text and date.
 */
package com.obvetec.platform.model;

/**
 * 健康跟踪详情
 */
public class HealthTrackingBean {

    //跟踪内容
    private String detail;
    //跟踪日期
    private String date;

    public String getDetail() {
        return detail;
    }

    public String getDate() {
        return date;
    }
}
