/*
 * Carries the order number and the amount payable in yuan that come back after a membership
 * upgrade order is submitted; both fields are read-only here, with no setters.
 */
package com.obvetec.platform.model;

import java.io.Serializable;

/**
 * 会员升级订单提交后返回的订单：订单号和应付金额（元）
 */
public class MyOrder implements Serializable {

    private static final long serialVersionUID = 1L;

    private String orderNo;
    private double price;

    public String getOrderNo() {
        return orderNo;
    }

    public double getPrice() {
        return price;
    }
}
