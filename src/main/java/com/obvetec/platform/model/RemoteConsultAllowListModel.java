package com.obvetec.platform.model;

/**
 * 允许注册就诊人集合
 */

public class RemoteConsultAllowListModel {
    public String cardName;//允许注册就诊人证件类型名称
    public String cardNo;//允许注册就诊人证件号
    /**
     * cardType is a plain int, so a missing value reads as 0, which is not one of the listed
     * codes.
     */
    public int cardType;//允许注册就诊人证件类型（1：、身份证 2 护照、3 军官证 4 港澳通行证 5 台湾通行证

}
