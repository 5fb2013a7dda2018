/*
 * Read-only list item for a post the member wrote or replied to; text fields stay null and the
 * reply count stays 0 unless filled reflectively.
 */
package com.obvetec.platform.model;

/**
 * 我的讨论区帖子（我发表的 / 我回复的）列表项
 */
public class BBCListBean {

    //帖子标识
    private String bbsId;
    //标题
    private String title;
    //内容
    private String content;
    //发表时间
    private String creationTime;
    //回复时间
    private String replyTime;
    //新回复数（接口字段拼写为newReplyConut）
    private int newReplyConut;

    public String getBbsId() {
        return bbsId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreationTime() {
        return creationTime;
    }

    public String getReplyTime() {
        return replyTime;
    }

    /**
     * An int field, so when the value is absent this returns 0 rather than null, which reads the
     * same as no new replies.
     */
    public int getNewReplyConut() {
        return newReplyConut;
    }
}
