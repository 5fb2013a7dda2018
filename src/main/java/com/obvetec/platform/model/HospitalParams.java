/*
 * Hospital record with contact details, string prices and four capability flags that default to
 * false. Its DeptParams list has no default, so it may be null.
 */
package com.obvetec.platform.model;

import java.util.List;

public class HospitalParams{


	public String name;
	public String uuid;
	public String level;
	public String imgUrl;
	public String address;
	public String description;
	public String  phone;
	public String remoteConsulPrice;
	public String remoteReferralPrice;
	public boolean canConsultation;
	public boolean canReferral;
	public boolean canAppoint;
	public boolean canHealthCheck;
	public List<DeptParams> departments;

}
