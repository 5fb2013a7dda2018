/*
 * One department and the hospital it belongs to, identified by uuids, with summary and category
 * text. The fixed serialVersionUID keeps serialized forms readable across compatible field edits.
 */
package com.obvetec.platform.model;

import java.io.Serializable;

/**
 * 科室信息
 *
 */
public class Department implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
    * 科室uuid
    **/
    public String uuid;
    /**
    * 科室描述
    **/
    public String summary;
    /**
    * 科室分类
    **/
    public String num;
    /**
    * 科室名称
    **/
    public String name;
    /**
    * 医院uuid
    **/
    public String hospitalUUID;
    /**
    * 医院名称
    **/
    public String hospitalName;
}
