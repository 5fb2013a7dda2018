/*
 * Shows one phone or network consultation order, loaded by the uuid passed in the intent, and lets
 * the user pay for it, confirm it is complete, ask for a refund with a reason, or cancel it.
 * initView binds the views and posts the detail request, and onSuccess routes each response by its
 * request type. The detail response fills the model and the cached price, and the later clicks
 * read both. Refund, complete and cancel each post the same uuid; when the server reports success
 * they set RESULT_OK and finish so the caller can refresh. Payment takes the order number from the
 * on-screen text, so it only carries a real value after the detail has been shown.
 */
package com.obvetec.platform.activity.membercenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obvetec.platform.R;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.model.MyTelNurseDetailModel;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.pay.Payment;
import com.obvetec.platform.pay.PaymentModel;
import com.obvetec.platform.utils.CommonUtil;
import com.obvetec.platform.utils.ResultUtil;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电话/网络 详情页
 */
public class MyNetDoctorTelDetailActivity extends BaseHttpActivity {
    /**
     * Request-type codes are passed to post and postDialog and handed back to onSuccess, which
     * switches on them. Each one must stay distinct from the others and from 4097, which onSuccess
     * treats as the payment step.
     */
    private static final int GET_NET_DOCTOR_TEL_DETAIL = 0;

    private static final int REFUND_CONSULT = 1;

    private static final int COMPLETE_CONSULT = 2;

    private static final int CANCEL_CONSULT = 3;

    private static final int pageSize = 10;
    private static int page = 1;
    TextView tv_doctor_level_t;
    TextView tv_doctor_t;
    TextView my_net_doctor_tl_detail_order_doctor;
    TextView my_net_doctor_tl_detail_doctor_level;
    TextView my_net_doctor_tl_detail_office;
    TextView my_net_doctor_tl_detail_hospital;
    TextView my_net_doctor_tl_detail_time;
    TextView my_net_doctor_tl_detail_price;
    TextView my_net_doctor_tl_detail_order_custom;
    TextView my_net_doctor_tl_detail_doctor_sex;
    TextView my_net_doctor_tl_detail_telephone;
    TextView my_net_doctor_tl_detail_age;
    TextView my_net_doctor_tl_detail_illness_state;
    TextView my_net_doctor_tl_detail_order_number;
    TextView my_net_doctor_tl_detail_doctor_order_status;
    TextView my_net_doctor_tl_detail_pay;
    TextView my_net_doctor_tl_detail_marked;
    TextView my_net_doctor_tl_detail_cancel;
    TextView my_net_doctor_tl_detail_undo;
    LinearLayout label4;
    private Payment payment;
    /**
     * Order uuid from the launching intent's "id" extra; every request in this class sends it
     * under the key "uuid".
     */
    private String id;
    /**
     * Set only by a successful detail response and null until then; setViewValue reads it.
     */
    private MyTelNurseDetailModel model = null;
    /**
     * Cached by setViewValue and read by the pay click and the payment step; it stays 0 until the
     * detail response has been applied.
     */
    private double price = 0;
    /**
     * Passed to ResultUtil.getResult with every response; nothing in this class changes it, so it
     * stays false.
     */
    private boolean isLoadMore = false;

    @Override
    protected int getContentView() {
        return R.layout.activity_my_net_doctor_tel_detail;
    }

    @Override
    public void initView(View view) {
        // Read before any request is built, because getNetDoctorTelDetail at the end of this
        // method sends it.
        id = getIntent().getStringExtra("id");
        tv_doctor_level_t=(TextView)findViewById(R.id.tv_doctor_level_t);
        tv_doctor_t=(TextView)findViewById(R.id.tv_doctor_t);
        my_net_doctor_tl_detail_order_doctor=(TextView)findViewById(R.id.my_net_doctor_tl_detail_order_doctor);
        my_net_doctor_tl_detail_doctor_level=(TextView)findViewById(R.id.my_net_doctor_tl_detail_doctor_level);
        my_net_doctor_tl_detail_office=(TextView)findViewById(R.id.my_net_doctor_tl_detail_office);
        my_net_doctor_tl_detail_hospital=(TextView)findViewById(R.id.my_net_doctor_tl_detail_hospital);
        my_net_doctor_tl_detail_time=(TextView)findViewById(R.id.my_net_doctor_tl_detail_time);
        my_net_doctor_tl_detail_price=(TextView)findViewById(R.id.my_net_doctor_tl_detail_price);
        my_net_doctor_tl_detail_order_custom=(TextView)findViewById(R.id.my_net_doctor_tl_detail_order_custom);
        my_net_doctor_tl_detail_doctor_sex=(TextView)findViewById(R.id.my_net_doctor_tl_detail_doctor_sex);
        my_net_doctor_tl_detail_telephone=(TextView)findViewById(R.id.my_net_doctor_tl_detail_telephone);
        my_net_doctor_tl_detail_age=(TextView)findViewById(R.id.my_net_doctor_tl_detail_age);
        my_net_doctor_tl_detail_illness_state=(TextView)findViewById(R.id.my_net_doctor_tl_detail_illness_state);
        my_net_doctor_tl_detail_order_number=(TextView)findViewById(R.id.my_net_doctor_tl_detail_order_number);
        my_net_doctor_tl_detail_doctor_order_status=(TextView)findViewById(R.id.my_net_doctor_tl_detail_doctor_order_status);
        my_net_doctor_tl_detail_pay=(TextView)findViewById(R.id.my_net_doctor_tl_detail_pay);
        my_net_doctor_tl_detail_marked=(TextView)findViewById(R.id.my_net_doctor_tl_detail_marked);
        my_net_doctor_tl_detail_cancel=(TextView)findViewById(R.id.my_net_doctor_tl_detail_cancel);
        my_net_doctor_tl_detail_undo=(TextView)findViewById(R.id.my_net_doctor_tl_detail_undo);
        label4=(LinearLayout)findViewById(R.id.label4);
        // The activity itself handles these four clicks in onClick, switching on the view id.
        my_net_doctor_tl_detail_cancel.setOnClickListener(this);
        my_net_doctor_tl_detail_undo.setOnClickListener(this);
        my_net_doctor_tl_detail_pay.setOnClickListener(this);
        my_net_doctor_tl_detail_marked.setOnClickListener(this);
        // Posted last, after every view is bound, because its response writes into those views.
        getNetDoctorTelDetail();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my_net_doctor, menu);
        return true;
    }

    @Override
    protected void reLoad() {
    }

    //查詢网络医生的详情
    private void getNetDoctorTelDetail() {
        JSONObject jsonObject = new JSONObject();
        // A JSONException from put is only printed, and the request is still posted.
        try {
            jsonObject.put("uuid", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The response comes back to onSuccess under GET_NET_DOCTOR_TEL_DETAIL.
        post("/mobile/v2/mcenter_tel_order_detail", jsonObject, GET_NET_DOCTOR_TEL_DETAIL, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStartRequest(int requestType) {
    }

    @Override
    protected void onSuccess(String responseStr, int requestType) {
        // Parsed once before the switch, so every branch and the failure check after it share the
        // same success flag and message.
        ResultBean resultBean = ResultUtil.getResult(responseStr, isLoadMore);
        Log.d("json", responseStr);
        Gson gson = new Gson();
        switch (requestType) {
            case GET_NET_DOCTOR_TEL_DETAIL:
                if (resultBean.isSuccess()) {
                    // On a failed detail response the model and the views keep their previous
                    // values; the message is shown by the check after the switch.
                    model = gson.fromJson(resultBean.getResult(), MyTelNurseDetailModel.class);
                    setViewValue();
                }
                break;
            case REFUND_CONSULT:
                // The server message is toasted whatever the outcome; only success closes the page
                // with RESULT_OK.
                Toast.makeText(this, resultBean.getMsg(), Toast.LENGTH_SHORT).show();
                if (resultBean.isSuccess()) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case COMPLETE_CONSULT:
                Toast.makeText(this, resultBean.getMsg(), Toast.LENGTH_SHORT).show();
                if (resultBean.isSuccess()) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case CANCEL_CONSULT:
                Toast.makeText(this, resultBean.getMsg(), Toast.LENGTH_SHORT).show();
                if (resultBean.isSuccess()) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            // Only on success does this build a PaymentModel, using the order number currently
            // displayed as the trade number and the cached price as the fee, then start
            // Payment.payNow. The Payment is kept in a field so it outlives this callback.
            case 4097: // 支付请求
                if (resultBean.isSuccess()) {
                    PaymentModel model = new PaymentModel();
                    model.setType(7);
                    model.setBody("电话咨询订单提交");
                    model.setOut_trade_no(my_net_doctor_tl_detail_order_number.getText().toString());
                    model.setSubject("电话咨询订单提交");
                    model.setTotal_fee(Double.valueOf(price));
                    payment = new Payment(this, model);
                    payment.payNow();
                }
                break;
        }
        // Runs for every request type, including the types whose branches above already toasted
        // the message.
        if (!resultBean.isSuccess()) {
            showToast(resultBean.getMsg());
        }
    }

    /**
     * Copies the loaded model into the text views and decides which action buttons appear; call it
     * only after model has been set.
     */
    private void setViewValue() {
        my_net_doctor_tl_detail_order_doctor.setText(model.getDoctor());
        my_net_doctor_tl_detail_doctor_level.setText(model.getDoctorTitle());
        my_net_doctor_tl_detail_office.setText(model.getDepartment());
        my_net_doctor_tl_detail_hospital.setText(model.getHospital());
        my_net_doctor_tl_detail_time.setText(model.getBookTime());
        // Cached here so the pay click and the payment step use the same amount. For example, 30
        // is shown as the CommonUtil text for 30 followed by 元/次, while 0 or any negative value is
        // shown as 免费.
        price = model.getPrice();
        my_net_doctor_tl_detail_price.setText(price > 0 ? CommonUtil.doubleTranstoStr(price) + "元/次" : "免费");
        my_net_doctor_tl_detail_order_custom.setText(model.getName());
        my_net_doctor_tl_detail_doctor_sex.setText(model.getSex());
        my_net_doctor_tl_detail_telephone.setText(model.getMobile());
        my_net_doctor_tl_detail_age.setText(model.getAge());
        my_net_doctor_tl_detail_illness_state.setText(model.getDisease());
        my_net_doctor_tl_detail_order_number.setText(model.getOrderNo());
        my_net_doctor_tl_detail_doctor_order_status.setText(model.getStatus());
        // Cancel, undo and pay are only switched to VISIBLE here and never hidden, so when a flag
        // is false the layout's own visibility stays. The shared label4 row is shown as soon as
        // any of the flags is true.
        if (model.getShowCancel()) {
            label4.setVisibility(View.VISIBLE);
            my_net_doctor_tl_detail_cancel.setVisibility(View.VISIBLE);
        }
        if (model.getShowUndo()) {
            label4.setVisibility(View.VISIBLE);
            my_net_doctor_tl_detail_undo.setVisibility(View.VISIBLE);
        }
        if (model.getShowMark()) {
            label4.setVisibility(View.VISIBLE);
            my_net_doctor_tl_detail_marked.setVisibility(View.VISIBLE);
        }else{
            my_net_doctor_tl_detail_marked.setVisibility(View.GONE);
        }
        if (model.getShowPay()) {
            label4.setVisibility(View.VISIBLE);
            my_net_doctor_tl_detail_pay.setVisibility(View.VISIBLE);

        }
        // For "pc" orders the same screen is relabelled for private nursing: the two expert
        // labels, the mark button text and the action bar title all change.
        if (model.getOrderType().equals("pc")) {
            tv_doctor_t.setText("专家姓名：");
            tv_doctor_level_t.setText("专家级别：");
            my_net_doctor_tl_detail_marked.setText("已护理");
            getSupportActionBar().setTitle("私人护理订单详情");
        }
    }

    @Override
    protected void onFailure(int requestType) {

    }

    @Override
    public void onClick(View v) {
        // Dispatches the four action views that initView registered.
        switch (v.getId()) {
            case R.id.my_net_doctor_tl_detail_pay:
                // Uses the price cached by setViewValue and the order number as displayed, so both
                // hold their loaded values only after the detail has arrived.
                toPay(Double.valueOf(price), my_net_doctor_tl_detail_order_number.getText().toString());
                break;
            case R.id.my_net_doctor_tl_detail_marked:
                // Completing needs confirmation; only the positive button calls completeConsult.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("温馨提示");
                builder.setMessage(getString(R.string.submit_if_complete));
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        completeConsult();

                    }

                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }

                });
                builder.show();
                break;
            case R.id.my_net_doctor_tl_detail_cancel:
                LayoutInflater inflater = LayoutInflater.from(this);
                // The inflated dialog view supplies the EditText for the refund reason; it is
                // declared final so the button listener can read it.
                final View textEntryView = inflater.inflate(R.layout.dialog_view_reason, null);
                final EditText edtInput = (EditText) textEntryView.findViewById(R.id.edtInput);

                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                builder1.setTitle("温馨提示");
                builder1.setView(textEntryView);
                builder1.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {

                            // The mShowing field is found by reflection on the superclass of the
                            // dialog's runtime class. Any failure in that lookup ends up in the
                            // catch below and is only printed.
                            if (edtInput.getText() == null || "".equals(edtInput.getText().toString())) {
                                edtInput.setError("请输入取消原因");
                                Field field = dialog.getClass().getSuperclass().getDeclaredField(
                                        "mShowing");
                                field.setAccessible(true);
                                // 将mShowing变量设为false，使对话框不会被关闭
                                field.set(dialog, false);
                            } else {
                                // The request is sent first, so a failed lookup below cannot lose
                                // it. The flag must be restored to true before the dialog closes,
                                // or it would stay on screen after an earlier empty entry.
                                refundConsult(edtInput.getText() == null ? "" : edtInput.getText().toString());
                                Field field = dialog.getClass().getSuperclass().getDeclaredField(
                                        "mShowing");
                                field.setAccessible(true);
                                // 将mShowing变量设为true，使对话框可以正常关闭
                                field.set(dialog, true);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
                builder1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            // The flag is restored here as well, because the user may cancel after
                            // an empty confirm has left it false.
                            Field field = dialog.getClass().getSuperclass().getDeclaredField(
                                    "mShowing");
                            field.setAccessible(true);
                            // 将mShowing变量设为true，使对话框可以正常关闭
                            field.set(dialog, true);
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
                builder1.show();
                break;
            case R.id.my_net_doctor_tl_detail_undo://取消订单
                // Only asks for confirmation; the request itself is sent by cancelOrderPost.
                cancelOrder();
                break;
        }
    }

    /**
     * Only the 确定 button posts the cancel; the negative listener does nothing beyond the dialog's
     * own close.
     */
    private void cancelOrder() {
        AlertDialog.Builder alerBuilder = new AlertDialog.Builder(this);
        alerBuilder.setTitle("提示").setMessage("您确实要取消吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                cancelOrderPost();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        alerBuilder.create().show();
    }

    private void cancelOrderPost() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uuid", id);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The response is handled under CANCEL_CONSULT, which toasts the message and, on success,
        // finishes the page with RESULT_OK.
        postDialog("/mobile/cancelConsult", jsonObject, CANCEL_CONSULT, true);
    }

    /**
     * 退款
     *
     * @param reason 取消原因
     */
    private void refundConsult(String reason) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uuid", id);
            // The reason arrives non-empty, because the refund dialog stops an empty entry before
            // calling this method.
            jsonObject.put("reason", reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The response is handled under REFUND_CONSULT in onSuccess.
        postDialog("/mobile/refundConsult", jsonObject, REFUND_CONSULT, true);
    }

    /**
     * 完成
     */
    private void completeConsult() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uuid", id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The response is handled under COMPLETE_CONSULT, which finishes the page on success.
        postDialog("/mobile/completeConsult", jsonObject, COMPLETE_CONSULT, true);
    }

}
