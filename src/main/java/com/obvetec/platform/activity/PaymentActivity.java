/*
 * Shows a submitted order from the "PaymentModel" extra and lets the user pay it or leave. The
 * "appoint" and "toPay" extras, and the model's upgradeWhereFrom, decide the submit button's label
 * and what it does. A "toPay" value of true starts payment at once from initView. The window flags
 * let touches outside the window pass through, and onTouchEvent leaves ACTION_OUTSIDE events
 * unhandled. Only responses for request code 4097 are processed; a success there starts payment
 * through the shared Payment object.
 */
package com.obvetec.platform.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obvetec.platform.R;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.pay.Payment;
import com.obvetec.platform.pay.PaymentModel;
import com.obvetec.platform.utils.ResultUtil;

/**
 * 订单提交界面
 */
public class PaymentActivity extends BaseHttpActivity {
    TextView tipsTextView;
    Button submit;
    Button payNow;
    private PaymentModel paymentModel;
    private int type;
    private Payment payment;
    private final static String TAG = PaymentActivity.class.getSimpleName();
    /**
     * Set from the "appoint" extra; when true, the pay button is hidden and submit both finishes
     * and moves on.
     */
    private boolean appoint = false;
    /**
     * Set from the "toPay" extra; when true, initView starts payment without waiting for a click.
     */
    private boolean directToPay = false;

    @Override
    protected int getContentView() {
        // FLAG_NOT_TOUCH_MODAL sends touches outside this window to the windows behind it, and
        // FLAG_WATCH_OUTSIDE_TOUCH still reports them here as ACTION_OUTSIDE.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        return R.layout.activity_payment;
    }

    @Override
    protected void initView(View root) {
        getSupportActionBar().hide();
        tipsTextView = (TextView) findViewById(R.id.tv_message);
        submit = (Button) findViewById(R.id.btn_submit);
        payNow = (Button) findViewById(R.id.pay_now);
        paymentModel = (PaymentModel) getIntent().getSerializableExtra("PaymentModel");
        appoint = getIntent().getBooleanExtra("appoint", false);
        directToPay = getIntent().getBooleanExtra("toPay", false);
        // type is cached because both setTitle and the submit handler switch on it.
        type = paymentModel.getType();
        if (appoint) {
            payNow.setVisibility(View.GONE);
            submit.setText("确定");
        }
        // This check runs after the appoint branch, so a model with upgradeWhereFrom above 0
        // always shows "取消", even when appoint is set.
        if(paymentModel.getUpgradeWhereFrom()>0){
            submit.setText("取消");
        }
        // A single Payment is built from the model and reused by the submit, pay and
        // request-success paths.
        payment = new Payment(this, paymentModel);
        setTitle();

        if (directToPay) {
            toPay(paymentModel.getTotal_fee(), paymentModel.getOut_trade_no());
        }
    }
    private void setTitle() {
        // Types not listed here, such as 6, leave the title unchanged.
        switch (type) {
            case 1:
                setTitle(getString(R.string.online_consult_order_title));
                break;
            case 2:
                setTitle(getString(R.string.check_health_order_title));
                break;
            case 3:
                setTitle(getString(R.string.check_appointment_order_title));
                break;
            case 4:
                setTitle(getString(R.string.check_healtheducation_order_title));
                break;
            case 5:
                setTitle("远程会诊订单");
                break;
            case 7:
                setTitle("电话咨询订单");
                break;
            case 8:
                setTitle("家庭药箱订单");
                break;
            case 32:
                setTitle("远程转诊订单");
                break;
            case 33:
                setTitle("私人医生订单");
                break;
        }
    }

    /**
     * Left empty; the two buttons are handled in buttonOnClick instead.
     */
    @Override
    public void onClick(View v) {

    }

    public void buttonOnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // Three outcomes: appoint finishes and then calls startToOtherActivity, a positive
                // upgradeWhereFrom only finishes, and any other case calls startToOtherActivity
                // without finishing. For example, appoint false with upgradeWhereFrom 2 just
                // closes the screen.
                if (appoint) {
                    finish();
                    payment.startToOtherActivity(type);
                } else {
                    if(paymentModel.getUpgradeWhereFrom()>0){
                        finish();
                    }else {
                        payment.startToOtherActivity(type);
                    }
                }
                break;

            case R.id.pay_now:
                toPay(paymentModel.getTotal_fee(), paymentModel.getOut_trade_no());
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning false leaves outside touches unconsumed; all other events go to the default
        // handling.
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            return false;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void onStartRequest(int requestCode) {

    }

    @Override
    protected void onSuccess(String json, int requestCode) {
        if (requestCode == 4097) {
            // The false argument is passed through to ResultUtil unchanged; a failed result shows
            // the server's message, and payment is not started.
            ResultBean bean = ResultUtil.getResult(json, false);
            if (bean.isSuccess()) {
                //提交成功，发起支付
                payment.payNow();
            } else {
                Toast.makeText(this, bean.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFailure(int requestCode) {

    }

    @Override
    protected void reLoad() {

    }

}
