/*
 * Holds HealthInfo search results in the infoList field.
 */
package com.obvetec.platform.model;

import java.util.List;

public class HealthInfoSearchParam{
	
	public List<HealthInfo> infoList;

}
