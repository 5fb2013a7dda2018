package com.obvetec.platform.model;

/**
 * 会员最新变更信息，如果有新的订单更改或者健康关注动态，需要在会员详情中作提示
 *
 */
public class MemberNewMessageInfo{
	
	/**
	 * Each flag marks new content that the member detail screen should point out.
	 */
	public boolean myMessage;
	public boolean healthFollow;

}
