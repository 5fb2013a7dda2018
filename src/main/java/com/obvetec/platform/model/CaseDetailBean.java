/*
 * Holds one case record as text: patient name, hospital level, department, disease, date,
 * physician, exam findings, history and outcome. Every field is a private string behind a getter
 * and setter that pass values through with no checks, so even the date is unparsed text.
 */
package com.obvetec.platform.model;

public class CaseDetailBean {
	private String name ;//姓名
	private String hospitalLV ;//医院等级
	private String department ;//科室
	private String disease ;//疾病名称
	private String date ;//日期
	private String physician ;//专家
	private String bodyExam ;//身体检查
	private String medicalHistory ;//个人史/既往史
	private String result ;//处理结果
	
	
	/**
	 * bodyExam's accessors come first although the field is declared later; member order has no
	 * effect on behavior.
	 */
	public String getBodyExam() {
		return bodyExam;
	}
	public void setBodyExam(String bodyExam) {
		this.bodyExam = bodyExam;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getHospitalLV() {
		return hospitalLV;
	}
	public void setHospitalLV(String hospitalLV) {
		this.hospitalLV = hospitalLV;
	}
	public String getDepartment() {
		return department;
	}
	public void setDepartment(String department) {
		this.department = department;
	}
	public String getDisease() {
		return disease;
	}
	public void setDisease(String disease) {
		this.disease = disease;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getPhysician() {
		return physician;
	}
	public void setPhysician(String physician) {
		this.physician = physician;
	}
	public String getMedicalHistory() {
		return medicalHistory;
	}
	public void setMedicalHistory(String medicalHistory) {
		this.medicalHistory = medicalHistory;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	

}
