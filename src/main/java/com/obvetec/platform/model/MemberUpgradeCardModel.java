package com.obvetec.platform.model;

/**
 * Has no fields, so it holds no data.
 */
public class MemberUpgradeCardModel{
	
	/*	{"memberLevelName":"普通会员",
	 * 	"memberLevel":1,
	 * 	"memberLevelRIGHT":"1,门诊，2，预约，",
	 * 	"addr":"店铺地址（空)",
	 */

}
