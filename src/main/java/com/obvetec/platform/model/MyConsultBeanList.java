/*
 * Wraps a list of MyConsultBean entries in the infoList field.
 */
package com.obvetec.platform.model;

import java.util.List;

public class MyConsultBeanList{
	
	public List<MyConsultBean> infoList;

}
