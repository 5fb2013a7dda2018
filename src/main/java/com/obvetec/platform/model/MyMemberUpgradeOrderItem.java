/*
 * Describes one member entry in a package order: identity, contact and account data, plus the
 * service item, all held in public mutable fields.
 */
package com.obvetec.platform.model;

import java.io.Serializable;

/**
 * 类描述：我就诊单的就诊人大礼包订单详情集合
 */
public class MyMemberUpgradeOrderItem implements Serializable
{

    public int id;

    //就诊人员姓名
    public String realName;

    //就诊人员卡号
    public String insuranceCardNumber;

    //就诊人员身份证号
    public String idCard;

    //就诊人员联系电话
    public String mobile;

    //就诊人员账号
    public String memberAccount;

    //就诊人员服务项目
    public String itemName;
}
