/*
 * 远程转诊详情：按列表传入的"UUID"加载转诊单（/mobile/referralDetail，data为MemberReferralBean）并显示。
 * 待付款的转诊单可立即付款（checkPay后以类型32支付）；可撤销（"isRevocable"）的转诊单，未付款的
 * 可取消申请（/mobile/cancelReferral），已付款的可填写原因申请退款（/mobile/v2/refund_for_referral）。
 * 取消或退款成功后返回RESULT_OK，列表从第一页重新加载。
 */
package com.obvetec.platform.activity.membercenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvetec.platform.R;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.model.MemberReferralBean;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.pay.Payment;
import com.obvetec.platform.pay.PaymentModel;
import com.obvetec.platform.utils.CommonUtil;
import com.obvetec.platform.utils.ResultUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches one referral by the uuid passed in the intent and fills the detail views once the reply
 * is parsed into referral. Every later step reads that shared referral field: setContentData shows
 * its values and chooses which of the pay, cancel and refund buttons appear, onClick takes the pay
 * amount from it, and the CHECKPAY_TAG reply builds the payment from it. Cancel and refund both
 * post the intent's uuid and, on success, end the screen with RESULT_OK. onSuccess routes each
 * reply by its request code, handling CHECKPAY_TAG beside this class's own three.
 */
public class MyRemoteDetailActivity extends BaseHttpActivity {

    /**
     * Request codes echoed back to onSuccess to route each reply.
     */
    private static final int GET_REFERRAL_DETAIL = 1;
    private static final int CANCEL_REFERRAL = 2;
    private static final int REFUND_REFERRAL = 3;

    /**
     * Key of the referral, read from the "UUID" extra and sent with the detail, cancel and refund
     * requests.
     */
    private String uuid;
    /**
     * Revocable flag as a string from the intent; isRevocable falls back to the referral's own
     * value when this is empty.
     */
    private String isRevocable;
    /**
     * Null until the detail reply parses; setContentData, the pay click and the payment step all
     * read it.
     */
    private MemberReferralBean referral;

    private TextView tv_remote_detail_state;
    private TextView tv_remote_detail_hospital;
    private TextView tv_remote_detail_department;
    private TextView tv_remote_detail_doctor;
    private TextView tv_remote_detail_referral_type;
    private TextView tv_remote_detail_diagnose_date;
    private TextView tv_remote_detail_apply_date;
    private TextView tv_remote_detail_voucher_type;
    private TextView tv_remote_detail_price;
    private TextView tv_remote_detail_order_no;
    private LinearLayout label4;
    private TextView tv_remote_detail_pay;
    private TextView tv_remote_detail_cancel;
    private TextView tv_remote_detail_refund;

    @Override
    protected int getContentView() {
        return R.layout.activity_my_remote_detail;
    }

    @Override
    protected void initView(View view) {
        setTitle("远程转诊详情");
        uuid = getIntent().getStringExtra("UUID");
        isRevocable = getIntent().getStringExtra("isRevocable");

        tv_remote_detail_state = (TextView) findViewById(R.id.tv_remote_detail_state);
        tv_remote_detail_hospital = (TextView) findViewById(R.id.tv_remote_detail_hospital);
        tv_remote_detail_department = (TextView) findViewById(R.id.tv_remote_detail_department);
        tv_remote_detail_doctor = (TextView) findViewById(R.id.tv_remote_detail_doctor);
        tv_remote_detail_referral_type = (TextView) findViewById(R.id.tv_remote_detail_referral_type);
        tv_remote_detail_diagnose_date = (TextView) findViewById(R.id.tv_remote_detail_diagnose_date);
        tv_remote_detail_apply_date = (TextView) findViewById(R.id.tv_remote_detail_apply_date);
        tv_remote_detail_voucher_type = (TextView) findViewById(R.id.tv_remote_detail_voucher_type);
        tv_remote_detail_price = (TextView) findViewById(R.id.tv_remote_detail_price);
        tv_remote_detail_order_no = (TextView) findViewById(R.id.tv_remote_detail_order_no);
        label4 = (LinearLayout) findViewById(R.id.label4);
        tv_remote_detail_pay = (TextView) findViewById(R.id.tv_remote_detail_pay);
        tv_remote_detail_cancel = (TextView) findViewById(R.id.tv_remote_detail_cancel);
        tv_remote_detail_refund = (TextView) findViewById(R.id.tv_remote_detail_refund);
        tv_remote_detail_pay.setOnClickListener(this);
        tv_remote_detail_cancel.setOnClickListener(this);
        tv_remote_detail_refund.setOnClickListener(this);

        getReferralDetail();
    }

    private void getReferralDetail() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uuid", uuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postDialog("/mobile/referralDetail", jsonObject, GET_REFERRAL_DETAIL);
    }

    /**
     * "1" or "true" (any case) means the referral can still be revoked.
     */
    private boolean isRevocable() {
        // The intent's value wins; the referral's value is used only when the intent gave null or
        // an empty string, and only once the detail has loaded.
        String value = isRevocable;
        if (TextUtils.isEmpty(value) && referral != null) {
            value = referral.getIsRevocable();
        }
        // Any other value, including null, gives false; calling equals on the constants avoids a
        // null check.
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    private void setContentData() {
        tv_remote_detail_state.setText(referral.getState());
        tv_remote_detail_hospital.setText(referral.getHospital());
        tv_remote_detail_department.setText(referral.getDepartment());
        // An empty doctor name shows "未指定" instead of a blank field.
        tv_remote_detail_doctor.setText(TextUtils.isEmpty(referral.getDoctor()) ? "未指定" : referral.getDoctor());
        tv_remote_detail_referral_type.setText(referral.getReferralType());
        tv_remote_detail_diagnose_date.setText(referral.getDiagnoseDate());
        tv_remote_detail_apply_date.setText(referral.getApplicationDate());
        tv_remote_detail_voucher_type.setText(referral.getVoucherType());
        // A total fee of zero or less shows "免费"; otherwise the fee is formatted by
        // CommonUtil.doubleTranstoStr and followed by "元".
        tv_remote_detail_price.setText(referral.getTotalFee() > 0
                ? CommonUtil.doubleTranstoStr(referral.getTotalFee()) + "元" : "免费");
        tv_remote_detail_order_no.setText(referral.getOrderNo());

        // Counted as paid when there is a fee and no pay button is due; for example, fee 50 with
        // isShowPay false is paid, fee 50 with isShowPay true is not yet paid, and fee 0 never is.
        boolean paid = referral.getTotalFee() > 0 && !referral.isShowPay();
        tv_remote_detail_pay.setVisibility(referral.isShowPay() ? View.VISIBLE : View.GONE);
        // A revocable referral offers cancel before payment and refund after it, never both, and
        // cancel can appear next to the pay button while payment is still due.
        tv_remote_detail_cancel.setVisibility(isRevocable() && !paid ? View.VISIBLE : View.GONE);
        tv_remote_detail_refund.setVisibility(isRevocable() && paid ? View.VISIBLE : View.GONE);
        // Read back from the views just set, so label4 hides whenever none of the three buttons is
        // showing.
        boolean anyAction = tv_remote_detail_pay.getVisibility() == View.VISIBLE
                || tv_remote_detail_cancel.getVisibility() == View.VISIBLE
                || tv_remote_detail_refund.getVisibility() == View.VISIBLE;
        label4.setVisibility(anyAction ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_remote_detail_pay:
                // Starts the payment check with the referral's fee and order number; the reply
                // comes back under CHECKPAY_TAG.
                toPay(referral.getTotalFee(), referral.getOrderNo());
                break;
            case R.id.tv_remote_detail_cancel:
                // Cancel needs a confirmation; the negative button has no listener and only closes
                // the dialog.
                new AlertDialog.Builder(this)
                        .setTitle("温馨提示")
                        .setMessage(getString(R.string.submit_if_cancel))
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cancelReferral();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                break;
            case R.id.tv_remote_detail_refund:
                // Inflated fresh for each tap so the reason box starts empty.
                View reasonView = LayoutInflater.from(this).inflate(R.layout.dialog_view_reason, null);
                final EditText edtInput = (EditText) reasonView.findViewById(R.id.edtInput);
                new AlertDialog.Builder(this)
                        .setTitle("温馨提示")
                        .setMessage(getString(R.string.submit_if_refund_and_reason))
                        .setView(reasonView)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String reason = edtInput.getText().toString().trim();
                                // An empty or all-space reason is refused with a toast and no
                                // request; the dialog still closes, so the user must tap refund
                                // again.
                                if (TextUtils.isEmpty(reason)) {
                                    showToast("请输入申请退款原因");
                                } else {
                                    refundReferral(reason);
                                }
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                break;
            default:
                break;
        }
    }

    private void cancelReferral() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Uses the intent's uuid rather than a field of referral, so cancel does not depend on
            // the detail reply.
            jsonObject.put("uuid", uuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postDialog("/mobile/cancelReferral", jsonObject, CANCEL_REFERRAL);
    }

    private void refundReferral(String reason) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uuid", uuid);
            // The trimmed reason from the dialog is sent along with the uuid.
            jsonObject.put("reason", reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postDialog("/mobile/v2/refund_for_referral", jsonObject, REFUND_REFERRAL);
    }

    @Override
    protected void onStartRequest(int requestCode) {

    }

    @Override
    protected void onSuccess(String json, int requestCode) {
        ResultBean resultBean = ResultUtil.getResult(json, false);
        switch (requestCode) {
            case GET_REFERRAL_DETAIL:
                if (resultBean.isSuccess()) {
                    // Gson returns null for a null or empty result, in which case the views keep
                    // their layout defaults.
                    referral = new Gson().fromJson(resultBean.getResult(), MemberReferralBean.class);
                    if (referral != null) {
                        setContentData();
                    }
                } else {
                    showToast(resultBean.getMsg());
                }
                break;
            case CANCEL_REFERRAL:
            case REFUND_REFERRAL:
                // The server message is shown either way; on success RESULT_OK tells the opening
                // screen to reload, and finish closes this one.
                showToast(resultBean.getMsg());
                if (resultBean.isSuccess()) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
            case CHECKPAY_TAG:
                if (resultBean.isSuccess()) {
                    PaymentModel paymentModel = new PaymentModel();
                    // Type 32 with the referral's order number and total fee; a failed check only
                    // shows the server message.
                    paymentModel.setType(32);
                    paymentModel.setBody("远程转诊订单提交");
                    paymentModel.setOut_trade_no(referral.getOrderNo());
                    paymentModel.setSubject("远程转诊订单提交");
                    paymentModel.setTotal_fee(referral.getTotalFee());
                    new Payment(this, paymentModel).payNow();
                } else {
                    showToast(resultBean.getMsg());
                }
                break;
        }
    }

    /**
     * A failed request leaves the screen and the loaded referral as they are.
     */
    @Override
    protected void onFailure(int requestCode) {

    }

    @Override
    protected void reLoad() {
        // Reloads the detail with the same uuid.
        getReferralDetail();
    }
}
