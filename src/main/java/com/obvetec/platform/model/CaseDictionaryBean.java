/*
 * Holds the lists a case form offers for hospital level, department and disease, each as
 * DictionaryBean entries.
 */
package com.obvetec.platform.model;

import java.io.Serializable;
import java.util.List;

/**
 * @Description 转诊申请病历实体类
 *
 */
public class CaseDictionaryBean implements Serializable{
	private static final long serialVersionUID = 197456268401237233L;
	private List<DictionaryBean> hospitalLV ;//医院等级
	private List<DictionaryBean> department ;//科室
	private List<DictionaryBean> disease ;//疾病名称
	
	/**
	 * The accessors are named hospitalLv while the field is hospitalLV, so tools that go through
	 * accessors see one property name and tools that read fields directly see the other.
	 */
	public List<DictionaryBean> getHospitalLv() {
		return hospitalLV;
	}
	public void setHospitalLv(List<DictionaryBean> hospitalLV) {
		this.hospitalLV = hospitalLV;
	}
	public List<DictionaryBean> getDepartment() {
		return department;
	}
	public void setDepartment(List<DictionaryBean> department) {
		this.department = department;
	}
	public List<DictionaryBean> getDisease() {
		return disease;
	}
	public void setDisease(List<DictionaryBean> disease) {
		this.disease = disease;
	}

}
