/*
 * A VIP flag plus both prices, which are kept as strings.
 */
package com.obvetec.platform.model;

/**
 * 远程会诊VIP价格
 */

public class RemoteConsultVipBean {
    public boolean isVip;           //是否是VIP
    public String vipPrice;         //vip价格
    public String nonVipPrice;      //非vip价格
}
