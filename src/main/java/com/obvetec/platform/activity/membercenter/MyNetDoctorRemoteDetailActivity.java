/*
 * Shows one remote consultation order and the actions allowed on it. initView reads the "id"
 * extra, binds the views and posts a detail request. onSuccess parses the reply into
 * remoteDetailModel, and setContentData fills the text fields, builds a RemoteBean, lays out
 * attachment thumbnails and reveals the action buttons that the server's flags allow. Those
 * buttons lead to a cancel or refund request behind a confirmation dialog, a payment, or the
 * information-completion screen. Each request carries its own request code, and onSuccess switches
 * on that code. remoteDetailModel must be loaded before the pay click or a 4097 reply, since both
 * read its price and order number.
 */
package com.obvetec.platform.activity.membercenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obvetec.platform.R;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.model.RemoteBean;
import com.obvetec.platform.model.RemoteDetailModel;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.pay.Payment;
import com.obvetec.platform.pay.PaymentModel;
import com.obvetec.platform.utils.ResultUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程会诊详情
 *
 */
public class MyNetDoctorRemoteDetailActivity extends BaseHttpActivity {
    /**
     * Request code for the detail query. onSuccess switches on it, so it must differ from
     * CANCEL_CONSULATION, REFUND_CONSULT and 4097.
     */
    private static final int GET_NET_DOCTOR_REMOTE_DETAIL = 0;

    /**
     * Consultation id from the launching Intent. It is sent as ConsultationInfoID for the detail
     * query and as uuid for a refund.
     */
    private String id;
    TextView my_net_doctor_remote_detail_header; //远程会诊订单头
    TextView my_net_doctor_remote_detail_consultation_hospital; //会诊医院
    TextView my_net_doctor_remoge_detail_consultation_office; //会诊科室
    TextView my_net_doctor_remoge_detail_consultation_doctor; //会诊医生
    TextView my_net_doctor_remote_detail_consultation_doctor_level; //医生级别
    TextView my_net_doctor_remoge_detail_consultation_time; //会诊时间
    TextView my_net_doctor_remote_detail_consultation_type; //会诊方式
    TextView my_net_doctor_remoge_detail_if_urgent; //是否紧急
    TextView my_net_doctor_remote_detail_address; //地址
    TextView my_net_doctor_remote_detail_consultation_price; //费用
    TextView my_net_doctor_remote_detail_consultation_document; //证件
    TextView my_net_doctor_remote_detail_order_custom; //申请人
    TextView my_net_doctor_remote_detail_doctor_sex; //性别
    TextView my_net_doctor_remote_detail_id; //身份证号
    TextView my_net_doctor_remote_detail_telephone; //电话
    TextView my_net_doctor_remote_detail_birthday; //出生日期
    TextView my_net_doctor_remote_detail_consultation_purpose; //会诊目的
    TextView my_net_doctor_remoe_detail_initial_diagnosis; //初步诊断
    TextView my_net_doctor_remote_detail_patient_summary; //患者病情总结
    TextView my_net_doctor_remote_detail_treatment; //目前采取的治疗方案
    /**
     * Container that addAttachment clears and refills with one row per attachment image.
     */
    private LinearLayout my_net_doctor_remote_detail_check_report; //影像学检查报告
    TextView my_net_doctor_remote_detail_order_number; //订单号
    TextView my_net_doctor_remote_detail_doctor_commit_date; //申请时间
    // 影像学检查报告 / 化验检查报告 标题
    TextView tv_attachment_tips;
    // 完善资料 / 取消会诊 / 申请退款 / 立即付款
    LinearLayout  label4;
    TextView my_net_doctor_remote_detail_pay; // 立即支付
    TextView my_net_doctor_remote_detail_save_document; //完善资料
    TextView my_net_doctor_remote_detail_refund; //申请退款
    TextView my_net_doctor_remote_detail_cancel; //取消会诊

    private final static int pageSize = 10;
    private static int page = 1;
    private boolean isLoadMore = false;
    private Payment payment;
    /**
     * Parsed detail reply. It is null until a detail request succeeds, and it is read by
     * setContentData, the pay click and the 4097 reply.
     */
    private RemoteDetailModel remoteDetailModel;
    /**
     * Image URLs copied from remoteDetailModel.imageUrl. addAttachment builds the thumbnails from
     * this list and hands a copy of it to the slider.
     */
    private List<String> attachments = new ArrayList<String>();
    /**
     * Applicant fields collected in setContentData and passed on by the save-document click.
     */
    RemoteBean bean = new RemoteBean();
    /**
     * Request codes for cancel and refund, matched in onSuccess against the code each post was
     * sent with.
     */
    private static final int CANCEL_CONSULATION = 1;
    private static final int REFUND_CONSULT = 2;

    @Override
    public void initView(View contentView){
        // getStringExtra gives null when the extra is absent, and JSONObject.put with a null value
        // leaves the key out of the request body.
        id = getIntent().getStringExtra("id");
        my_net_doctor_remote_detail_header = (TextView) findViewById(R.id.my_net_doctor_remote_detail_header);
        my_net_doctor_remote_detail_consultation_hospital = (TextView) findViewById(R.id.my_net_doctor_remote_detail_consultation_hospital);
        my_net_doctor_remoge_detail_consultation_office = (TextView) findViewById(R.id.my_net_doctor_remoge_detail_consultation_office);
        my_net_doctor_remoge_detail_consultation_doctor = (TextView) findViewById(R.id.my_net_doctor_remoge_detail_consultation_doctor);
        my_net_doctor_remote_detail_consultation_doctor_level = (TextView) findViewById(R.id.my_net_doctor_remote_detail_consultation_doctor_level);
        my_net_doctor_remoge_detail_consultation_time = (TextView) findViewById(R.id.my_net_doctor_remoge_detail_consultation_time);
        my_net_doctor_remote_detail_consultation_type = (TextView) findViewById(R.id.my_net_doctor_remote_detail_consultation_type);
        my_net_doctor_remoge_detail_if_urgent = (TextView) findViewById(R.id.my_net_doctor_remoge_detail_if_urgent);
        my_net_doctor_remote_detail_address = (TextView) findViewById(R.id.my_net_doctor_remote_detail_address);
        my_net_doctor_remote_detail_consultation_price = (TextView) findViewById(R.id.my_net_doctor_remote_detail_consultation_price);
        my_net_doctor_remote_detail_consultation_document = (TextView) findViewById(R.id.my_net_doctor_remote_detail_consultation_document);
        my_net_doctor_remote_detail_order_custom = (TextView) findViewById(R.id.my_net_doctor_remote_detail_order_custom);
        my_net_doctor_remote_detail_doctor_sex = (TextView) findViewById(R.id.my_net_doctor_remote_detail_doctor_sex);
        my_net_doctor_remote_detail_id = (TextView) findViewById(R.id.my_net_doctor_remote_detail_id);
        my_net_doctor_remote_detail_telephone = (TextView) findViewById(R.id.my_net_doctor_remote_detail_telephone);
        my_net_doctor_remote_detail_birthday = (TextView) findViewById(R.id.my_net_doctor_remote_detail_birthday);
        my_net_doctor_remote_detail_consultation_purpose = (TextView) findViewById(R.id.my_net_doctor_remote_detail_consultation_purpose);
        my_net_doctor_remoe_detail_initial_diagnosis = (TextView) findViewById(R.id.my_net_doctor_remoe_detail_initial_diagnosis);
        my_net_doctor_remote_detail_patient_summary = (TextView) findViewById(R.id.my_net_doctor_remote_detail_patient_summary);
        my_net_doctor_remote_detail_treatment = (TextView) findViewById(R.id.my_net_doctor_remote_detail_treatment);
        my_net_doctor_remote_detail_check_report = (LinearLayout) findViewById(R.id.my_net_doctor_remote_detail_check_report);
        my_net_doctor_remote_detail_order_number = (TextView) findViewById(R.id.my_net_doctor_remote_detail_order_number);
        my_net_doctor_remote_detail_doctor_commit_date = (TextView) findViewById(R.id.my_net_doctor_remote_detail_doctor_commit_date);
        tv_attachment_tips = (TextView) findViewById(R.id.tv_attachment_tips);
        label4 = (LinearLayout) findViewById(R.id.label4);
        my_net_doctor_remote_detail_pay = (TextView)findViewById(R.id.my_net_doctor_remote_detail_pay);
        my_net_doctor_remote_detail_save_document = (TextView)findViewById(R.id.my_net_doctor_remote_detail_save_document);
        my_net_doctor_remote_detail_refund = (TextView)findViewById(R.id.my_net_doctor_remote_detail_refund);
        my_net_doctor_remote_detail_cancel = (TextView)findViewById(R.id.my_net_doctor_remote_detail_cancel);
        // The activity itself is the click listener, and onClick tells the four buttons apart by
        // view id.
        my_net_doctor_remote_detail_pay.setOnClickListener(this);
        my_net_doctor_remote_detail_save_document.setOnClickListener(this);
        my_net_doctor_remote_detail_refund.setOnClickListener(this);
        my_net_doctor_remote_detail_cancel.setOnClickListener(this);
        // The detail request starts only after every view is bound, because setContentData writes
        // to all of them when the reply arrives.
        getNetDoctorRemoteDetail();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_my_net_doctor_remote_detail;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so this method adds no menu items.
        return true;
    }


    /**
     * 获取远程会诊详情
     */
    private void getNetDoctorRemoteDetail(){
        // Body is {"ConsultationInfoID": id}. A JSONException is only logged, and the request is
        // still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ConsultationInfoID",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post("/mobile/v2/my_consultation_detail", jsonObject, GET_NET_DOCTOR_REMOTE_DETAIL, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSuccess(String responseBody, int requestCode) {
        // Every reply is first turned into a ResultBean whose result is a String. For the detail
        // request that string holds JSON.
        final ResultBean<String> resultBean = ResultUtil.getResult(responseBody, false);
        Gson gson = new Gson();
        switch (requestCode){
            case GET_NET_DOCTOR_REMOTE_DETAIL:
                if (resultBean.isSuccess()){
                    // Gson maps the result JSON onto RemoteDetailModel. setContentData runs only
                    // on success, so a failed detail reply leaves the screen unfilled.
                    remoteDetailModel = gson.fromJson(resultBean.getResult(),RemoteDetailModel.class);
                    setContentData();
                }
                break;
            // Cancel and refund both toast the server message whatever the outcome. On success
            // they return RESULT_OK to the caller and close this screen.
            case CANCEL_CONSULATION:
                Toast.makeText(this, resultBean.getMsg(), Toast.LENGTH_SHORT).show();
                if (resultBean.isSuccess()) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
            case REFUND_CONSULT:
                Toast.makeText(this, resultBean.getMsg(), Toast.LENGTH_SHORT).show();
                if (resultBean.isSuccess()) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
            // For a reply with code 4097: on success it builds a PaymentModel from the loaded
            // order number and price and starts the Payment; otherwise it shows the server
            // message.
            case 4097:
                if (resultBean.isSuccess()) {
                    // 支付
                    PaymentModel model = new PaymentModel();
                    model.setType(5);
                    model.setBody("远程会诊订单提交");
                    model.setOut_trade_no(remoteDetailModel.orderNo);
                    model.setSubject("远程会诊订单提交");
                    // Double.valueOf throws NumberFormatException for a non-numeric price and
                    // NullPointerException for a null one.
                    model.setTotal_fee(Double.valueOf(remoteDetailModel.price));

                    payment = new Payment(this, model);
                    payment.payNow();
                } else {
                    showToast( resultBean.getMsg());
                }
                break;
        }
    }

    /**
     * Copies the model onto the views and into bean, and must run only after remoteDetailModel has
     * been set.
     */
    private void setContentData(){
        my_net_doctor_remote_detail_consultation_hospital.setText(remoteDetailModel.hospitalName);
        my_net_doctor_remoge_detail_consultation_office.setText(remoteDetailModel.deptName);
        // A null or empty doctor name shows 未指定 instead of a blank field.
        if (TextUtils.isEmpty(remoteDetailModel.doctorName))
            my_net_doctor_remoge_detail_consultation_doctor.setText("未指定");
        else
            my_net_doctor_remoge_detail_consultation_doctor.setText(remoteDetailModel.doctorName);
        my_net_doctor_remote_detail_consultation_doctor_level.setText(remoteDetailModel.doctorLevel);
        my_net_doctor_remoge_detail_consultation_time.setText(remoteDetailModel.consultationDate);
        my_net_doctor_remote_detail_consultation_type.setText(remoteDetailModel.consultationType);
        my_net_doctor_remoge_detail_if_urgent.setText(remoteDetailModel.ifUrgent);
        my_net_doctor_remote_detail_address.setText(remoteDetailModel.addressDetail);
        // The price string is parsed only to compare it with zero: "50" shows "￥50元/次", while "0"
        // or "-1" shows "免费". The original text is displayed, not the parsed number.
        my_net_doctor_remote_detail_consultation_price.setText(Double.valueOf(remoteDetailModel.price) > 0 ? "￥" + remoteDetailModel.price + "元/次" : "免费");
        // The header is made visible only when state equals 已完成 exactly, and nothing here hides it
        // again.
        if ("已完成".equals(remoteDetailModel.state)) {
            my_net_doctor_remote_detail_header.setVisibility(View.VISIBLE);
        }
        my_net_doctor_remote_detail_consultation_document.setText(remoteDetailModel.voucherType);
        my_net_doctor_remote_detail_order_custom.setText(remoteDetailModel.applicant);
        bean.setRealName(remoteDetailModel.applicant);
        my_net_doctor_remote_detail_doctor_sex.setText(remoteDetailModel.sex);
        // Only the exact string 男 maps to 1 in bean. Any other value, null included, maps to 0.
        if ("男".equals(remoteDetailModel.sex)) {
            bean.setSex(1);
        } else {
            bean.setSex(0);
        }
        my_net_doctor_remote_detail_id.setText(remoteDetailModel.cradId);
        bean.setCardId(remoteDetailModel.cradId);
        my_net_doctor_remote_detail_telephone.setText(remoteDetailModel.bookingMobileNo);
        bean.setMobileNo(remoteDetailModel.bookingMobileNo);
        my_net_doctor_remote_detail_birthday.setText(remoteDetailModel.birthDate);
        bean.setBirthday(remoteDetailModel.birthDate);
        my_net_doctor_remote_detail_consultation_purpose.setText(remoteDetailModel.consultationPurpose);
        my_net_doctor_remoe_detail_initial_diagnosis.setText(remoteDetailModel.initialDiagnosis);
        my_net_doctor_remote_detail_patient_summary.setText(remoteDetailModel.patientSummary);
        my_net_doctor_remote_detail_treatment.setText(remoteDetailModel.currentTreatmentOptions);
        // imageUrl must be non-null. Each URL is appended to attachments, and then addAttachment
        // rebuilds the thumbnails from the whole list.
        for (int i=0;i<remoteDetailModel.imageUrl.size();i++){
            attachments.add(remoteDetailModel.imageUrl.get(i));
        }
        addAttachment();
        my_net_doctor_remote_detail_order_number.setText(remoteDetailModel.orderNo);
        my_net_doctor_remote_detail_doctor_commit_date.setText(remoteDetailModel.applyDate);

        // Each flag on its own reveals its button together with label4, so label4 shows when at
        // least one action is allowed. Buttons are only ever made visible here.
        if (remoteDetailModel.isAllInformation) {
            label4.setVisibility(View.VISIBLE);
            my_net_doctor_remote_detail_save_document.setVisibility(View.VISIBLE);
        }
        if (remoteDetailModel.isCancel) {
            label4.setVisibility(View.VISIBLE);
            my_net_doctor_remote_detail_cancel.setVisibility(View.VISIBLE);
        }
        if (remoteDetailModel.isRefund) {
            label4.setVisibility(View.VISIBLE);
            my_net_doctor_remote_detail_refund.setVisibility(View.VISIBLE);
        }
        if (remoteDetailModel.isPayNow) {
            label4.setVisibility(View.VISIBLE);
            my_net_doctor_remote_detail_pay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Left empty, so a failed request shows no message and changes no state.
     */
    @Override
    protected void onFailure(int requestCode) {

    }

    /**
     * Lays out one square thumbnail per attachment URL, each in its own horizontal row, and wires
     * every thumbnail to open the slider at its own index.
     */
    private void addAttachment() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float scale = getResources().getDisplayMetrics().density;
        // The side is a quarter of the screen width after removing 20dp and 50px. For example,
        // width 1080 and density 3 give (1080 - 60 - 50) / 4 = 242.5, truncated to 242 px.
        int imageH = (int) ((dm.widthPixels - 20.0f * scale - 50.0f) / 4.0f);

        // Old thumbnails are removed first, so a rebuild does not stack new rows under old ones.
        my_net_doctor_remote_detail_check_report.removeAllViews();
        // With no attachments the tips title keeps its layout visibility and the container stays
        // empty.
        if (attachments != null && attachments.size() > 0) {
            tv_attachment_tips.setVisibility(View.VISIBLE);
            for (int i = 0; i < attachments.size(); i++) {
                final ImageView imageView = new ImageView(this);
                // The tag keeps the index. On click it is sent as a string under "position" to
                // choose the slider's starting image.
                imageView.setTag(i);
                LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(imageH, imageH);
                lParams.leftMargin = 10;
                lParams.topMargin = 3;
                lParams.bottomMargin = 10;
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setLayoutParams(lParams);
                LinearLayout doctorDescLayout = new LinearLayout(this);
                doctorDescLayout.setOrientation(LinearLayout.HORIZONTAL);
                my_net_doctor_remote_detail_check_report.addView(doctorDescLayout);

                // Loading the image at URL i into this view is handed to finalBitmap.
                finalBitmap.display(imageView, attachments.get(i));

                doctorDescLayout.addView(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyNetDoctorRemoteDetailActivity.this, ImageSliderActivity.class);
                        intent.putExtra("position", imageView.getTag().toString());
                        // A new ArrayList holding every URL is sent, so the slider can page
                        // through all the attachments and not just the one tapped.
                        intent.putStringArrayListExtra("attachments", new ArrayList<String>(attachments));
                        startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Left empty, so nothing is shown when a request starts.
     */
    @Override
    protected void onStartRequest(int requestCode) {

    }

    /**
     * Left empty.
     */
    @Override
    protected void reLoad() {

    }

    /**
     * Dispatches by view id. Pay and save-document act at once, while cancel and refund first ask
     * for confirmation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_net_doctor_remote_detail_cancel: // 取消会诊
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("温馨提示");
                builder.setMessage(getString(R.string.submit_if_cancel));
                // Only the positive button sends the cancel request. The negative button just
                // dismisses the dialog.
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancleConsultation();
                    }
                });

                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.show();
                break;
            case R.id.my_net_doctor_remote_detail_pay: // 立即支付
                // Reads remoteDetailModel, which holds data only after the detail reply arrives.
                // It passes the parsed price and the order number to toPay.
                toPay(Double.valueOf(remoteDetailModel.price), remoteDetailModel.orderNo);
                break;
            case R.id.my_net_doctor_remote_detail_save_document: // 完善资料
                // Hands over bean, which setContentData filled with the applicant's name, sex,
                // card id, phone and birthday.
                improveMyInfo(bean);
                break;
            case R.id.my_net_doctor_remote_detail_refund: //申请退款
                // The refund dialog inflates a view with a text field for the refund reason, shown
                // above the confirmation message.
                LayoutInflater factory = LayoutInflater.from(this);
                final View textEntryView = factory.inflate(R.layout.dialog_view_reason, null);
                final EditText edtInput = (EditText) textEntryView.findViewById(R.id.edtInput);

                final AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                builder1.setTitle("温馨提示");
                builder1.setView(textEntryView);
                builder1.setMessage(getString(R.string.submit_if_refund_and_reason));

                builder1.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            // With an empty reason it sets an error on the field and sets the
                            // dialog's private mShowing flag to false. Dialog.dismiss returns
                            // early while that flag is false, so the dismiss that follows a button
                            // click leaves the dialog open for input.
                            if (edtInput.getText() == null || "".equals(edtInput.getText().toString())) {
                                edtInput.setError("请输入申请退款原因");
                                Field field = dialog.getClass().getSuperclass()
                                        .getDeclaredField("mShowing");
                                field.setAccessible(true);
                                // 将mShowing变量设为false，表示对话框已关闭
                                field.set(dialog, false);
                            } else {
                                // With a reason entered it sets mShowing back to true so the
                                // dialog closes normally, then sends the text as typed. A reason
                                // of only spaces passes this check.
                                Field field = dialog.getClass().getSuperclass()
                                        .getDeclaredField("mShowing");
                                field.setAccessible(true);
                                // 将mShowing变量设为true，表示对话框已打开
                                field.set(dialog, true);
                                refundConsult(edtInput.getText() == null ? "" : edtInput.getText().toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                builder1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            // mShowing is set back to true before dismiss, because an earlier
                            // empty submit may have left it false, and dismiss would then do
                            // nothing.
                            Field field = dialog.getClass().getSuperclass()
                                    .getDeclaredField("mShowing");
                            field.setAccessible(true);
                            // 将mShowing变量设为true，使dismiss能关闭对话框
                            field.set(dialog, true);
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                builder1.show();
                break;
        }
    }

    /**
     * Body is {"uuid": id, "reason": reason}, and the reply is handled under REFUND_CONSULT.
     */
    private void refundConsult(String reason) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uuid",id);
            jsonObject.put("reason",reason);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        post("/mobile/v2/refund_for_consultation", jsonObject, REFUND_CONSULT, false);
    }

    /**
     * Opens RemoteDetailAllInformationActivity with the order number read from the displayed
     * TextView. The "" + getText() turns the CharSequence into a String.
     */
    private void improveMyInfo(RemoteBean bean) {
        Intent intent = new Intent(this, RemoteDetailAllInformationActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("orderNo",""+my_net_doctor_remote_detail_order_number.getText());
        startActivity(intent);
    }

    /**
     * The order number comes from the on-screen text, so it is empty until the detail reply has
     * filled it. The reply is handled under CANCEL_CONSULATION.
     */
    private void cancleConsultation() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderNo",""+my_net_doctor_remote_detail_order_number.getText());
        } catch (JSONException e){
            e.printStackTrace();
        }
        post("/mobile/cancleConsultation", jsonObject, CANCEL_CONSULATION, false);
    }
}
