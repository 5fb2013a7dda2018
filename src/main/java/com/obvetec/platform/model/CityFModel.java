/*
 * A city with its districts; the list exists from construction, so it is never null unless replied
 * with null.
 */
package com.obvetec.platform.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：陪护服务地址可选城市及其下属地区
 */
public class CityFModel {

    //城市名称
    private String name;

    //城市编码
    private String code;

    /**
     * 下属地区，默认为空列表（未匹配到城市时也可直接取 size）
     */
    private List<District> districts = new ArrayList<District>();

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns the stored list itself, so changes made by a caller alter this object.
     */
    public List<District> getDistricts() {
        return districts;
    }
}
