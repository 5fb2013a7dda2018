/*
 * Serializable news item with public string fields; the local SQLite table stores only uuid,
 * title, issueDate and imgUrl.
 */
package com.obvetec.platform.model;

import java.io.Serializable;

/**
 * 健康资讯类，多页翻页时服务器返回多个健康资讯信息的格式
 *
 */
public class HealthInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String uuid;
    public String title;
    public String remark;
    public String issueDate;
    public String detailsUrl;
    public String imgUrl;

}
