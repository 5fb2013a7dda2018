// Stands in for the payment provider's SDK (Alipay's com.alipay.sdk.app.PayTask), which can't be had here:
// it contacts no payment service and always answers "not paid" (resultStatus 4000). Only test code may switch it to paid.
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

/**
 * Same entry points as the provider's class: {@code new PayTask(activity)} and the blocking
 * {@code pay(orderInfo, isShowPayLoading)}, which answers a result string of the form
 * {@code resultStatus={..};memo={..};result={..}} (9000 paid, 8000 processing, 4000 failed,
 * 4001 bad order data, 6001 cancelled by the user, 6002 network error).
 */
public class PayTask {

    private static volatile boolean paidForTest = false;
    private static volatile String lastOrderInfo;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Takes the order string and answers the outcome. Without a payment service no order is ever
     * paid: the answer is 4000 (failed), or 4001 when the order string is empty.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        lastOrderInfo = orderInfo;
        if (TextUtils.isEmpty(orderInfo)) {
            return "resultStatus={4001};memo={订单参数错误};result={}";
        }
        if (paidForTest) {
            return "resultStatus={9000};memo={处理成功};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={4000};memo={支付服务暂不可用};result={}";
    }

    /**
     * Test only: makes every later {@link #pay} answer 9000 (paid) when true, and "not paid" again
     * when false. The app never calls it.
     */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /** Test only: the order string handed to the last {@link #pay} call, or null. */
    public static String getLastOrderInfo() {
        return lastOrderInfo;
    }
}
