package com.obvetec.platform.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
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

    /** 支付宝同步返回的结果码 */
    private static final String STATUS_SUCCESS = "9000";
    private static final String STATUS_PROCESSING = "8000";
    private static final String STATUS_CANCELED = "6001";
    private static final String STATUS_NETWORK_ERROR = "6002";

    private Activity activity;
    private PaymentModel paymentModel;
    private Handler handler = new Handler(Looper.getMainLooper());
    /** 正在支付时不重复发起 */
    private boolean paying = false;

    public Payment(Activity activity, PaymentModel paymentModel) {
        this.activity = activity;
        this.paymentModel = paymentModel;
    }

    /**
     * 发起支付。支付宝的pay()会阻塞，所以在子线程中调用，结果回到主线程处理。
     */
    public void payNow() {
        if (paying) {
            return;
        }
        if (paymentModel == null || TextUtils.isEmpty(paymentModel.getOut_trade_no())) {
            showToast("订单信息有误，无法支付");
            return;
        }
        if (paymentModel.getTotal_fee() <= 0) {
            showToast("订单价格不能为0.");
            return;
        }
        final String orderInfo = getOrderInfo();
        paying = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                try {
                    PayTask payTask = new PayTask(activity);
                    result = payTask.pay(orderInfo, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    result = null;
                }
                final String payResult = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        paying = false;
                        onPayResult(payResult);
                    }
                });
            }
        }).start();
    }

    /**
     * 支付结果：支付成功转到该类型的订单列表；其他情况订单仍未支付，留在当前界面，用户可以再次支付。
     */
    private void onPayResult(String payResult) {
        String resultStatus = getResultValue(payResult, "resultStatus");
        String memo = getResultValue(payResult, "memo");
        if (STATUS_SUCCESS.equals(resultStatus)) {
            showToast("支付成功");
            toOrderList();
        } else if (STATUS_PROCESSING.equals(resultStatus)) {
            showToast("支付结果确认中");
        } else if (STATUS_CANCELED.equals(resultStatus)) {
            showToast("支付已取消，订单未支付");
        } else if (STATUS_NETWORK_ERROR.equals(resultStatus)) {
            showToast("网络连接出错，订单未支付");
        } else {
            showToast(TextUtils.isEmpty(memo) ? "支付失败，订单未支付" : "支付失败：" + memo);
        }
    }

    /**
     * 支付成功后打开订单列表；当前界面就是该列表时留在原处，否则关闭当前的支付界面。
     */
    private void toOrderList() {
        int type = paymentModel.getType();
        if (activity.getClass() != getOrderListClass(type)) {
            startToOtherActivity(type);
            activity.finish();
        }
    }

    /**
     * 打开该类型订单所在的"我的订单"界面。
     *
     * @param type 订单类型，见PaymentModel
     */
    public void startToOtherActivity(int type) {
        Intent intent = new Intent(activity, getOrderListClass(type));
        if (type == 33) {
            // 私人医生订单在第二页
            intent.putExtra("currentItem", 1);
        }
        activity.startActivity(intent);
    }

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
            default:
                return MemberIndexActivity.class;
        }
    }

    /**
     * 支付宝订单信息：key="value"，以&连接。
     */
    private String getOrderInfo() {
        String outTradeNo = paymentModel.getOut_trade_no();
        String subject = paymentModel.getSubject();
        if (TextUtils.isEmpty(subject)) {
            subject = "订单" + outTradeNo;
        }
        String body = paymentModel.getBody();
        if (TextUtils.isEmpty(body)) {
            body = subject;
        }
        StringBuilder orderInfo = new StringBuilder();
        appendParam(orderInfo, "out_trade_no", outTradeNo);
        appendParam(orderInfo, "subject", subject);
        appendParam(orderInfo, "body", body);
        appendParam(orderInfo, "total_fee", String.format(Locale.US, "%.2f", paymentModel.getTotal_fee()));
        // 支付结果由支付宝异步通知到服务器
        String notifyUrl = BlueOceanApplication.getInstance().getPayCallbackUrl();
        if (!TextUtils.isEmpty(notifyUrl)) {
            appendParam(orderInfo, "notify_url", notifyUrl);
        }
        appendParam(orderInfo, "service", "mobile.securitypay.pay");
        appendParam(orderInfo, "payment_type", "1");
        appendParam(orderInfo, "_input_charset", "utf-8");
        return orderInfo.toString();
    }

    private void appendParam(StringBuilder orderInfo, String key, String value) {
        if (orderInfo.length() > 0) {
            orderInfo.append("&");
        }
        orderInfo.append(key).append("=\"").append(value).append("\"");
    }

    /**
     * 从"resultStatus={9000};memo={...};result={...}"中取出某一项的值。
     */
    private String getResultValue(String payResult, String key) {
        if (TextUtils.isEmpty(payResult)) {
            return "";
        }
        String prefix = key + "={";
        int start = payResult.indexOf(prefix);
        if (start < 0) {
            return "";
        }
        start += prefix.length();
        int end = payResult.indexOf("}", start);
        if (end < 0) {
            return "";
        }
        return payResult.substring(start, end);
    }

    private void showToast(String message) {
        Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
