/*
 * The order number and the amount payable in yuan, returned when an order is submitted. Both are
 * read-only.
 */
package com.obvetec.platform.model;

/**
 * 提交订单后服务器返回的订单：订单号和应付金额（元）
 */
public class PaymentOrderModel {

    private String orderNo;
    private double price;

    public String getOrderNo() {
        return orderNo;
    }

    public double getPrice() {
        return price;
    }
}
