/*
 * One class serves a wiki article list item, an article detail and a video detail; fields that a
 * given response lacks stay null, so, for example, the content of a list item and the video URL of
 * an article are null.
 */
package com.obvetec.platform.model;

/**
 * 健康百科文章：列表中只有uuid、标题、摘要；详情（/mobile/v2/article_detail）另带正文、来源、发布日期，
 * 视频详情（/mobile/v2/video_detail）另带视频地址。
 */
public class HealthWiki {

    private String uuid;
    private String title;
    private String summary;
    /**
     * 正文（HTML）
     */
    private String content;
    private String origin;
    private String issueDate;
    private String videoUrl;

    public String getUuid() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    /**
     * The body is HTML text and must be rendered rather than shown as plain text.
     */
    public String getContent() {
        return content;
    }

    public String getOrigin() {
        return origin;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
