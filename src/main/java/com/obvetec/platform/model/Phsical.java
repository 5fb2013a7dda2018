/*
 * One physical-exam voucher or order held in public serializable fields: booking details, order
 * and payment data, a status code, and boolean flags showCanel, showPay, showDelay and showRefund.
 */
package com.obvetec.platform.model;

import java.io.Serializable;

public class Phsical implements Serializable {
    public String uuid;

    public String hospitalName;

    public String voucherType;

    public String medicalTime;

    public String medicalName;

    public String checkupType;

    public String medicalSex;

    public String craID;

    public String status;//状态 0已届时 未分享 1已届时 已分享 2未使用 未分享 3未使用 已分享

    public int buttonStatus;

    public String submitTime;

    public String usePeople;

    public String orderNo;

    public String name;

    public String payType;//支付方式

    public double price;

    public String mobile;

    public boolean showCanel;

    public boolean showPay;

    public boolean showDelay;

    public boolean showRefund;

    public int reservationCount;

    public String delayTime;//延期时间

    /**
     * dealyDate is a separate text field from delayTime; setting one leaves the other unchanged.
     */
    public String dealyDate;
}
