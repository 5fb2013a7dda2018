/*
 * Read-only code/name pair for a reply status, with both values kept as text.
 */
package com.obvetec.platform.model;

/**
 * 网络问诊回复状态（bbs_status_list 的项）
 */
public class BBSStatusList {

    //状态编码
    private String code;

    //状态名称
    private String value;

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }
}
