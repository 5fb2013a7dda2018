/*
 * A city code paired with its name, serializable with a fixed version id.
 */
package com.obvetec.platform.model;

import java.io.Serializable;

public class City implements Serializable {
private static final long serialVersionUID = 1L;
public String code; //城市代码
public String value;               // 城市名称
}
