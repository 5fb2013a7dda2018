/*
 * Read-only department id and name; it implements Serializable, so it can be written with Java
 * serialization.
 */
package com.obvetec.platform.model;

import java.io.Serializable;

/**
 * 转诊可选科室
 */
public class DepBean implements Serializable {

    private int depId;//科室ID
    private String depName;//科室名称

    public int getDepId() {
        return depId;
    }

    public String getDepName() {
        return depName;
    }
}
