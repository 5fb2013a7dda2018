/*
 * Lets the user choose how to pay a member upgrade order passed in the "order" extra. initView
 * reads the order, binds the views and shows the card option only for pack types 0 and 1. A click
 * on layout_alipay builds a PaymentModel from the order's number and amount and hands it to
 * Payment.payNow. A click on layout_card forwards the pack id and order number to
 * MemberPayActivity, and cancel goes back to MyMemberUpgradeActivity. The HTTP callbacks are empty
 * because the activity sends no requests of its own.
 */
package com.obvetec.platform.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.activity.membercenter.MyMemberUpgradeActivity;
import com.obvetec.platform.activity.membercenter.memberupgrade.MemberPayActivity;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.model.MyMemberUpgradeOrder;
import com.obvetec.platform.pay.Payment;
import com.obvetec.platform.pay.PaymentModel;

import org.json.JSONException;

/**
 * 充值方式选择
 */
public class PayTypeActivity extends BaseHttpActivity {

    private LinearLayout layoutAlipay;//支付宝支付
    private LinearLayout layoutCard;//充值卡充值
    private TextView tvCancel;//取消

    /**
     * Read once in initView and used by every click branch; it must be present in the intent, or
     * the packType check dereferences null.
     */
    private MyMemberUpgradeOrder order;

    private void findViews(){
        layoutAlipay  = (LinearLayout) findViewById(R.id.layout_alipay);
        layoutCard  = (LinearLayout) findViewById(R.id.layout_card);
        tvCancel  = (TextView) findViewById(R.id.tv_cancel);

        // All three views share this activity as their listener, so onClick tells them apart by
        // view id.
        tvCancel.setOnClickListener(this);
        layoutAlipay.setOnClickListener(this);
        layoutCard.setOnClickListener(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_pay_type;
    }

    @Override
    protected void initView(View root) {
        getSupportActionBar().hide();
        order = (MyMemberUpgradeOrder) getIntent().getSerializableExtra("order");
        findViews();

        // For example, packType 1 shows the card row and packType 2 hides it, which leaves
        // layout_alipay as the only way to pay.
        if(order.packType == 0 || order.packType == 1){

            layoutCard.setVisibility(View.VISIBLE);
        }else{
            layoutCard.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStartRequest(int requestCode) {

    }

    @Override
    protected void onSuccess(String content, int requestCode) throws JSONException {

    }

    @Override
    protected void onFailure(int requestCode) {

    }

    @Override
    protected void reLoad() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:{
                startActivity(new Intent(this,MyMemberUpgradeActivity.class));
                finish();
            }break;

            case R.id.layout_alipay:{
                PaymentModel paymentModel = new PaymentModel();

                // Type 6 is the only field set here beyond the order data; the amount and order
                // number come straight from the upgrade order.
                paymentModel.setType(6);
                paymentModel.setBody("会员升级订单提交");
                paymentModel.setOut_trade_no(order.orderNo);
                paymentModel.setSubject("会员升级订单提交");
                paymentModel.setTotal_fee(order.amount);

                // Payment takes this activity as its context, and payNow is called without
                // finishing, so this screen stays on the back stack.
                Payment payment = new Payment(this, paymentModel);

                payment.payNow();
            }break;

            case R.id.layout_card:{
                Intent intent = new Intent(this, MemberPayActivity.class);
                // The card path passes only the pack id and order number, not the whole order
                // object.
                intent.putExtra("packId",order.packId);
                intent.putExtra("orderNo",order.orderNo);
                startActivity(intent);
                finish();
            }break;
        }
    }
}
