/*
 * Read-only name and code of one district under a city.
 */
package com.obvetec.platform.model;

/**
 * 类描述：城市下属地区
 */
public class District {

    //地区名称
    private String name;

    //地区编码
    private String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
