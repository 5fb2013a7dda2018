/*
 * Shows the form for booking a clinic visit with a doctor and sends the booking, using the name,
 * sid and price passed in the intent's bundle. initView sends the form request; its reply is
 * parsed into appointFormModel, and setContentData fills the patient fields, builds formMap from
 * card name to card type and preselects the first card. The voucher dialog lets the user change
 * the card, storing the chosen type as tv_voucher's tag and showing or hiding the card-number row.
 * Submitting posts the sid, pay type, voucher type and card number, and a successful reply leads
 * either to payment or to the outpatient appointment list.
 */
package com.obvetec.platform.activity.illtreat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvetec.platform.R;
import com.obvetec.platform.activity.PaymentActivity;
import com.obvetec.platform.activity.membercenter.MyOutpatientAppointmentActivity;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.model.AppointFormCardList;
import com.obvetec.platform.model.AppointFormModel;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.pay.PaymentModel;
import com.obvetec.platform.utils.ResultUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约挂号 提交门诊挂号
 */
public class AppointRegSubmitActivity extends BaseHttpActivity {
  /**
   * Request codes passed with each request and handed back to onSuccess to tell the two replies
   * apart.
   */
  private final static int REQUEST_APPOINT_SUBMIT = 1, REQUEST_DOCTOR_DATA = 2;
  private AppointFormModel appointFormModel;
  /**
   * Card name to card type as text, in list order; empty until the form reply arrives. A repeated
   * card name keeps only its last type.
   */
  private LinkedHashMap<String, String> formMap = new LinkedHashMap<>();
  TextView appoint_alert_label;
  TextView appoint_reg_submit_username;
  TextView appoint_reg_submit_phone;
  TextView appoint_reg_submit_idcard;
  TextView appoint_reg_submit_sex;
  TextView vouchernum;
  TextView tv_voucherType;
  TextView tv_voucher;
  LinearLayout voucher_laytout;
  Button btn_submit;
  private String sid;
  private String name;
  private String price;

  @Override
  protected int getContentView() {
    return R.layout.activity_appoint_reg_submit;
  }

  /**
   * Lists the map's keys as choices; since formMap is a LinkedHashMap they appear in insertion
   * order.
   */
  private void showCardTypeDialog( final HashMap<String,String> maps) {
    LinkedList<String> linkedList = new LinkedList<>();
    for (Map.Entry<String,String> entry : maps.entrySet()) {
      linkedList.add(entry.getKey());
    }
    String[] result = new String[linkedList.size()];
    result = linkedList.toArray(result);
    final String[] s = result;
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("请选择就诊凭证");
    builder.setItems(s, new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {

        tv_voucher.setText(s[which]);
        // The tag holds the card type text that submitAppointForm sends as the voucher type.
        tv_voucher.setTag(maps.get(s[which]));

        if ("1".equals(maps.get(s[which]))) {
          voucher_laytout.setVisibility(View.VISIBLE);
          tv_voucherType.setText("就诊卡号:");
          // Takes the number of a card of the chosen type; with no break, the last such card in
          // the list wins.
          for (AppointFormCardList card : appointFormModel.allowCardList) {
            if(card.cardType == 1){
              vouchernum.setText(card.cardNo);
            }
          }
        } else if ("3".equals(maps.get(s[which]))) {
          voucher_laytout.setVisibility(View.VISIBLE);
          tv_voucherType.setText("就诊卡号:");
          for (AppointFormCardList card : appointFormModel.allowCardList) {
            if(card.cardType == 3){
              vouchernum.setText(card.cardNo);
            }
          }
        } else {
          // Any other type hides the number row, so the submit check skips the empty-number test.
          voucher_laytout.setVisibility(View.GONE);
        }
      }
    });
    AlertDialog alert = builder.create();
    alert.show();

  }

  @Override
  protected void onResume() {
    super.onResume();

  }

  private void submitAppointForm() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("sId", sid);
      jsonObject.put("hosId", 0);
      jsonObject.put("pob", appointFormModel.payType);
      // Appending "" turns both the String tag set by the dialog and the Integer tag set by
      // setContentData into text, so type 9 reads as "9" either way.
      jsonObject.put("vtp", tv_voucher.getTag() + "");
      // For type 9 the ID-card number shown on screen is sent as the card number; other types send
      // the number in the voucher row.
      if ("9".equals(tv_voucher.getTag() + "")) {
        jsonObject.put("crdo", appoint_reg_submit_idcard.getText() + "");
      } else {
        jsonObject.put("crdo", vouchernum.getText() + "");
      }
      jsonObject.put("orderDataSource",4);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    postDialog("/mobile/v2/appoint_submit", jsonObject, REQUEST_APPOINT_SUBMIT);
  }

  @Override
  public void initView(View v) {
    // The caller must put a bundle under the key "bundle"; with none, getBundleExtra returns null
    // and the next line throws.
    Bundle bundle = getIntent().getBundleExtra("bundle");
    name = bundle.getString("name");
    sid = bundle.getString("sid");
    price = bundle.getString("price");

    appoint_alert_label = (TextView) findViewById(R.id.appoint_alert_label);
    tv_voucher = (TextView) findViewById(R.id.tv_voucher);
    vouchernum = (TextView) findViewById(R.id.vouchernum);
    btn_submit = (Button) findViewById(R.id.btn_submit);
    tv_voucherType = (TextView) findViewById(R.id.tv_voucherType);
    tv_voucher.setOnClickListener(this);
    btn_submit.setOnClickListener(this);


    // Loads the form data at once; the fields filled from it stay empty until onSuccess handles
    // REQUEST_DOCTOR_DATA.
    requestData();
  }

  private void requestData() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("sId", sid);
      jsonObject.put("hosId", 0);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    post("/mobile/v2/appoint_form", jsonObject, REQUEST_DOCTOR_DATA);
  }

  @Override
  protected void onStartRequest(int requestCode) {}

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handler = true;
    // The action bar's home button closes the screen; other items go to the superclass.
    if (item.getItemId() == android.R.id.home) {
      finish();
    } else {
      handler = super.onOptionsItemSelected(item);
    }
    return handler;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_voucher:
       // Before the form reply arrives, formMap is empty and the dialog offers no choices.
       showCardTypeDialog(formMap);
        break;
      case R.id.btn_submit:
        // Nothing is submitted until the form data reply has filled the screen.
        if (voucher_laytout == null) {
          break;
        }
        // A number is required only while the voucher row is shown: for a first card of a type
        // other than 9, or after choosing type 1 or 3 in the dialog.
        if (voucher_laytout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(vouchernum.getText())) {
          showToast("就诊卡号不能为空");
        } else {
          submitAppointForm();
        }
        break;

      default:
        break;
    }
}

  @Override
  protected void reLoad() {}

  @Override
  protected void onSuccess(String json, int requestCode) {
    ResultBean resultBean = ResultUtil.getResult(json, false);
    Gson gson = new Gson();
    switch (requestCode) {
      case REQUEST_APPOINT_SUBMIT:
        if (resultBean.isSuccess()) {
          showToast(resultBean.getMsg());
          // With pay type 2 the reply's order number and amount are read; an amount of 15.0 opens
          // PaymentActivity, while 0 goes straight to the appointment list.
          if (appointFormModel.payType == 2) {
            try {
              JSONObject jsonObject = new JSONObject(resultBean.getResult());
              String orderNo = jsonObject.getString("orderNo");
              // This local price is the order amount from the reply, apart from the price field
              // taken from the bundle.
              double price = jsonObject.getDouble("price");
              PaymentModel paymentModel = new PaymentModel();
              paymentModel.setType(3);
              paymentModel.setBody("预约挂号订单");
              paymentModel.setOut_trade_no(orderNo);
              paymentModel.setSubject("预约挂号订单");
              paymentModel.setTotal_fee(price);
              if (price > 0) {
                Intent intent = new Intent(this, PaymentActivity.class);
                intent.putExtra("PaymentModel", paymentModel);
                startActivity(intent);
              } else {
                startActivity(new Intent(this, MyOutpatientAppointmentActivity.class));
              }
            } catch (JSONException e) {
              e.printStackTrace();
            }
          } else {
            startActivity(new Intent(this, MyOutpatientAppointmentActivity.class));
          }
        } else {
          showToast(resultBean.getMsg());
        }
        break;
      case REQUEST_DOCTOR_DATA:
        // An unsuccessful form reply is ignored, leaving the fields empty and voucher_laytout
        // null.
        if(resultBean.isSuccess()){
          appointFormModel = gson.fromJson(resultBean.getResult(), AppointFormModel.class);
          setContentData();
        }
        break;
    }
  }
  
  private void setContentData(){
    appoint_alert_label.setText("您正在预约" + name + "医生"
        + appointFormModel.schedulingStr  + "的门诊");
    // These views, and voucher_laytout, are looked up only here, after the form data has arrived.
    appoint_reg_submit_username = (TextView) findViewById(R.id.appoint_reg_submit_username);
    appoint_reg_submit_phone = (TextView) findViewById(R.id.appoint_reg_submit_phone);
    appoint_reg_submit_idcard = (TextView) findViewById(R.id.appoint_reg_submit_idcard);
    appoint_reg_submit_sex = (TextView) findViewById(R.id.appoint_reg_submit_sex);
    voucher_laytout = (LinearLayout) findViewById(R.id.voucher_laytout);

    appoint_reg_submit_username.setText(appointFormModel.realName);
    appoint_reg_submit_phone.setText(appointFormModel.mobileNo);
    appoint_reg_submit_idcard.setText(appointFormModel.cardId);
    // Sex code 1 shows 男; any other value shows 女.
    if (appointFormModel.sex == 1) {
      appoint_reg_submit_sex.setText("男");
    } else {
      appoint_reg_submit_sex.setText("女");
    }
    ArrayList<AppointFormCardList> forms = appointFormModel.allowCardList;
    for (AppointFormCardList bean : forms) {
      formMap.put(bean.cardName, bean.cardType + "");
    }
    // Preselects the first card; its Integer type stays as the tag until a dialog choice replaces
    // it with text.
    if (forms.size() > 0) {
      tv_voucher.setText(forms.get(0).cardName);
      tv_voucher.setTag(forms.get(0).cardType);

      // For type 9 the row's visibility is left as the layout sets it and the ID card is used
      // instead; any other type shows the row with that card's number.
      if (forms.get(0).cardType != 9) {
        voucher_laytout.setVisibility(View.VISIBLE);
        vouchernum.setText(forms.get(0).cardNo);
      }
    }
    
    
  }

  @Override
  protected void onFailure(int requestCode) {}
}
