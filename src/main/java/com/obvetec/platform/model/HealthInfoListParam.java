/*
 * Pairs a HealthInfo list with a list of DictionaryBean categories.
 */
package com.obvetec.platform.model;

import java.util.List;

/**
 * 首页为您推荐类
 *
 */
public class HealthInfoListParam{
	
	public List<HealthInfo> infoList;
	public List<DictionaryBean> classify;

}
