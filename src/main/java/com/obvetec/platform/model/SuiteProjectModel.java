package com.obvetec.platform.model;

import java.io.Serializable;

/**
 * 套餐子项实体类
 */

public class SuiteProjectModel implements Serializable {

    /**
     * uuid : 88
     * name : 1顶星体检
     * content : 子项内容
     */

    public int uuid;
    /**
     * In the class comment's example, a sub-item carries the same uuid as its parent suite, so
     * uuid alone does not identify a sub-item.
     */
    public String name;
    public String content;
}
