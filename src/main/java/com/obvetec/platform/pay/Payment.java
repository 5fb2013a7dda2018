/*
 * Starts an Alipay payment for a PaymentModel and reports the outcome as a toast. It can also open
 * the order list screen that matches an order type. payNow builds the order string on the calling
 * thread, runs the blocking SDK call on a new thread, and posts the toast back to the main looper.
 * Both methods use the same Activity, passed in the constructor, as context.
 */
package com.obvetec.platform.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.obvetec.platform.activity.membercenter.MemberIndexActivity;
import com.obvetec.platform.activity.membercenter.MyHealthEducationActivity;
import com.obvetec.platform.activity.membercenter.MyMedicalKitAcitvity;
import com.obvetec.platform.activity.membercenter.MyMemberUpgradeActivity;
import com.obvetec.platform.activity.membercenter.MyNetDoctorActivity;
import com.obvetec.platform.activity.membercenter.MyOutpatientAppointmentActivity;
import com.obvetec.platform.activity.membercenter.MyPhsicalActivity;
import com.obvetec.platform.activity.membercenter.MyRemoteAndConsultationListActivity;
import com.obvetec.platform.application.BlueOceanApplication;

import java.util.Locale;

/**
 * 支付宝支付：payNow把订单（订单号、标题、描述、金额）交给支付宝，并把支付结果告诉用户；
 * startToOtherActivity打开该类型订单所在的"我的订单"界面。
 */
public class Payment {

    private Activity activity;
    private PaymentModel paymentModel;

    public Payment(Activity activity, PaymentModel paymentModel) {
        this.activity = activity;
        this.paymentModel = paymentModel;
    }

    /**
     * 发起支付。支付宝的pay()会阻塞，所以在子线程中调用，结果回到主线程提示用户。
     */
    public void payNow() {
        // Each value is wrapped in quotes and the pairs are joined with &. The amount uses
        // Locale.US with two decimals, so 25.5 becomes "25.50" and the decimal point never turns
        // into a comma on other locales.
        final String orderInfo = "out_trade_no=\"" + paymentModel.getOut_trade_no()
                + "\"&subject=\"" + paymentModel.getSubject()
                + "\"&body=\"" + paymentModel.getBody()
                + "\"&total_fee=\"" + String.format(Locale.US, "%.2f", paymentModel.getTotal_fee())
                + "\"&notify_url=\"" + BlueOceanApplication.getInstance().getPayCallbackUrl() + "\"";
        // The handler is created here, before the thread starts, so that the result is posted back
        // to the main looper, where the Toast must be shown.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The result string is read only inside the posted runnable, after pay has
                // returned.
                final String result = new PayTask(activity).pay(orderInfo, true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 同步结果resultStatus={9000}表示支付成功，其他情况订单仍未支付
                        String message = result.contains("resultStatus={9000}") ? "支付成功" : "支付未完成，订单未支付";
                        // The application context is used so that the toast still shows if the
                        // activity has closed while the payment was running.
                        Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }

    /**
     * 打开该类型订单所在的"我的订单"界面。
     *
     * @param type 订单类型，见PaymentModel
     */
    public void startToOtherActivity(int type) {
        Intent intent = new Intent(activity, getOrderListClass(type));
        // Type 33 and type 7 open the same screen. The extra opens that screen on its second page,
        // index 1, where private-doctor orders are listed.
        if (type == 33) {
            // 私人医生订单在第二页
            intent.putExtra("currentItem", 1);
        }
        activity.startActivity(intent);
    }

    /**
     * Several types share one list screen: 1, 5 and 32 go to the consultation list, and 7 and 33
     * go to the net-doctor list.
     */
    private Class<? extends Activity> getOrderListClass(int type) {
        switch (type) {
            case 1:// 在线会诊
            case 5:// 远程会诊
            case 32:// 远程转诊
                return MyRemoteAndConsultationListActivity.class;
            case 2:// 体检预约
                return MyPhsicalActivity.class;
            case 3:// 预约挂号
                return MyOutpatientAppointmentActivity.class;
            case 4:// 健康教育
                return MyHealthEducationActivity.class;
            case 6:// 会员升级
                return MyMemberUpgradeActivity.class;
            case 7:// 电话咨询
            case 33:// 私人医生
                return MyNetDoctorActivity.class;
            case 8:// 家庭药箱
                return MyMedicalKitAcitvity.class;
            // Any type not listed falls back to the member centre home, so a new order type opens
            // that page until it is added here.
            default:
                return MemberIndexActivity.class;
        }
    }
}
