package com.obvetec.platform.model;

/**
 * 标准科室（standard_department_list 的 departments 项）
 */
public class DepartmentDTO {

    //标准科室编码
    private String code;

    //标准科室名称
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
