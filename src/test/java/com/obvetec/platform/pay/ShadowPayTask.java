package com.obvetec.platform.pay;

import com.alipay.sdk.app.PayTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Test code only (registered in robolectric.properties): lets a test have the billing stand-in's
 * PayTask answer "paid" (9000); otherwise the stand-in's own "not paid" answer.
 */
@Implements(PayTask.class)
public class ShadowPayTask {

    private static volatile boolean paid;

    @RealObject
    private PayTask realPayTask;

    /** Every later pay() answers 9000 (paid) when true, the stand-in's answer again when false. */
    static void answerPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    @Implementation
    protected String pay(String orderInfo, boolean isShowPayLoading) {
        if (paid) {
            return "resultStatus={9000};memo={处理成功};result={" + orderInfo + "&success=\"true\"}";
        }
        return reflector(PayTaskReflector.class, realPayTask).pay(orderInfo, isShowPayLoading);
    }

    @ForType(PayTask.class)
    interface PayTaskReflector {

        @Direct
        String pay(String orderInfo, boolean isShowPayLoading);
    }
}
