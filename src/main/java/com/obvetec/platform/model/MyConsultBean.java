package com.obvetec.platform.model;

/**
 * 我的会诊列表项（MyConsultBeanList.infoList）
 */
public class MyConsultBean {

	/**
	 * One consultation order as listed for the member.
	 */
	public String uuid;
	public String orderNo;
	public String hospitalName;
	public String deptName;
	public String doctorName;
	public String consultationDate;
	public String applyDate;
	public String state;
	public String price;
	public String isPay;

}
