/*
 * One row of the local search history for physical-exam packages. The row is stored through
 * FinalDb, which keys it by the id field.
 */
package com.obvetec.platform.model;

/**
 * 体检套餐搜索历史（本地FinalDb表，id为自增主键）。
 */
public class PhysicalSerachHistory {

    /**
     * FinalDb按字段名id识别自增主键
     */
    private int id;
    /**
     * keyword is the only column that the app reads or writes, through the accessors below. id has
     * no accessors here.
     */
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
