/*
 * Describes an available app update through getter and setter pairs: an internal version with a
 * display version, the package link, the change text, a status that decides how the update is
 * offered, and a result code.
 */
package com.obvetec.platform.model;

/**
 * 获得app更新信息
 */
public class AppUpdateBean  {
	
	private String innerVersion;	//内部版本号
	private String version;			//明文版本号
	private String targetUrl; 		//app更新包下载路径
	private String updateContent; 	//更新内容
	/**
	 * An unset instance keeps 0, so it reads as the no-popup case.
	 */
	private int updateStatus;		//更新状态 0-不弹出 1-不强制更新 2-强制更新
	/**
	 * Likewise defaults to 0, the no-error value.
	 */
	private int result;				//0-没有错误 非0有错误
	
	
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public int getUpdateStatus() {
		return updateStatus;
	}
	public void setUpdateStatus(int updateStatus) {
		this.updateStatus = updateStatus;
	}
	public String getTargetUrl() {
		return targetUrl;
	}
	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public String getInnerVersion() {
		return innerVersion;
	}
	public void setInnerVersion(String innerVersion) {
		this.innerVersion = innerVersion;
	}
	public String getUpdateContent() {
		return updateContent;
	}
	public void setUpdateContent(String updateContent) {
		this.updateContent = updateContent;
	}
	
	

}
