/*
 * The same department fields as Department plus a hospital image path, kept as a separate
 * serializable type.
 */
package com.obvetec.platform.model;

import java.io.Serializable;

public class DeptBean implements Serializable {
	private static final long serialVersionUID = -1115565365045461618L;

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
	  /**
	   * The one field Department lacks.
	   */
	  public String hospitalImgPath;
	}
