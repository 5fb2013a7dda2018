package com.obvetec.platform.model;

import java.io.Serializable;

/**
 * 就诊凭证（允许使用的证件类型及证件号）
 */
public class VoucherBean implements Serializable {

    private String cardName;//证件类型名称
    private int cardType;//证件类型（1 身份证 2 护照 3 军官证 4 港澳通行证 5 台湾通行证 9 不需卡号）
    private String cardNo;//证件号

    public String getCardName() {
        return cardName;
    }

    public int getCardType() {
        return cardType;
    }

    public String getCardNo() {
        return cardNo;
    }
}
