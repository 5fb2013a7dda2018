package com.obvetec.platform.model;

/**
 * 医生职称（doctor_title_list 的 titles 项）
 */
public class DoctorTitle {

    //职称编码
    private String code;

    //职称名称
    private String value;

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }
}
