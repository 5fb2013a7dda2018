// Stands in for the payment provider's SDK (Alipay's com.alipay.sdk.app.PayTask), which can't be had here:
// it contacts no payment service and always answers "not paid" (resultStatus 4000).
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Same entry points as the provider's class: {@code new PayTask(activity)} and the blocking
 * {@code pay(orderInfo, isShowPayLoading)}, which answers {@code resultStatus={..};memo={..};result={..}}
 * (9000 paid, 4000 failed).
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Takes the order string and answers the outcome: without a payment service, 4000 (not paid). */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={4000};memo={支付服务暂不可用};result={}";
    }
}
