/*
 * Read-only consultation post summary; id and counter fields are ints, so any value left unfilled
 * reads as 0, while text fields read as null.
 */
package com.obvetec.platform.model;

/**
 * 网络问诊帖子列表项（bbs_list 的项）
 */
public class BBSList {

    //帖子ID
    private int uuid;

    //发帖会员ID
    private int memberId;

    //标题
    private String title;

    //病情描述
    private String content;

    //发帖会员账号
    private String memberAccount;

    //发帖时间
    private String creationDate;

    //回复数
    private int replyCount;

    //浏览数
    private int browseCount;

    /**
     * A missing id reads as 0, so 0 cannot be told apart from an unfilled item.
     */
    public int getUuid() {
        return uuid;
    }

    public int getMemberId() {
        return memberId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getMemberAccount() {
        return memberAccount;
    }

    public String getCreationDate() {
        return creationDate;
    }

    /**
     * Both counters default to 0 when absent.
     */
    public int getReplyCount() {
        return replyCount;
    }

    public int getBrowseCount() {
        return browseCount;
    }
}
