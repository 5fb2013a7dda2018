/*
 * One personal-centre message, combining read-only parsed content with two flags that list editing
 * can change.
 */
package com.obvetec.platform.model;

import java.io.Serializable;

/**
 * 个人中心消息（健康跟踪、我的消息）
 */
public class MyMessage implements Serializable {

    /**
     * The fixed version id keeps serialized messages readable after compatible changes.
     */
    private static final long serialVersionUID = 1L;

    //消息标识
    private int uuid;
    //标题
    private String title;
    //内容
    private String content;
    //创建时间 yyyy-MM-dd HH:mm:ss
    private String createTime;

    //列表编辑状态：是否显示选择框（仅界面使用，不参与解析）
    private transient boolean showed;
    //列表编辑状态：是否选中（仅界面使用，不参与解析）
    private transient boolean chosen;

    /**
     * A missing id reads as 0.
     */
    public int getUuid() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public boolean isShowed() {
        return showed;
    }

    /**
     * Because the field is transient, Java serialization skips it, so a deserialized copy reads
     * false again.
     */
    public void setShowed(boolean showed) {
        this.showed = showed;
    }

    public boolean isChosen() {
        return chosen;
    }

    /**
     * Selection is transient in the same way, so chosen state does not survive serialization.
     */
    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }
}
