/*
 * Three lists in one object: hospital level entries, hospitals and all provinces.
 */
package com.obvetec.platform.model;

import java.util.List;

/*
 * 预约挂号页面，设置的参数
 */
public class AppointRegisterListParam {
	public List<DictionaryBean> hospitalLv;
	public List<HospitalModel> hospitalList;
	public List<Province> provinces;//所有省
}
