/*
 * A department code and value, with its doctors as dictionary entries.
 */
package com.obvetec.platform.model;

import java.util.List;

public class DeptAndDoctor {
	public String code; //科室代码
	public String value;
	public List<DictionaryBean> doctors;
}
