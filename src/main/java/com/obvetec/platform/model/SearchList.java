package com.obvetec.platform.model;

/**
 * 搜索列表
 */

public class SearchList {
    /**
     * uuid : 5225
     * title : 浙大一院
     * sub_desc : 浙江大学医学院附属第一医院
     * desc : 浙江杭州 综合甲等 公立三级
     * catalog : HOSPITAL
     * canConsultation : false
     * canAppoint : true
     * canReferral : true
     * canHealthCheck : false
     */

    public int uuid;
    /**
     * The example in the class comment shows uuid as a hospital id, with catalog set to HOSPITAL.
     */
    public String title;
    public String sub_desc;
    public String desc;
    public String catalog;
    public boolean canConsultation;
    public boolean canAppoint;
    public boolean canReferral;
    public boolean canHealthCheck;
}
