package com.obvetec.platform.model;

/**
 * 网络问诊专科分类（bbs_section_list 与 bbs_form 的 section 项）
 */
public class BBSForm {

    /**
     * 分类编码，数字文本，列表请求时按 int 发送
     */
    private String code;

    //分类名称
    private String value;

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }
}
