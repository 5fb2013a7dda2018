package com.obvetec.platform.model;

import java.io.Serializable;
import java.util.List;

/**
 * 类描述：我就诊单的就诊人大礼包订单集合
 */
public class MyMemberUpgradeOrder implements Serializable
{

    /**
     * Public fields with no accessors; mapping goes straight through the field names.
     */
    public int id;

    public String orderNo;

    /**
     * Amount is a double, so sums over several orders can pick up binary rounding.
     */
    public double amount;

    public String packName;

    //加包类型 1-全部就诊人  2-指定就诊人
    public int packType;
    //套餐id
    public int packId;

    //创建时间
    public String createDate;

    //订单状态 1-待付款 2-已付款 3-等待退款 4-已退款
    public int orderStatus;

    //订单状态str
    public String orderStatusStr;

    //内容
    public String content;

    //加包项集合
    public List<MyMemberUpgradeOrderItem> items;
}
