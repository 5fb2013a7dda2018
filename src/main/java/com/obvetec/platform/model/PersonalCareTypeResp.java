/*
 * One private-care service type that can be ordered. It holds the id, the text, two prices and the
 * validity dates.
 */
package com.obvetec.platform.model;

/**
 * 类描述：私人医护服务类型
 */
public class PersonalCareTypeResp {

    //服务类型ID
    private int uuid;

    //服务名称
    private String name;

    //服务说明
    private String description;

    //原价（下单时提交）
    private double price;

    //折后价（页面显示的订单金额）
    private double discountPrice;

    //服务有效期开始日期
    private String beginDate;

    //服务有效期结束日期
    private String endDate;

    public int getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * This original price is the amount submitted with the order, while discountPrice is only
     * shown. Keep that in mind before swapping one for the other.
     */
    public double getPrice() {
        return price;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public String getEndDate() {
        return endDate;
    }
}
