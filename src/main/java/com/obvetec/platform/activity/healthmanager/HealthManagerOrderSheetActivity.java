/*
 * Confirms and submits a booking for a course received as a Serializable "model" extra from the
 * detail screen. initView fills the course name, time, venue, member price and participation way.
 * The participation way stays visible only when the on/offline value equals the fixed label. The
 * submit view posts the course uuid to the appointment endpoint. onSuccess reads the returned
 * order: a positive price opens PaymentActivity with a PaymentModel, and otherwise a success
 * dialog leads to MyHealthEducationActivity.
 */
package com.obvetec.platform.activity.healthmanager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvetec.platform.R;
import com.obvetec.platform.activity.PaymentActivity;
import com.obvetec.platform.activity.membercenter.MyHealthEducationActivity;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.model.HealthCurriculumDetailBean;
import com.obvetec.platform.model.PaymentOrderModel;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.pay.PaymentModel;
import com.obvetec.platform.utils.CommonUtil;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.widgets.MyLeftIconDialog;

import org.json.JSONObject;

public class HealthManagerOrderSheetActivity extends BaseHttpActivity {

    private TextView health_manger_order_sheet_class_name;
    private TextView health_manger_order_sheet_class_time;
    private TextView health_manger_order_sheet_class_address;
    private TextView health_manger_order_sheet_class_price;
    private TextView health_manger_order_sheet_join_way;
    /**
     * Taken from the "model" intent extra in initView. The screen must be started with that extra,
     * because initView dereferences it at once and a null would throw.
     */
    private HealthCurriculumDetailBean model;
    private MyLeftIconDialog myLeftIconDialog;

    private TextView health_manger_order_sheet_submit;

    @Override
    public int getContentView() {
        return R.layout.activity_health_manager_order_sheet;
    }

    @Override
    protected void initView(View view) {
        setTitle("健康大讲堂预约");
        // Must run before the field texts and the submit listener use the model.
        model = (HealthCurriculumDetailBean) getIntent().getSerializableExtra("model");
        health_manger_order_sheet_class_name = (TextView) findViewById(R.id.health_manger_order_sheet_class_name);
        health_manger_order_sheet_class_time = (TextView) findViewById(R.id.health_manger_order_sheet_class_time);
        health_manger_order_sheet_class_address = (TextView) findViewById(R.id.health_manger_order_sheet_class_address);
        health_manger_order_sheet_class_price = (TextView) findViewById(R.id.health_manger_order_sheet_class_price);
        health_manger_order_sheet_submit = (TextView) findViewById(R.id.health_manger_order_sheet_submit);
        health_manger_order_sheet_join_way = (TextView) findViewById(R.id.health_manger_order_sheet_join_way);
        health_manger_order_sheet_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // The same course id the detail screen fetched, sent as the only field of the
                    // appointment request.
                    jsonObject.put("uuid", model.getUuid());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Tagged with SUBMIT, the only code onSuccess acts on.
                post("/mobile/healthCurriculumAppointment", jsonObject, SUBMIT, true);
            }
        });
        myLeftIconDialog = new MyLeftIconDialog(this);
        health_manger_order_sheet_class_name.setText("课程名称：" + model.getTitle());
        health_manger_order_sheet_class_time.setText("开课时间：" + model.getStarTime());
        health_manger_order_sheet_class_address.setText("开课地点：" + model.getVenue());
        // An empty member price is skipped; a non-numeric one throws here. 0 or less shows as free.
        if (!TextUtils.isEmpty(model.getMemberPrice()))
            health_manger_order_sheet_class_price.setText(Double.valueOf(model.getMemberPrice()) > 0 ? CommonUtil.doubleTranstoStr(Double.valueOf(model.getMemberPrice())) + "元" : "免费");
        health_manger_order_sheet_join_way.setText("参与方式：" + model.getParticipationWay());
        // equals is called on getOnOffline, so that value must not be null. Only an exact match
        // with the fixed label keeps the participation way visible.
        if (model.getOnOffline().equals("线上")) {
            health_manger_order_sheet_join_way.setVisibility(View.VISIBLE);
        } else {
            health_manger_order_sheet_join_way.setVisibility(View.GONE);
        }
    }

    @Override
    public void reLoad() {

    }

    /**
     * Request code for the appointment submission.
     */
    private final int SUBMIT = 1;

    @Override
    public void onSuccess(String json, int requestCode) {
        Gson gson = new Gson();
        ResultBean resultBean = ResultUtil.getResult(json, false);
        Log.d("json", json);
        if (requestCode == SUBMIT) {
            if (resultBean.isSuccess()) {

                // The appointment reply carries an order whose price and order number drive the
                // next step.
                final PaymentOrderModel paymentOrderModel = gson.fromJson(resultBean.getResult(), PaymentOrderModel.class);
                // The branch uses the server's order price, not the member price shown on screen.
                // For example, price 0 shows the success dialog, while 25.0 opens the payment
                // screen for 25.0.
                if (paymentOrderModel.getPrice() > 0) {
                    PaymentModel paymentModel = new PaymentModel();
                    // PaymentModel is filled with type 4, the course title as both body and
                    // subject, the server order number as out_trade_no, and the server price as
                    // the total fee.
                    paymentModel.setType(4);
                    paymentModel.setBody(model.getTitle());
                    paymentModel.setOut_trade_no(paymentOrderModel.getOrderNo());
                    paymentModel.setSubject(model.getTitle());
                    paymentModel.setTotal_fee(paymentOrderModel.getPrice());
                    Intent intent = new Intent(this, PaymentActivity.class);
                    intent.putExtra("PaymentModel", paymentModel);
                    // This screen is not finished here, so it stays below PaymentActivity in the
                    // back stack.
                    startActivity(intent);
                } else {
                    this.showOrderSuccess();
                }

            } else
                showToast(resultBean.getMsg());
        }
    }

    /**
     * Confirms a free booking. Only the positive button opens MyHealthEducationActivity; closing
     * the dialog another way leaves the user on this screen.
     */
    private void showOrderSuccess() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("预约成功")
                .setMessage("您已成功预约此课程，请按时参与，谢谢！")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(HealthManagerOrderSheetActivity.this, MyHealthEducationActivity.class);
                        startActivity(intent);
                    }
                });
        builder.create().show();
    }

    private void showPayDalog(String text) {
        //设置监听
        myLeftIconDialog.setTitleText("");
        myLeftIconDialog.setMessageText(text);
        myLeftIconDialog.setCancelButton("开始支付", newCancelListener);
        myLeftIconDialog.setSureButton("稍后支付", newSureListener);
        myLeftIconDialog.show();
    }

    MyLeftIconDialog.SureListener newSureListener = new MyLeftIconDialog.SureListener() {

        @Override
        public void onClick(View v) {
            if (v != null) {
                myLeftIconDialog.dismiss();
            }
        }
    };

    MyLeftIconDialog.CancelListener newCancelListener = new MyLeftIconDialog.CancelListener() {

        @Override
        public void onClick(View v) {
            if (v != null) {
                myLeftIconDialog.dismiss();
            }
        }
    };

    @Override
    protected void onFailure(int requestCode) {

    }

    public void request() {

    }

    @Override
    protected void onStartRequest(int requestCode) {

    }

    public void onFailure() {

    }

    @Override
    public void onClick(View view) {

    }

}
