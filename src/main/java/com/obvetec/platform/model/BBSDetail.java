/*
 * One post or reply in a discussion thread, behind plain getters and setters. It holds the
 * content, the author's account and id, an image, the reply target's name and type, the creation
 * time, a uuid, and block and sensitivity flags.
 */
package com.obvetec.platform.model;

public class BBSDetail {

	private String content;
	private String memberAccount;
	private String imgUrl;
	private int replyMemType;
	private int memberId;
	private String creationDate;
	private String replyName;
	/**
	 * block and isSensitive both default to false until set.
	 */
	private boolean block;
	/**
	 * Because the accessors are isSensitive and setSensitive, bean tools see a property named
	 * sensitive rather than isSensitive; keep the field and accessor names in step if either is
	 * renamed.
	 */
	private boolean isSensitive;
	private int uuid;
	
	public int getUuid() {
		return uuid;
	}
	public void setUuid(int uuid) {
		this.uuid = uuid;
	}
	public boolean isSensitive() {
		return isSensitive;
	}
	public void setSensitive(boolean isSensitive) {
		this.isSensitive = isSensitive;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getMemberAccount() {
		return memberAccount;
	}
	public void setMemberAccount(String memberAccount) {
		this.memberAccount = memberAccount;
	}
	public int getMemberId() {
		return memberId;
	}
	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public int getReplyMemType() {
		return replyMemType;
	}
	public void setReplyMemType(int replyMemType) {
		this.replyMemType = replyMemType;
	}
	public String getCreationDate() {
		return creationDate;
	}
	public void setCreationDate(String creationDate) {
		this.creationDate = creationDate;
	}
	public boolean isBlock() {
		return block;
	}
	public void setBlock(boolean block) {
		this.block = block;
	}
	public String getReplyName() {
		return replyName;
	}
	public void setReplyName(String replyName) {
		this.replyName = replyName;
	}

}
