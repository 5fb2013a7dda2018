/*
 * Order data that the web medicine-kit page passes back to the app. Unlike the other order models,
 * price is kept as the raw string.
 */
package com.obvetec.platform.model;

/**
 * 网页（云药箱）提交订单后传给应用的订单信息
 */
public class OrderInfo_MyWeb {
    /**
     * 订单号
     */
    private String orderNo;
    /**
     * 订单金额
     */
    private String price;

    public String getOrderNo() {
        return orderNo;
    }

    public String getPrice() {
        return price;
    }
}
