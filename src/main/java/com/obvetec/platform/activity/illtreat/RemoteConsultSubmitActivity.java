/*
 * Collects and submits a remote consultation application for one hospital department or one
 * doctor. initView reads the hospital, department and doctor ids from the launching intent and
 * asks the server for form data. onSuccess fills the form from that data, or, on code 203, opens
 * ImproveMyInfoActivity and reloads the form once it returns OK. The chosen consultation mode,
 * doctor title, urgency and appointed-doctor flag live in view texts, view tags and fields, and
 * getOfficeType, getDoctorLevel, getIfUrgent and changeThePrice match them against the price list
 * again after each picker change. Camera or gallery images are kept in uploadFiles as paths with
 * small preview bitmaps, and submitData posts them with the form as multipart data before
 * parserJson sends the user on to payment.
 */
package com.obvetec.platform.activity.illtreat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obvetec.platform.R;
import com.obvetec.platform.activity.PaymentActivity;
import com.obvetec.platform.activity.membercenter.ImproveMyInfoActivity;
import com.obvetec.platform.activity.membercenter.MyRemoteAndConsultationListActivity;
import com.obvetec.platform.application.BlueOceanApplication;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.model.DictionaryBean;
import com.obvetec.platform.model.RemoteBean;
import com.obvetec.platform.model.RemoteConsultAllowListModel;
import com.obvetec.platform.model.RemoteConsultDoctorListModel;
import com.obvetec.platform.model.RemoteConsultModel;
import com.obvetec.platform.model.RemoteConsultPriceListModel;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.pay.PaymentModel;
import com.obvetec.platform.utils.GsonUtils;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.utils.ToastUtil;
import com.obvetec.platform.utils.ValidateUtil;
import com.obvetec.platform.widgets.BImageView;
import com.obvetec.platform.widgets.ChooseAlertDialog;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides its own date callback for the consultation date, the activity takes view clicks through
 * its onClick override: the form fields, the submit button and the three popup buttons all
 * register this instance as their listener.
 */
public class RemoteConsultSubmitActivity extends BaseHttpActivity implements DatePickerDialog.OnDateSetListener {

    private static final String TAG = RemoteConsultSubmitActivity.class.getSimpleName();
    /**
     * GET_INFO_TAG is passed to postDialog and comes back as the requestCode in onSuccess, which
     * uses it to pick the form-data branch.
     */
    private static final int GET_INFO_TAG = 1;
    private static final int SUBMIT_TAG = 2;
    /**
     * Request code for ImproveMyInfoActivity; onActivityResult reloads the form when this code
     * returns RESULT_OK.
     */
    private static final int IMPROVE_TAG = 3;

    private LinearLayout viewLayout;

    private TextView tvHospitalDept, tvHospitalDoctor, tvHospitalAddress, tvNovipprice, tvVipprice, tvOfficeDay, tvOfficeTime, tvOfficeType, tvOfficePlace, tvDoctorLevel, tvSpecDoctor, tvVoucher, tvVoucherNum, tvOfficeTips;
    private LinearLayout vouchertypeLaytout, vouchernum_laytout;
    private RadioGroup rgJiaji;
    private RadioButton rbYes, rbNo;
    private LinearLayout urgentLayout;

    private EditText tvName, etIdcard, etPhone, etGoal, etResult, etDigest, etProject;
    private TextView tvReport, tvSex, tvBirthday;
    private TextView tvResult, tvDigest, tvProject;

    private LinearLayout attachmentLayout;
    private Button btnSubmit;
    private CheckBox cbNotice;

    /**
     * The three ids default to -1 when the intent lacks them; request() sends dotId only when it
     * is positive, and otherwise sends hosId and deptId.
     */
    private int hosId = -1;
    private int deptId = -1;
    /**
     * The doctor picker overwrites this with the chosen doctor's code, so the value sent as
     * DoctorIDS tracks the last pick, and "-1" stands for no appointed doctor.
     */
    private int dotId = -1; // 对应DoctorID 医生ID

    //总费用
    private double totalFee = 0;

    /**
     * Parsed form data; checkData reads minDate from it and submitData reads departmentId from it,
     * so submitting relies on a loaded model.
     */
    private RemoteConsultModel remoteConsultModel;
    /**
     * setContentData replaces these five lists with the model's own lists; until then the empty
     * lists leave the pickers with nothing to show.
     */
    private ArrayList<RemoteConsultDoctorListModel> doctorList = new ArrayList<RemoteConsultDoctorListModel>();
    private ArrayList<RemoteConsultPriceListModel> priceList = new ArrayList<RemoteConsultPriceListModel>();
    private ArrayList<RemoteConsultPriceListModel> searchPriceList = new ArrayList<RemoteConsultPriceListModel>();
    private ArrayList<DictionaryBean> consultationTimeList = new ArrayList<DictionaryBean>();
    private ArrayList<RemoteConsultAllowListModel> allowCardList = new ArrayList<RemoteConsultAllowListModel>();

    /**
     * Display-name to code maps for the mode and title pickers; the false/true prefix follows the
     * appointed-doctor flag, as onClick chooses between them by appointFlag. They are never
     * cleared, so entries pile up across recomputations, and as HashMaps their iteration order,
     * and so the dialog order and any "first entry" default, is not fixed.
     */
    private HashMap<String, String> falseModeMap = new HashMap<String, String>();
    private HashMap<String, String> trueModeMap = new HashMap<String, String>();
    private HashMap<String, String> falseDoctorTitleMap = new HashMap<String, String>();
    private HashMap<String, String> trueDoctorTitleMap = new HashMap<String, String>();

    /**
     * Attachments in display order; new pictures are inserted at index 0, so the newest comes
     * first, and addAttachment stops offering the add tile when there are five.
     */
    private List<UploadFile> uploadFiles = new ArrayList<UploadFile>();


    private DatePickerDialog datePickerDialog;
    /**
     * Start position of the birthday picker; -1 means unset and is replaced by today's value on
     * first open. The picker's callback writes only the text, so later opens start from the same
     * date again.
     */
    private int year = -1;
    private int month = -1;
    private int date = -1;

    /**
     * appointFlag picks which map set the mode and title dialogs use, while iFAppointDoctor is
     * matched against price rows; every shown assignment sets the two together.
     */
    private boolean appointFlag = false;

    private boolean ifUrgent;
    private boolean iFAppointDoctor;

    /**
     * Screen width in pixels, which addAttachment uses to size the tiles; initView sets it before
     * the first addAttachment call.
     */
    private int screenW;
    private PopupWindow pw;
    private Button camera;
    private Button annex;
    private Button cancel;
    /**
     * Index of the attachment last long-pressed; the delete dialog's ok() removes the entry at
     * this index.
     */
    private int attachmentPosition;
    private ChooseAlertDialog chooseAlertDialog;
    /**
     * Set to true once form data has been received and to false on the 203 path.
     */
    private boolean isBaseDataSuccess;

    @Override
    protected int getContentView() {
        return R.layout.activity_remote_consult_submit;
    }

    @Override
    protected void initView(View view) {
        // Sex codes sent to the server: "1" for male and "0" for female, matching setContentData,
        // which shows male only for sex == 1.
        maps.put("男", "1");
        maps.put("女", "0");
        // Intent extras default to -1, which request() and submitData treat as absent.
        hosId = getIntent().getIntExtra("hosId", -1);
        deptId = getIntent().getIntExtra("deptId", -1);
        dotId = getIntent().getIntExtra("dotId", -1);

        // Views must be bound before request(), because the response handler writes into them;
        // with an empty uploadFiles, addAttachment then draws only the add tile, which needs
        // screenW to be set first.
        findViews();
        request();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenW = dm.widthPixels;

        addAttachment();

        initPPW();
    }

    /**
     * Builds the form-data request body: a doctor id alone when one was given, otherwise the
     * hospital and department. For example, dotId 12 sends {"dotId":12}, while dotId -1 with hosId
     * 3 and deptId 7 sends {"hosId":3,"depId":7}. onActivityResult calls it again after the
     * profile has been completed.
     */
    private void request() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (dotId > 0) {
                jsonObject.put("dotId", dotId);
            } else {
                jsonObject.put("hosId", hosId);
                jsonObject.put("depId", deptId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply reaches onSuccess with GET_INFO_TAG.
        postDialog("/mobile/v2/remote_consultation_form", jsonObject, GET_INFO_TAG, true);
    }

    private void findViews() {
        viewLayout = (LinearLayout) findViewById(R.id.viewLayout);
        tvHospitalDept = (TextView) findViewById(R.id.tv_hospital_dept);
        tvHospitalDoctor = (TextView) findViewById(R.id.tv_hospital_doctor);
        tvHospitalAddress = (TextView) findViewById(R.id.tv_hospital_address);
        tvNovipprice = (TextView) findViewById(R.id.tv_novipprice);
        tvVipprice = (TextView) findViewById(R.id.tv_vipprice);
        tvOfficeDay = (TextView) findViewById(R.id.tv_office_day);
        tvOfficeTime = (TextView) findViewById(R.id.tv_office_time);
        tvOfficeType = (TextView) findViewById(R.id.tv_office_type);
        tvOfficePlace = (TextView) findViewById(R.id.tv_office_place);
        tvDoctorLevel = (TextView) findViewById(R.id.tv_doctor_level);
        tvSpecDoctor = (TextView) findViewById(R.id.tv_spec_doctor);
        vouchertypeLaytout = (LinearLayout) findViewById(R.id.vouchertype_laytout);
        vouchernum_laytout = (LinearLayout) findViewById(R.id.vouchernum_laytout);
        tvVoucher = (TextView) findViewById(R.id.tv_voucher);
        tvVoucherNum = (TextView) findViewById(R.id.tv_voucherNum);
        urgentLayout = (LinearLayout) findViewById(R.id.urgentLayout);
        rgJiaji = (RadioGroup) findViewById(R.id.rg_jiaji);
        rbYes = (RadioButton) findViewById(R.id.rb_yes);
        rbNo = (RadioButton) findViewById(R.id.rb_no);
        tvOfficeTips = (TextView) findViewById(R.id.tv_office_tips);
        tvName = (EditText) findViewById(R.id.tv_name);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        etIdcard = (EditText) findViewById(R.id.et_idcard);
        etPhone = (EditText) findViewById(R.id.et_phone);
        tvBirthday = (TextView) findViewById(R.id.tv_birthday);
        etGoal = (EditText) findViewById(R.id.et_goal);

        tvResult = (TextView) findViewById(R.id.tv_result);
        etResult = (EditText) findViewById(R.id.et_result);
        tvDigest = (TextView) findViewById(R.id.tv_digest);
        etDigest = (EditText) findViewById(R.id.et_digest);
        tvProject = (TextView) findViewById(R.id.tv_project);
        etProject = (EditText) findViewById(R.id.et_project);

        tvReport = (TextView) findViewById(R.id.tv_report);
        attachmentLayout = (LinearLayout) findViewById(R.id.attachment_layout);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        cbNotice = (CheckBox) findViewById(R.id.cb_notice);

        // Submitting is possible only while the notice checkbox is ticked; unticking greys the
        // button and disables it again.
        cbNotice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btnSubmit.setEnabled(true);
                    btnSubmit.setBackgroundResource(R.drawable.corner_button);
                } else {
                    btnSubmit.setEnabled(false);
                    btnSubmit.setBackgroundResource(R.drawable.corner_button_gray);
                }
            }
        });
        tvOfficeDay.setOnClickListener(this);
        tvOfficeTime.setOnClickListener(this);
        tvOfficeType.setOnClickListener(this);
        tvVoucher.setOnClickListener(this);
        tvDoctorLevel.setOnClickListener(this);
        tvSpecDoctor.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        // Urgency is a price key, so each change stores ifUrgent, updates the tip and reprices.
        // getIfUrgent's setChecked calls also reach this listener, so ifUrgent follows the option
        // it enables.
        rgJiaji.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == rbYes.getId()) {
                    ifUrgent = true;
                    tvOfficeTips.setText("加急会诊在24小时内完成");
                } else {
                    ifUrgent = false;
                    tvOfficeTips.setText("会诊将在72小时内完成，会诊时间为30分钟");
                }

                changeThePrice();
            }
        });
        urgentLayout = (LinearLayout) findViewById(R.id.urgentLayout);
        // Deletes the long-pressed attachment after confirmation; the bounds check skips a stale
        // index, the bitmap is recycled before the entry is dropped, and the grid is rebuilt
        // either way.
        chooseAlertDialog = new ChooseAlertDialog(this) {

            @Override
            protected void ok() {
                if (attachmentPosition != -1 && attachmentPosition < uploadFiles.size()) {
                    if (uploadFiles.get(attachmentPosition).bitmap != null) {
                        uploadFiles.get(attachmentPosition).bitmap.recycle();
                    }
                    uploadFiles.remove(attachmentPosition);
                }
                chooseAlertDialog.dismiss();
                addAttachment();
            }
        };
    }

    @Override
    protected void onStartRequest(int requestCode) {

    }

    /**
     * Opens a birthday picker that starts from the stored year, month and day, filled in with
     * today's date if unset, and writes the choice into the given view.
     */
    private void setBirthDay(final TextView delay_date) {
        Calendar c = Calendar.getInstance();
        if (year == -1) {
            year = c.get(Calendar.YEAR); // 获取当前年份
        }
        if (month == -1) {
            month = c.get(Calendar.MONTH);// 获取当前月份
        }
        if (date == -1) {
            date = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
        }

        new DatePickerDialog(RemoteConsultSubmitActivity.this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int yearchosen, int monthOfYear, int dayOfMonth) {
                // monthOfYear counts from 0, hence the +1; parts are not zero-padded, so month
                // index 2 with day 5 gives "-3-5", which checkData's lenient yyyy-MM-dd parse
                // still reads.
                delay_date.setText(yearchosen + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
            }

        }, year, month, date).show();
    }

    /**
     * Dispatches server replies by request code. Form data that parses into a model fills the
     * form; code 203 instead reparses the raw JSON and opens the profile screen; any other failure
     * toasts the server message.
     */
    @Override
    protected void onSuccess(String json, int requestCode) {
        ResultBean resultBean = ResultUtil.getResult(json, false);
        Log.d("json", json);
        Gson gson = new Gson();
        switch (requestCode) {
            case GET_INFO_TAG:// 获取基本信息
                if (resultBean.isSuccess()) {
                    try {
                        isBaseDataSuccess = true;
                        // Any exception while parsing or filling the form is only printed;
                        // isBaseDataSuccess is already true by then and the form stays partly
                        // filled.
                        remoteConsultModel = GsonUtils.getSingleBean(resultBean.getResult(), RemoteConsultModel.class);
                        if (remoteConsultModel != null) {
                            setContentData(remoteConsultModel);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // For code 203 the raw reply is read again by hand, so that its "data" object
                    // can be turned into a model holding the user's details for improveMyInfo.
                    if (resultBean.getCode() == 203) {

                        isBaseDataSuccess = false;
                        ResultBean resultBean1 = new ResultBean();
                        if (json != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                // 解析json
                                if (jsonObject.has("code")) {
                                    resultBean1.setCode(jsonObject.getInt("code"));
                                }
                                if (jsonObject.has("code")) {
                                    resultBean1.setSuccess(true);
                                    if (jsonObject.has("msg")) {
                                        // The server's msg is toasted before the model is built,
                                        // so the user sees it even when "data" is missing.
                                        ToastUtil.show(jsonObject.getString("msg"));
                                    }
                                    if (jsonObject.has("data")) {
                                        resultBean1.setResult(jsonObject.getString("data"));
                                    }
                                    if (jsonObject.has("msg")) {
                                        resultBean1.setMsg(jsonObject.getString("msg"));
                                    }
                                } else {
                                    if (jsonObject.has("msg")) {
                                        resultBean1.setMsg(jsonObject.getString("msg"));
                                    }
                                }
                                // When "data" is absent the result stays null, and Gson returns
                                // null for a null string, so no profile screen opens in that case.
                                remoteConsultModel = gson.fromJson(resultBean1.getResult(), RemoteConsultModel.class);
                                if (remoteConsultModel != null) {
                                    improveMyInfo(remoteConsultModel);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Toast.makeText(this, resultBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // Builds a type 5 PaymentModel whose body and subject name the hospital and
            // department; a positive price opens the payment screen, any other price opens the
            // consultation list.
            case SUBMIT_TAG:
                if (resultBean.isSuccess()) {
                    try {
                        JSONObject jsonObject = new JSONObject(resultBean.getResult());
                        String orderNo = jsonObject.getString("orderNo");
                        double price = jsonObject.getDouble("price");

                        PaymentModel paymentModel = new PaymentModel();
                        paymentModel.setType(5);
                        paymentModel.setBody("申请" + remoteConsultModel.hospitalName + remoteConsultModel.departmentName + "的远程会诊");
                        paymentModel.setOut_trade_no(orderNo);

                        paymentModel.setSubject("申请" + remoteConsultModel.hospitalName + remoteConsultModel.departmentName + "的远程会诊");
                        paymentModel.setTotal_fee(price);
                        if (price > 0) {
                            Intent intent = new Intent(this, PaymentActivity.class);
                            intent.putExtra("PaymentModel", paymentModel);
                            startActivity(intent);
                        } else {
                            startActivity(new Intent(this, MyRemoteAndConsultationListActivity.class));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(this, resultBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onFailure(int requestCode) {

    }

    /**
     * Fills the form from the model and then derives the defaults. The order matters: the doctor's
     * tag and title text must be in place before getOfficeType, since it needs the tag and matches
     * appointed rows by title text; the mode tag must exist before getDoctorLevel; and
     * changeThePrice runs last, once every tag is settled.
     */
    private void setContentData(RemoteConsultModel remoteConsultModel) {

        if (!TextUtils.isEmpty(remoteConsultModel.doctorName)) {
            // 医生姓名
            tvHospitalDoctor.setText(remoteConsultModel.doctorName + " ");
        }
        tvHospitalDept.setText(remoteConsultModel.departmentName + " " + remoteConsultModel.hospitalName);
        if (!TextUtils.isEmpty(remoteConsultModel.address)) {
            // 医院地址
            tvHospitalAddress.setText(remoteConsultModel.address);
        }

        // 会诊日期
        tvOfficeDay.setText(remoteConsultModel.minDate);
        // A named doctor locks the doctor field and marks the request as appointed; the doctorList
        // defaults below may still override this.
        if (!TextUtils.isEmpty(remoteConsultModel.doctorName)) {
            appointFlag = true;
            iFAppointDoctor = true;
            // 指定医生
            tvSpecDoctor.setText(remoteConsultModel.doctorName);
            tvSpecDoctor.setTag(dotId);
            tvSpecDoctor.setEnabled(false);
        }
        // 医生级别
        if (!TextUtils.isEmpty(remoteConsultModel.doctorTitle)) {
            tvDoctorLevel.setText(remoteConsultModel.doctorTitle);
            tvDoctorLevel.setTag(remoteConsultModel.doctorTitleCode);
            tvDoctorLevel.setEnabled(false);
        }
        // 咨询人姓名
        tvName.setText(remoteConsultModel.realName);
        // 咨询人性别
        int sex = remoteConsultModel.sex;
        String sexStr = "";
        // Any sex value other than 1 is shown as female; the tag keeps the raw int, which
        // submitData turns back into a number.
        if (sex == 1) {
            sexStr = "男";
        } else {
            sexStr = "女";
        }
        tvSex.setText(sexStr);
        // 存储在tag中
        tvSex.setTag(sex);

        // 身份证号
        etIdcard.setText(remoteConsultModel.cardId);
        etPhone.setText(remoteConsultModel.mobileNo);
        // 生日
        tvBirthday.setText(remoteConsultModel.birthday);

        // The birthday and sex pickers are wired only here, so they respond only after form data
        // has loaded.
        tvBirthday.setOnClickListener(this);// 设置点击监听为日历对话框
        tvSex.setOnClickListener(this);

        // From here on the pickers and pricing work on the model's lists, not the empty initial
        // ones.
        doctorList = remoteConsultModel.doctorList;
        priceList = remoteConsultModel.priceList;
        consultationTimeList = remoteConsultModel.consultationTimeList;
        allowCardList = remoteConsultModel.allowCardList;

        {
            // The first doctor entry is the default; code "-1" stands for no appointed doctor and
            // leaves the title choosable, while a real doctor fixes the title to that doctor's
            // titleName and titleCode.
            if (doctorList.size() > 0) {
                RemoteConsultDoctorListModel doctorListModel = doctorList.get(0);
                tvSpecDoctor.setText(doctorListModel.value);
                tvSpecDoctor.setTag(doctorListModel.code);

                if ("-1".equals(doctorListModel.code)) {
                    appointFlag = false;
                    iFAppointDoctor = false;
                    tvDoctorLevel.setEnabled(true);
                } else {
                    appointFlag = true;
                    iFAppointDoctor = true;
                    tvDoctorLevel.setEnabled(false);
                    tvDoctorLevel.setText(doctorListModel.titleName);
                    tvDoctorLevel.setTag(doctorListModel.titleCode);
                }
            }
            // The first time slot is the default; its code in the tag is what submitData sends as
            // ConsultationTime.
            if (consultationTimeList.size() > 0) {
                DictionaryBean bean = consultationTimeList.get(0);
                tvOfficeTime.setText(bean.getValue());
                tvOfficeTime.setTag(bean.getCode());
            }
            getOfficeType();
            getDoctorLevel();

            // Choosing a specific doctor is allowed only for the video consultation mode; the mode
            // picker applies the same rule after each pick.
            if (tvOfficeType.getText().toString().equals("视频会诊")) {
                tvSpecDoctor.setEnabled(true);
            } else {
                tvSpecDoctor.setEnabled(false);
            }
            // 默认不加急，"否"选项保持可选
            rbNo.setEnabled(true);
            // The first allowed card becomes the default voucher; its cardType tag is sent as
            // cardType, and the number row is shown only when the card carries a number.
            if (allowCardList.size() > 0) {
                RemoteConsultAllowListModel model = allowCardList.get(0);
                tvVoucher.setText(model.cardName);
                tvVoucher.setTag(model.cardType);
                if (!TextUtils.isEmpty(model.cardNo)) {
                    vouchernum_laytout.setVisibility(View.VISIBLE);
                    tvVoucherNum.setText(model.cardNo);
                }
            }
            // 如果是体验会员 则会员价格划线
            if (remoteConsultModel.IsExperience) {
                tvVipprice.getPaint().setFlags(tvVipprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                tvNovipprice.getPaint().setFlags(tvNovipprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            changeThePrice();
        }
    }

    /**
     * Fills the mode map for the current appointment state from the price rows. Without an
     * appointment every non-appointed row's mode goes into falseModeMap; with one, only appointed
     * rows whose doctorTitle equals the shown title text go into trueModeMap. The view ends up on
     * the last matching row, so with rows video then phone, both non-appointed, the view shows
     * phone. It does nothing while the doctor tag is null.
     */
    private void getOfficeType() {

        if (tvSpecDoctor.getTag() != null) {
            for (int i = 0; i < priceList.size(); i++) {

                if (!priceList.get(i).iFAppointDoctor && !iFAppointDoctor) {
                    falseModeMap.put(priceList.get(i).modeName, priceList.get(i).modeCode);
                    tvOfficeType.setText(priceList.get(i).modeName);
                    tvOfficeType.setTag(priceList.get(i).modeCode);

                } else if (priceList.get(i).doctorTitle.equals(tvDoctorLevel.getText() + "") && iFAppointDoctor && priceList.get(i).iFAppointDoctor) {
                    trueModeMap.put(priceList.get(i).modeName, priceList.get(i).modeCode);
                    tvOfficeType.setText(priceList.get(i).modeName);
                    tvOfficeType.setTag(priceList.get(i).modeCode);

                }
            }
        }
    }

    /**
     * Sets the title for the chosen mode. Without an appointment it collects the titles of
     * non-appointed rows of that mode into falseDoctorTitleMap and shows the first one; with an
     * appointment it finds the shown doctor by name in doctorList and uses that doctor's title. It
     * needs both the doctor tag and the mode tag.
     */
    private void getDoctorLevel() {
        if (tvSpecDoctor.getTag() != null && tvOfficeType.getTag() != null) {
            RemoteConsultPriceListModel remoteConsultPriceListModel = new RemoteConsultPriceListModel();

            remoteConsultPriceListModel.modeCode = tvOfficeType.getTag().toString();
            remoteConsultPriceListModel.ifUrgent = ifUrgent;
            remoteConsultPriceListModel.iFAppointDoctor = iFAppointDoctor;

            // Unlike getOfficeType, which keeps the last match, only the first matching row sets
            // the shown title.
            boolean isSetted = false;
            for (int i = 0; i < priceList.size(); i++) {
                RemoteConsultPriceListModel model = priceList.get(i);
                if (model.modeCode.equals(remoteConsultPriceListModel.modeCode) && !priceList.get(i).iFAppointDoctor && !iFAppointDoctor) {
                    falseDoctorTitleMap.put(priceList.get(i).doctorTitle, priceList.get(i).doctorTitleCode);
                    if (!isSetted) {
                        tvDoctorLevel.setText(priceList.get(i).doctorTitle);
                        tvDoctorLevel.setTag(priceList.get(i).doctorTitleCode);
                        isSetted = true;
                    }
                }
            }
            if (iFAppointDoctor) {
                for (int j = 0; j < doctorList.size(); j++) {
                    if (tvSpecDoctor.getText().toString().equals(doctorList.get(j).value)) {
                        tvDoctorLevel.setText(doctorList.get(j).titleName);
                        tvDoctorLevel.setTag(doctorList.get(j).titleCode);
                    }
                }
            }
        }
    }

    /**
     * Disables both urgency options and re-enables the ones that some row for the current mode,
     * appointment state and title offers, checking each as it goes. If both kinds of row exist,
     * both options are enabled and the later row's check wins; if none match, both stay disabled
     * and the previous check, and so ifUrgent, is left as it was.
     */
    private void getIfUrgent() {
        rbYes.setEnabled(false);
        rbNo.setEnabled(false);
        if (tvOfficeType.getTag() != null && tvDoctorLevel.getTag() != null) {
            RemoteConsultPriceListModel remoteConsultPriceListModel = new RemoteConsultPriceListModel();

            remoteConsultPriceListModel.modeCode = tvOfficeType.getTag().toString();
            remoteConsultPriceListModel.iFAppointDoctor = iFAppointDoctor;
            remoteConsultPriceListModel.doctorTitleCode = tvDoctorLevel.getTag().toString();

            for (int i = 0; i < priceList.size(); i++) {
                RemoteConsultPriceListModel model = priceList.get(i);
                if (model.modeCode.equals(remoteConsultPriceListModel.modeCode) && model.iFAppointDoctor == remoteConsultPriceListModel.iFAppointDoctor && model.doctorTitleCode.equals(remoteConsultPriceListModel.doctorTitleCode)) {

                    if (priceList.get(i).ifUrgent) {
                        rbYes.setEnabled(true);
                        rbYes.setChecked(true);
                    } else {
                        rbNo.setEnabled(true);
                        rbNo.setChecked(true);
                    }

                }
            }
        }
    }

    /**
     * Copies the user's details from the 203 reply into a RemoteBean, passed as a Serializable
     * inside a Bundle under "bundle", and waits for the result under IMPROVE_TAG.
     */
    private void improveMyInfo(RemoteConsultModel remoteConsultModel) {
        RemoteBean bean = new RemoteBean();
        bean.setRealName(remoteConsultModel.realName);
        bean.setSex(remoteConsultModel.sex);
        bean.setCardId(remoteConsultModel.cardId);
        bean.setMobileNo(remoteConsultModel.mobileNo);
        bean.setBirthday(remoteConsultModel.birthday);
        bean.setAddress(remoteConsultModel.address);
        Intent intent = new Intent(this, ImproveMyInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("remoteBean", bean);
        intent.putExtra("bundle", bundle);
        startActivityForResult(intent, IMPROVE_TAG);

    }

    /**
     * The dialog is built once, starting at today, and reused, so later opens start from the last
     * choice; minDate is not applied here but is checked by checkData.
     */
    private void createDatePickerDialog() {
        Calendar calendar = Calendar.getInstance();
        if (datePickerDialog == null) {
            datePickerDialog = new DatePickerDialog(this, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DATE));
        }
        datePickerDialog.show();
    }

    /**
     * A LinkedHashMap keeps the server's order of time slots, while two slots with the same label
     * collapse into one that keeps the later code; an empty list shows no dialog.
     */
    private void createTimePickerDialog(ArrayList<DictionaryBean> consultationTimeList) {
        final LinkedHashMap<String, String> timeMap = new LinkedHashMap<String, String>();
        final ArrayList<String> timeList = new ArrayList<String>();
        for (DictionaryBean bean : consultationTimeList) {
            timeMap.put(bean.getValue(), bean.getCode());
        }
        for (Map.Entry<String, String> entry : timeMap.entrySet()) {
            timeList.add(entry.getKey());
        }
        if (timeList.size() > 0) {

            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                    timeList);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("选择日期").setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    tvOfficeTime.setText(timeList.get(which));
                    tvOfficeTime.setTag(timeMap.get(timeList.get(which)));
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Lists the allowed cards by name, where a repeated name keeps the later card. A pick always
     * sets the name and cardType tag, but the number row is shown, and the price refreshed, only
     * when the card has a number; otherwise the row keeps its earlier state and text.
     */
    private void createAllowCardDialog(ArrayList<RemoteConsultAllowListModel> allowCardList) {
        final LinkedHashMap<String, RemoteConsultAllowListModel> hashMap = new LinkedHashMap<String, RemoteConsultAllowListModel>();
        final ArrayList<String> list = new ArrayList<String>();
        for (RemoteConsultAllowListModel model : allowCardList) {
            hashMap.put(model.cardName, model);
        }
        for (Map.Entry<String, RemoteConsultAllowListModel> entry : hashMap.entrySet()) {
            list.add(entry.getKey());
        }
        if (list.size() > 0) {

            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                    list);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("选择就诊凭证类型").setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    RemoteConsultAllowListModel model = hashMap.get(list.get(which));
                    tvVoucher.setText(list.get(which));
                    tvVoucher.setTag(model.cardType);
                    if (!TextUtils.isEmpty(model.cardNo)) {
                        vouchernum_laytout.setVisibility(View.VISIBLE);
                        tvVoucherNum.setText(model.cardNo);
                        changeThePrice();
                    }
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * After a mode is picked, the title is refreshed for it, the doctor field is unlocked only for
     * video, and then urgency and price follow; each of these steps reads the tag the step before
     * it set.
     */
    private void createModeDialog(final HashMap<String, String> modeMap) {
        final ArrayList<String> list = new ArrayList<String>();
        for (Map.Entry<String, String> entry : modeMap.entrySet()) {
            list.add(entry.getKey());
        }
        if (list.size() > 0) {

            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                    list);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("选择会诊类型").setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    tvOfficeType.setText(list.get(which));
                    tvOfficeType.setTag(modeMap.get(list.get(which)));
                    getDoctorLevel();
                    if (list.get(which).equals("视频会诊")) {
                        tvSpecDoctor.setEnabled(true);
                    } else {
                        tvSpecDoctor.setEnabled(false);
                    }

                    getIfUrgent();
                    changeThePrice();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * A new title changes which rows match, so urgency is checked again before repricing.
     */
    private void createDoctorTitleDialog(final HashMap<String, String> doctorTitleMap) {
        final ArrayList<String> list = new ArrayList<String>();
        for (Map.Entry<String, String> entry : doctorTitleMap.entrySet()) {
            list.add(entry.getKey());
        }
        if (list.size() > 0) {

            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                    list);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("选择医生级别").setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    tvDoctorLevel.setText(list.get(which));
                    tvDoctorLevel.setTag(doctorTitleMap.get(list.get(which)));
                    getIfUrgent();
                    changeThePrice();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }

    }

    /**
     * Lists doctors by name, where a repeated name keeps the later entry. A pick sets the doctor,
     * the doctor's own title and dotId, which Integer.valueOf parses from the code, and "-1"
     * switches back to no appointment and clears the header name. Defaults then come from the
     * first entry of the matching maps before the whole chain runs again.
     */
    private void createDoctorListDialog(ArrayList<RemoteConsultDoctorListModel> doctorList) {
        final LinkedHashMap<String, RemoteConsultDoctorListModel> timeMap = new LinkedHashMap<String, RemoteConsultDoctorListModel>();
        final ArrayList<String> timeList = new ArrayList<String>();
        for (RemoteConsultDoctorListModel bean : doctorList) {
            timeMap.put(bean.value, bean);
        }
        for (Map.Entry<String, RemoteConsultDoctorListModel> entry : timeMap.entrySet()) {
            timeList.add(entry.getKey());
        }
        if (timeList.size() > 0) {

            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                    timeList);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("选择指定医师").setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    RemoteConsultDoctorListModel model = timeMap.get(timeList.get(which));
                    tvSpecDoctor.setText(timeList.get(which));
                    tvSpecDoctor.setTag(model.code);
                    tvDoctorLevel.setText(model.titleName);
                    tvDoctorLevel.setTag(model.titleCode);
                    dotId = Integer.valueOf(model.code);
                    if (model.code.equals("-1")) {
                        iFAppointDoctor = false;
                        appointFlag = false;
                        tvDoctorLevel.setEnabled(true);
                        tvHospitalDoctor.setText("");
                    } else {
                        tvDoctorLevel.setEnabled(false);
                        iFAppointDoctor = true;
                        appointFlag = true;
                        tvHospitalDoctor.setText(timeList.get(which) + " ");
                    }
                    if (appointFlag) {
                        // Each loop takes only the first entry that the map's iteration yields and
                        // then stops; an empty map leaves the views as they were.
                        for (Map.Entry<String, String> entry : trueModeMap.entrySet()) {
                            tvOfficeType.setText(entry.getKey());
                            tvOfficeType.setTag(entry.getValue());
                            break;
                        }
                    } else {
                        for (Map.Entry<String, String> entry : falseDoctorTitleMap.entrySet()) {
                            tvDoctorLevel.setText(entry.getKey());
                            tvDoctorLevel.setTag(entry.getValue());
                            break;
                        }
                        for (Map.Entry<String, String> entry : falseModeMap.entrySet()) {
                            tvOfficeType.setText(entry.getKey());
                            tvOfficeType.setTag(entry.getValue());
                            break;
                        }
                    }
                    // Rerunning the chain in this order may overwrite the defaults just set:
                    // getOfficeType can change the mode, getDoctorLevel the title, getIfUrgent the
                    // urgency, and the price is taken last.
                    getOfficeType();
                    getDoctorLevel();
                    getIfUrgent();
                    changeThePrice();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Finds the first price row that matches mode, appointment, urgency and title code, shows both
     * prices with "免费" for zero, and stores the member price in totalFee. With no match, or with a
     * tag unset, the labels and totalFee keep their old values; a member price of 0 leaves
     * totalFee at 0, which checkData rejects.
     */
    private void changeThePrice() {
        if (tvOfficeType.getTag() != null && tvDoctorLevel.getTag() != null) {
            RemoteConsultPriceListModel remoteConsultPriceListModel = new RemoteConsultPriceListModel();

            remoteConsultPriceListModel.modeCode = tvOfficeType.getTag().toString();
            remoteConsultPriceListModel.ifUrgent = ifUrgent;
            remoteConsultPriceListModel.iFAppointDoctor = iFAppointDoctor;
            remoteConsultPriceListModel.doctorTitleCode = tvDoctorLevel.getTag().toString();

            for (int i = 0; i < priceList.size(); i++) {
                RemoteConsultPriceListModel model = priceList.get(i);
                if (model.modeCode.equals(remoteConsultPriceListModel.modeCode) && model.iFAppointDoctor == remoteConsultPriceListModel.iFAppointDoctor && model.ifUrgent == remoteConsultPriceListModel.ifUrgent && model.doctorTitleCode.equals(remoteConsultPriceListModel.doctorTitleCode)) {
                    tvNovipprice.setText((Double.valueOf(model.nonMemberPrice) > 0 ? model.nonMemberPrice + "元" : "免费"));
                    totalFee = model.memberPrice;
                    tvVipprice.setText((Double.valueOf(model.memberPrice) > 0 ? model.memberPrice + "元" : "免费"));
                    break;
                }
            }
        }

    }

    //用于判断Sex的，键为性别，值为存储到服务器的值
    HashMap<String, String> maps = new HashMap<String, String>();

    /**
     * Offers the keys of maps in HashMap order; the pick stores the code string ("1" or "0") in
     * the tag, replacing the int that setContentData put there.
     */
    private void showSexDialog() {
        LinkedList<String> arrayList = new LinkedList<String>();
        for (Map.Entry<String, String> entry : maps.entrySet()) {
            arrayList.add(entry.getKey());
        }
        String[] items = new String[arrayList.size()];
        final String[] result = arrayList.toArray(items);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(result, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tvSex.setText(result[which]);
                tvSex.setTag(maps.get(result[which]));
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }


    /**************************************************************
     * 提交订单
     **************************************************************/
    private boolean checkIsEmpty(TextView textView) {
        // Trimming makes whitespace-only text count as empty.
        return TextUtils.isEmpty(textView.getText().toString().trim());
    }


    /**
     * Checks the fields in a fixed order and toasts only the first failure; the result is true
     * only when every check passes, and it becomes the guard for submitData.
     */
    private boolean checkData() {
        boolean z = false;
        if (checkIsEmpty(tvOfficeDay)) {
            showToast("会诊日期不能为空");
        } else if (!ValidateUtil.validateBetweenDateAndDate(remoteConsultModel.minDate, tvOfficeDay.getText().toString())) {
            showToast("会诊日期不能小于会诊最小日期");
        } else if (checkIsEmpty(tvOfficeTime)) {
            showToast("会诊时间不能为空");
        } else if (checkIsEmpty(tvOfficeType)) {
            showToast("会诊类型不能为空");
        } else if (checkIsEmpty(tvDoctorLevel)) {
            showToast("医生级别不能为空");
        } else if (checkIsEmpty(tvVoucher)) {
            showToast("就诊凭证不能为空");
        } else if (vouchernum_laytout.getVisibility() == View.VISIBLE
                && checkIsEmpty(tvVoucherNum)) {
            showToast("就诊凭证号码不能为空");
        } else if (TextUtils.isEmpty(etIdcard.getText().toString())) {
            etIdcard.requestFocus();
            ToastUtil.show(getString(R.string.idcard_rule));
        } else if (!ValidateUtil.validateIdCard(etIdcard.getText().toString())) {
            ToastUtil.show(getString(R.string.idcard_is_not_valid));
            etIdcard.requestFocus();
        } else if (TextUtils.isEmpty(etPhone.getText().toString())) {
            etPhone.requestFocus();
            ToastUtil.show(getString(R.string.mobile_phone_can_not_be_empty));
        } else if (!ValidateUtil.validateMobilePhone(etPhone.getText().toString())) {
            etPhone.requestFocus();
            ToastUtil.show(getString(R.string.mobilePhone_is_not_valid));
        } else {
            // A birthday later than now is rejected, but a parse error is swallowed, so an empty
            // or unparseable birthday passes this step.
            try {
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                Date dt1 = df.parse(tvBirthday.getText().toString());
                Date dt2 = new Date();
                if (dt1.getTime() > dt2.getTime()) {
                    showToast("不能输入大于当天的生日");
                    return z;
                }
            } catch (Exception ex) {
            }

            if (checkIsEmpty(etGoal)) {
                showToast("会诊目的不能为空");
            } else if (checkIsEmpty(etResult)) {
                showToast("初诊结果不能为空");
            } else if (checkIsEmpty(etDigest)) {
                showToast("病情摘要不能为空");
            } else if (checkIsEmpty(etProject)) {
                Toast.makeText(this, "目前治疗方案不能为空", Toast.LENGTH_SHORT).show();
            } else if (uploadFiles == null || uploadFiles.size() <= 0) {
                showToast("请选择附件");
            } else if (totalFee <= 0) {
                showToast("请重新选择会诊服务");
            } else {
                z = true;
            }

        }
        return z;
    }

    /**
     * After checkData passes, builds the form JSON and posts it as a multipart request with every
     * attachment; the reply goes to parserJson, and a network failure shows the no_network toast.
     * A JSONException is only printed, and nothing is sent.
     */
    private void submitData() {
        if (checkData()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("Applicant", tvName.getText().toString());
                jsonObject.put("cardType", tvVoucher.getTag());
                jsonObject.put("idCard", etIdcard.getText().toString());
                jsonObject.put("phoneNo", etPhone.getText().toString());
                jsonObject.put("BirthDate", tvBirthday.getText());
                jsonObject.put("ConsultationDate", tvOfficeDay.getText());
                jsonObject.put("ConsultationPurpose", etGoal.getText().toString());
                // The field named ConsultationResult carries the consultation mode's display text.
                jsonObject.put("ConsultationResult", tvOfficeType.getText());
                // checkData checks only the time's text, so this relies on the tag having been set
                // by setContentData or the time picker.
                jsonObject.put("ConsultationTime", tvOfficeTime.getTag().toString());
                jsonObject.put("CurrentTreatmentOptions", etProject.getText().toString());
                // deptId is -1 when the screen was opened for a doctor, so the department then
                // comes from the loaded model.
                if (deptId == -1) {
                    jsonObject.put("DepartMentID", remoteConsultModel.departmentId);
                } else {
                    jsonObject.put("DepartMentID", deptId);
                }
                jsonObject.put("DoctorIDS", dotId);
                jsonObject.put("DoctorTitle", tvDoctorLevel.getTag().toString());
                jsonObject.put("GroupConsultationMode", tvOfficeType.getTag().toString());
                jsonObject.put("ID", 0);
                jsonObject.put("IfUrgent", ifUrgent);
                jsonObject.put("InitialDiagnosis", etResult.getText().toString());
                jsonObject.put("MemberID", 0);
                // The tag holds an Integer after loading or a String after the sex dialog;
                // toString handles both, and a missing tag counts as 0.
                jsonObject.put("Sex", Integer.parseInt(tvSex.getTag() == null ? "0"
                        : tvSex.getTag().toString()));
                // TotalFee comes from the non-member price label: "150元" becomes 150.0 and "免费"
                // becomes 0.
                String fee = tvNovipprice.getText().toString().replace("元", "");
                jsonObject.put("TotalFee", "免费".equals(fee) ? 0 : Double.parseDouble(fee));
                jsonObject.put("PatientSummary", etDigest.getText().toString());

                AjaxParams params = new AjaxParams();
                // Files go in list order under the names attachment0, attachment1 and so on, so
                // the newest picture is attachment0.
                for (int i = 0; i < uploadFiles.size(); i++) {
                    File file = new File(uploadFiles.get(i).path);
                    params.putFile("attachment" + i, file);
                }
                params.put("requestParams", jsonObject.toString());
                String url = BlueOceanApplication.getInstance().host + "/mobile/addConsultationForm";

                finalHttp.post(url, params, new AjaxCallBack<String>() {

                    @Override
                    public void onStart() {
                        iphoneDialog.show();
                    }

                    @Override
                    public void onSuccess(String t) {
                        iphoneDialog.cancel();
                        parserJson(t);
                    }

                    @Override
                    public void onFailure(Throwable t, String strMsg) {
                        iphoneDialog.cancel();
                        showToast(R.string.no_network);
                    }


                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses the submit reply. A positive price builds a type 5 PaymentModel with an order message
     * and opens the payment screen; a non-positive price or a failed reply toasts the server
     * message. Subject and body are set only when a doctor id is present, and hold the title and
     * doctor name.
     */
    private void parserJson(String t) {
        ResultBean resultBean = ResultUtil.getResult(t, false);
        if (resultBean.isSuccess()) {
            try {
                JSONObject jsonObject = new JSONObject(resultBean.getResult());
                double price = jsonObject.getDouble("price");
                if (price > 0) {
                    String orderNo = jsonObject.getString("orderNo");
                    String result = "订单提交成功，订单号为：" + orderNo + "，请前往支付。";
                    PaymentModel paymentModel = new PaymentModel();
                    paymentModel.setType(5);
                    paymentModel.setResult(result);
                    paymentModel.setOut_trade_no(orderNo);
                    if (dotId != -1) {
                        paymentModel.setSubject(tvDoctorLevel.getText().toString());
                        paymentModel.setBody(tvSpecDoctor.getText().toString());
                    }

                    paymentModel.setTotal_fee(price);
                    if (price > 0) {
                        Intent intent = new Intent(this, PaymentActivity.class);
                        intent.putExtra("PaymentModel", paymentModel);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(this, MyRemoteAndConsultationListActivity.class));
                    }
                } else {
                    Toast.makeText(this, resultBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, resultBean.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Routes clicks: the mode and title dialogs take the appointed or non-appointed maps according
     * to appointFlag, and each popup button first dismisses the popup before starting its action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sex:
                showSexDialog();
                break;
            case R.id.tv_voucher:
                createAllowCardDialog(allowCardList);
                break;
            case R.id.btn_submit:
                submitData();
                break;
            case R.id.tv_birthday:
                setBirthDay(tvBirthday);// 设置日历对话框
                break;
            case R.id.tv_office_day:
                createDatePickerDialog();
                break;
            case R.id.tv_office_time:
                createTimePickerDialog(consultationTimeList);
                break;
            case R.id.tv_office_type:
                if (appointFlag) {
                    createModeDialog(trueModeMap);
                } else {
                    createModeDialog(falseModeMap);
                }
                break;
            case R.id.tv_doctor_level:
                if (appointFlag) {
                    createDoctorTitleDialog(trueDoctorTitleMap);
                } else {
                    createDoctorTitleDialog(falseDoctorTitleMap);
                }
                break;
            case R.id.tv_spec_doctor:
                createDoctorListDialog(doctorList);
                break;
            case R.id.postings_ppw_camera:
                pw.dismiss();
                camera();
                break;
            case R.id.postings_ppw_annex:
                pw.dismiss();
                annex();
                break;
            case R.id.postings_ppw_cancel:
                pw.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void reLoad() {

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Callback of the consultation-date dialog; it writes the date unpadded, in the same form as
     * the birthday.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        tvOfficeDay.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
    }

    /**
     * Rebuilds the attachment grid from scratch: four tiles per row, each square. The size is the
     * screen width minus 10dp of padding on each side and five 10px gaps, divided by four; for
     * example, a width of 1080px at density 3 gives (1080 - 60 - 50) / 4 = 242 after truncation.
     */
    private void addAttachment() {
        float scale = getResources().getDisplayMetrics().density;
        // 每行4张图：减去附件视图左右各10dp的padding及5处10px的间距
        final int imageH = (int) ((screenW - 10 * 2 * scale - 10 * (4 + 1)) / 4);

        attachmentLayout.removeAllViews();
        LinearLayout linearLayout = null;
        for (int i = 0; i < uploadFiles.size(); i++) {
            final int position = i;
            BImageView bImageView = new BImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageH, imageH);
            layoutParams.leftMargin = 10;
            layoutParams.topMargin = 10;
            layoutParams.bottomMargin = 10;
            bImageView.setLayoutParams(layoutParams);
            // A new row starts at every fourth index, so indexes 0 to 3 share the first row and
            // index 4 opens the second.
            if (i % 4 == 0) {
                linearLayout = new LinearLayout(this);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                attachmentLayout.addView(linearLayout);
            }
            bImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            bImageView.setImageBitmap(uploadFiles.get(i).bitmap);
            linearLayout.addView(bImageView);

            bImageView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // Long-press records which tile to delete and asks for confirmation; returning
                    // false leaves the event unconsumed.
                    attachmentPosition = position;
                    chooseAlertDialog.setMessageText("确定删除图片吗？");
                    chooseAlertDialog.show();
                    return false;
                }
            });
        }

        // The add tile appears unless there are exactly five files. It opens a new row when the
        // count is a multiple of four, which also covers the empty grid where no row exists yet,
        // and otherwise joins the last row: three files put it fourth in row one, four files put
        // it in a new row.
        if (uploadFiles.size() != 5) {
            BImageView bImageView = new BImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageH, imageH);
            layoutParams.leftMargin = 10;
            layoutParams.topMargin = 10;
            layoutParams.bottomMargin = 10;
            bImageView.setLayoutParams(layoutParams);
            bImageView.setImageResource(R.drawable.picture_icon_add);

            if (uploadFiles.size() % 4 == 0) {
                linearLayout = new LinearLayout(this);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.addView(bImageView);
                attachmentLayout.addView(linearLayout);
            } else {
                linearLayout.addView(bImageView);
            }
            bImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Shows the full-screen chooser popup centred over the main layout.
                    pw.showAtLocation(viewLayout, Gravity.CENTER, 0, 0);
                }
            });
        }
    }

    /**
     * Builds the full-screen camera/album/cancel popup once. A touch that the buttons do not take
     * reaches the content view and dismisses the popup, and the back key on the inner view also
     * dismisses it instead of leaving the screen.
     */
    private void initPPW() {
        View view = LayoutInflater.from(this).inflate(R.layout.postings_ppw, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        camera = (Button) view.findViewById(R.id.postings_ppw_camera);
        annex = (Button) view.findViewById(R.id.postings_ppw_annex);
        cancel = (Button) view.findViewById(R.id.postings_ppw_cancel);
        camera.setOnClickListener(this);
        annex.setOnClickListener(this);
        cancel.setOnClickListener(this);
        pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pw.setFocusable(true);// 获取焦点
        pw.setOutsideTouchable(true);
        pw.getContentView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                pw.dismiss();
                return true;
            }
        });

        // 监听菜单的按键
        View btnlayout = view.findViewById(R.id.calendar_view);
        btnlayout.setFocusableInTouchMode(true);
        btnlayout.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // 如果PopupWindow已打开
                    if (pw != null) {
                        pw.dismiss();
                    }

                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Creates a new cache file and asks the camera to write into it through EXTRA_OUTPUT; request
     * code 258 brings the result back to onActivityResult, and any exception while starting shows
     * the not_found_picture toast.
     */
    private void camera() {
        Intent cameraintent;
        try {
            tempFile = getPhotoFileName();
            cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
            startActivityForResult(cameraintent, 258);
        } catch (Exception e) {
            showToast(R.string.not_found_picture);
            e.printStackTrace();
        }
    }

    /**
     * Opens the gallery for any image type; the pick returns under IMAGE_CODE.
     */
    private void annex() {
        Intent getAlbum = new Intent(Intent.ACTION_PICK);
        getAlbum.setType(IMAGE_TYPE);
        getAlbum.putExtra("return-data", true);
        startActivityForResult(getAlbum, IMAGE_CODE);
    }

    private final String IMAGE_TYPE = "image/*";
    private final int IMAGE_CODE = 0;

    /**
     * Wraps the current tempFile, which decodes its preview, puts it first and redraws the grid.
     */
    private void saveImage() {
        UploadFile uploadFile = new UploadFile(tempFile.getAbsolutePath());
        uploadFiles.add(0, uploadFile);
        addAttachment();// 插入图片
    }

    /**
     * Frees every preview bitmap; onDestroy calls it once the activity is torn down.
     */
    private void recycle() {
        for (UploadFile file : uploadFiles) {
            if (file.bitmap != null) {
                file.bitmap.recycle();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera request deletes its unused cache file. After a gallery pick, tempFile
        // points at the user's own picture, which stays.
        if (requestCode == 258 && resultCode == Activity.RESULT_CANCELED) {

            deleteTempFile();
        } else if (requestCode == 258 && resultCode == Activity.RESULT_OK) {// 拍照返回
            UploadFile uploadFile = new UploadFile(tempFile.getAbsolutePath());
            uploadFiles.add(0, uploadFile);
            addAttachment();
        } else if (requestCode == IMAGE_CODE && resultCode == Activity.RESULT_OK) {
            // A gallery pick is turned into a filesystem path through the MediaStore DATA column
            // of the first cursor row; that path is decoded for the preview and later uploaded as
            // a File.
            Uri uri = data.getData();
            if (uri == null) {
                showToast("不支持此操作，请选择正确的方式！");
            } else {
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
                int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                actualimagecursor.moveToFirst();
                String img_path = actualimagecursor.getString(actual_image_column_index);
                {
                    tempFile = new File(img_path);
                    saveImage();
                }
            }
        }  else if (requestCode == IMPROVE_TAG && resultCode == Activity.RESULT_OK) {
            // Reloads the form so it shows the profile the user just completed.
            request();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recycle();
    }

    /**
     * Names the photo from the current time to the second in the app's cache directory; the quoted
     * 'IMG' gives a literal prefix, as in IMG_yyyyMMdd_HHmmss.png.
     */
    @Override
    protected File getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // 图片名
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.CHINA);
        photo_dir = BlueOceanApplication.getInstance().getCacheDirPath();
        return new File(photo_dir, dateFormat.format(date) + ".png");
    }

    /**
     * Removes the camera's target file, if it exists, when no picture was taken.
     */
    protected void deleteTempFile() {
        if (tempFile != null && tempFile.exists()) {
            tempFile.delete();
        }
    }

    /**
     * One attachment: the file path that gets uploaded and a preview bitmap decoded at a quarter
     * of each dimension in ARGB_4444, so a 4000x3000 image decodes to 1000x750. outWidth and
     * outHeight are outputs of decoding and do not cap the size, and an unreadable file leaves the
     * bitmap null.
     */
    public class UploadFile {
        public String path;
        public boolean isAdd;
        public Bitmap bitmap;

        public UploadFile(String path) {
            this.path = path;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.outHeight = 100;
            options.outWidth = 100;
            options.inSampleSize = 4;
            options.inPreferredConfig = Bitmap.Config.ARGB_4444;
            options.inPurgeable = true; // 同时设置才会有效
            options.inInputShareable = true; // 当系统内存不够时候图片自动被回收
            bitmap = BitmapFactory.decodeFile(path, options);
        }
    }

}
