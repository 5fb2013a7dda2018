/*
 * Serializable payment data that one screen fills through setters and PaymentActivity reads back
 * before handing it to Payment. Type, order number, subject, body and amount feed the Alipay order
 * string. upgradeWhereFrom changes how the submit button behaves. result and className are
 * write-only here.
 */
package com.obvetec.platform.pay;

import java.io.Serializable;

/**
 * 支付订单信息：作为Intent的extra "PaymentModel" 传给PaymentActivity，再交给Payment发起支付。
 */
public class PaymentModel implements Serializable {

    /**
     * The serial version is fixed so that an instance passed in an Intent extra still deserializes
     * the same way.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 订单类型：1 在线会诊 2 体检预约 3 预约挂号 4 健康教育 5 远程会诊 6 会员升级 7 电话咨询
     * 8 家庭药箱 32 远程转诊 33 私人医生
     */
    private int type;
    /** 订单号 */
    private String out_trade_no;
    /** 订单标题 */
    private String subject;
    /** 订单描述 */
    private String body;
    /** 订单金额（元） */
    private double total_fee;
    /** 订单提交结果提示 */
    private String result;
    /** 发起支付的界面 */
    private String className;
    /** 会员升级的来源，大于0时"提交"按钮只关闭支付界面 */
    private int upgradeWhereFrom;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public double getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(double total_fee) {
        this.total_fee = total_fee;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getUpgradeWhereFrom() {
        return upgradeWhereFrom;
    }

    public void setUpgradeWhereFrom(int upgradeWhereFrom) {
        this.upgradeWhereFrom = upgradeWhereFrom;
    }
}
