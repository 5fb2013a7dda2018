/*
 * One item of a membership upgrade order, linking a service item id with the member who will use
 * it. The class is write-only: it has setters and no getters, so its values are only read by
 * whatever serializes it into the request.
 */
package com.obvetec.platform.model;

/**
 * 会员升级订单中的一项：服务项目和使用该项目的会员
 */
public class UpgradePayItemModel {

    /**
     * itemId is the service item that this member is bound to within the order.
     */
    private int itemId;
    private String account;
    private String name;
    private String identity;
    private String mobileNo;
    private String ssn;

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setSsn(String ssn) {
        this.ssn = ssn;
    }
}
