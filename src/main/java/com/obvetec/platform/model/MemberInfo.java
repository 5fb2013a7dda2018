package com.obvetec.platform.model;

public class MemberInfo{

	/**
	 * Level and expiry date are held as text.
	 */
	public String avatar;
	public String roleName;
	public String memberAccount;
	public String realName;
	public int memberId;
	public String memberLevel;
	public String expireDate;
}
