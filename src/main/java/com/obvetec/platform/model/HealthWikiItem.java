/*
 * Read-only subscribable section; the numeric uuid is kept as text, so callers parse it when a
 * number is needed.
 */
package com.obvetec.platform.model;

/**
 * 可订阅的健康百科栏目（/mobile/v2/subscribe_list 的 sections[]），uuid为数字字符串。
 */
public class HealthWikiItem {

    private String uuid;
    private String name;
    private String imgUrl;

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
