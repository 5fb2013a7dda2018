/*
 * A wiki section together with its articles; the articles list stays null if absent, and its
 * getter returns the list itself, not a copy.
 */
package com.obvetec.platform.model;

import java.util.List;

/**
 * 健康百科栏目及其文章（/mobile/v2/health_wiki_list 的 sections[]），sid为"-29"的是视频栏目。
 */
public class HealthWikiList {

    private String sid;
    private String sname;
    private List<HealthWiki> articles;

    public String getSid() {
        return sid;
    }

    public String getSname() {
        return sname;
    }

    public List<HealthWiki> getArticles() {
        return articles;
    }
}
