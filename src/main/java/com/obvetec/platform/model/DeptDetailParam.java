/*
 * A department detail view: description, hospital, image, prices held as strings, three capability
 * flags and the doctors listed under it.
 */
package com.obvetec.platform.model;

import java.util.List;

public class DeptDetailParam {
	public String uuid;
	public String name;//科室名称
	public String desc;
	public boolean canAppoint;
	public boolean canConsultation;
	public boolean canReferral;
	public int hospitalId;
	public String hospitalName;
	public String imgUrl;
	public String remoteConsulPrice;
	public String remoteReferralPrice;
	public List<DeptDoctorParam> doctorDtos;
}
