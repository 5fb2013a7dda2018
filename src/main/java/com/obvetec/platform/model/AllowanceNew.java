/*
 * Read-only holder for one subsidy news item, with all values kept as text; it has no setters or
 * constructor, so fields stay null unless filled reflectively.
 */
package com.obvetec.platform.model;

/**
 * 就医补贴要闻
 */
public class AllowanceNew {

    private String uuid;
    private String title;
    private String summary;
    private String imgUrl;
    private String createdTime;

    public String getUuid() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getCreatedTime() {
        return createdTime;
    }
}
