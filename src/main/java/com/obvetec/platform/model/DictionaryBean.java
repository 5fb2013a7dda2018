/*
 * Read-only code and display name pair; the fixed serialVersionUID keeps serialized copies
 * readable across compatible class changes.
 */
package com.obvetec.platform.model;

import java.io.Serializable;

/**
 * 字典项：code 为编码，value 为显示的名称
 */
public class DictionaryBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String code;
    private String value;

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }
}
