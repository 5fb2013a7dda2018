/*
 * Collects a referral application for a chosen hospital and department. On creation it posts hosId
 * and depId to the form endpoint and fills the patient, hospital and price views from the returned
 * RemoteBean. The user then picks a department, a visit voucher, visit and arrival dates, and up
 * to five images from the camera or gallery. A 203 reply opens the profile-completion screen, and
 * its return repeats the form request until one has succeeded. Submission checks the fields in a
 * fixed order, copies them into applyBean and posts a multipart request; the reply opens payment,
 * the member list, or shows the server message.
 */
package com.obvetec.platform.activity.illtreat;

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

import com.google.gson.Gson;
import com.obvetec.platform.R;
import com.obvetec.platform.activity.PaymentActivity;
import com.obvetec.platform.activity.WebActivity;
import com.obvetec.platform.activity.membercenter.ImproveMyInfoActivity;
import com.obvetec.platform.activity.membercenter.MyRemoteAndConsultationListActivity;
import com.obvetec.platform.application.BlueOceanApplication;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.model.ApplyInfoBean;
import com.obvetec.platform.model.CheckPatientInfo;
import com.obvetec.platform.model.DepBean;
import com.obvetec.platform.model.Doctor_Old;
import com.obvetec.platform.model.PatientOutPatientCard;
import com.obvetec.platform.model.RemoteBean;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.model.VoucherBean;
import com.obvetec.platform.pay.PaymentModel;
import com.obvetec.platform.utils.CommonUtil;
import com.obvetec.platform.utils.IDCardHelper;
import com.obvetec.platform.utils.IphoneDialog;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.utils.ToastUtil;
import com.obvetec.platform.utils.ValidateUtil;
import com.obvetec.platform.widgets.BImageView;
import com.obvetec.platform.widgets.ChooseAlertDialog;
import com.obvetec.platform.widgets.CommonAlertDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The form request is sent with postDialog and its reply is handled in onSuccess, keyed on
 * GETREMOTEINFO. The final submission goes through finalHttp with its own callback and is parsed
 * by parserJson.
 */
public class RemoteSubmitActivity extends BaseHttpActivity {
    private static final String TAG = RemoteSubmitActivity.class.getSimpleName();
    /**
     * Request code for ImproveMyInfoActivity. When that screen returns, onActivityResult sends the
     * form request again if baseInfoSuccess is still false.
     */
    private static final int INPROVE_MYINFO = 4099;
    private static final int POST_PATIENTINFO = 1;
    private static final int POST_DISEASEINFO = 2;
    private static final int POST_CARDTYPE = 3;
    private static final int POST_DEPTANDSPECIALINFO = 4;
    private static final int POST_CARDINFO = 6;
    private static final int POP_TYPE_OFFICE_NAME = 21;
    private static final int POP_TYPE_PHYSICIAN = 22;
    private static final int POP_TYPE_DISEASE = 23;
    private static final int POP_TYPE_VOUCHER_NAME = 24;
    private static final String BIRTHTAG = "BIRTHTAG";
    private static final String VISITTAG = "VISITTAG";
    private static final String ARRIVETAG = "ARRIVETAG";
    /**
     * onActivityResult tells gallery and camera results apart only by these request codes,
     * together with the result code.
     */
    private static final int GET_ALBUM_IMAGE = 101;
    private static final int GET_CAMERA_IMAGE = 102;
    /**
     * Passed to postDialog with the form request and matched in onSuccess to recognise the reply
     * that carries the RemoteBean.
     */
    private static final int GETREMOTEINFO = 103;
    private static final int GET_HOSPAITL = 101;
    private static final int GET_DEPT = 102;

    private TextView nameTV;
    private TextView identityCardTV;
    private TextView birthdayTV;
    private TextView tv_age;
    private RadioGroup sexRG;
    private RadioButton maleButton;
    private RadioButton femaleButton;
    private TextView homeAddTV;
    private TextView mobilePhoneTV;
    private TextView diseaseTV;
    private TextView lastHospitalTV;
    private TextView tranHospitalTV;
    private TextView officeNameTV;
    private TextView visitDateTV;
    private TextView arriveDateTV;
    private TextView tv_voucherType;
    private TextView tv_voucher;
    private LinearLayout laytout_voucher;
    private CheckBox operationCB;
    private CheckBox inHospitalCB;
    private TextView reasonEV;
    private LinearLayout attachmentLayout;
    private EditText et_vouchernum;

    private DatePickerDialog datePickerDialog;
    private DatePickerDialog birthdayPickerDialog;

    private Button submitButton;
    private CommonAlertDialog alertDialog;

    private Doctor_Old doctor;
    private CheckPatientInfo checkPatientInfo;
    private HashMap<String, String> physicianMap = new HashMap<String, String>();
    private HashMap<String, String> officeMap = new HashMap<String, String>();
    private HashMap<String, String> diseaseMap = new HashMap<String, String>();
    private PatientOutPatientCard card = new PatientOutPatientCard();


    /**
     * Read from the launching intent with 0 as the default. It is sent as "hosId" in the form
     * request and as "uuid" in the submission.
     */
    private int hosId;

    private int fromtype;

    private int uuid;

    private int position;

    /**
     * Only used as the prefix of the toast shown when the voucher number row is visible but empty.
     */
    private String voucherType = "诊疗卡";

    private ChooseAlertDialog chooseAlertDialog;

    private LinearLayout viewLayout;

    /**
     * Index of the thumbnail that was last long-pressed. The delete dialog's ok() reads it and
     * bounds-checks it against uploadFiles first.
     */
    private int attachmentPosition;

    /**
     * Full-screen popup offering camera, gallery and cancel. The add tile at the end of the
     * attachment grid opens it.
     */
    private PopupWindow pw;

    private Button camera, cancel, annex;

    private IphoneDialog iphoneDialog;

    /**
     * 申请信息传递
     */
    private ApplyInfoBean applyBean;

    /**
     * Screen width in pixels. It is measured in initView before the first addAttachment call,
     * because the thumbnail size is derived from it.
     */
    private int screenW;

    private CheckBox cb_notice;
    private TextView tvNotice;
    private TextView tvHospitalDept;
    private TextView tvHospitalDoctor;
    private TextView tvHospitalAddress;
    private TextView tvNovipprice;
    private TextView tvVipprice;
    /**
     * 图片路径
     */
    private String photo_dir;
    /**
     * 临时文件需要删除
     */
    private File tempFile;

    /**
     * Null until a form reply is parsed, either from a 203 reply's data or from a successful
     * result. showTypePopup and showOfficePopup check it for null, and submitApply reads its
     * department list.
     */
    private RemoteBean remoteBean;

    /**
     * Set to true only when a GETREMOTEINFO reply succeeds. It keeps a return from the profile
     * screen from repeating a request that already worked.
     */
    private boolean baseInfoSuccess = false;

    /**
     * Newest image first, because saveImage inserts at index 0. This order sets the attachment0,
     * attachment1... part names in the upload. The add tile disappears at five entries, which caps
     * how many can be added.
     */
    private List<UploadFile> uploadFiles = new ArrayList<UploadFile>();
    private int depId;

    /**
     * Pairs the file path that gets uploaded with a down-sampled bitmap that is used only for the
     * grid thumbnail.
     */
    public class UploadFile {
        public UploadFile(String path) {
            super();
            this.path = path;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.outHeight = 100;
            options.outWidth = 100;
            // 缩小采样以减少内存占用
            options.inSampleSize = 4;
            options.inPreferredConfig = Bitmap.Config.ARGB_4444;
            options.inPurgeable = true;
            options.inInputShareable = true;
            // decodeFile returns null when the file cannot be decoded. The delete dialog checks
            // for a null bitmap before recycling it.
            bitmap = BitmapFactory.decodeFile(path, options);
        }

        public Bitmap bitmap;
        public String path;
        public boolean isAdd;
    }

    /**
     * MIME filter for the gallery pick intent built in annex().
     */
    private final String IMAGE_TYPE = "image/*";

    @Override
    protected int getContentView() {
        Intent intent = getIntent();
        hosId = intent.getIntExtra("hosId", 0);
        depId = intent.getIntExtra("depId", 0);
        return R.layout.activity_remote_submit;
    }

    @Override
    protected void initView(View view) {
        nameTV = (TextView) view.findViewById(R.id.tv_name);
        identityCardTV = (TextView) view.findViewById(R.id.tv_identity_card);
        birthdayTV = (TextView) view.findViewById(R.id.tv_birthday);

        sexRG = (RadioGroup) view.findViewById(R.id.rg_sex);

        homeAddTV = (TextView) view.findViewById(R.id.tv_home_add);
        mobilePhoneTV = (TextView) view.findViewById(R.id.tv_mobile_phone);
        diseaseTV = (TextView) view.findViewById(R.id.tv_disease);
        lastHospitalTV = (TextView) view.findViewById(R.id.tv_last_hospital);
        tranHospitalTV = (TextView) view.findViewById(R.id.tv_tran_hospital);
        officeNameTV = (TextView) view.findViewById(R.id.tv_office_name);
        visitDateTV = (TextView) view.findViewById(R.id.tv_visit_date);
        arriveDateTV = (TextView) view.findViewById(R.id.tv_arrive_date);
        tv_voucherType = (TextView) findViewById(R.id.tv_voucherType);
        tv_voucher = (TextView) findViewById(R.id.tv_voucher);
        laytout_voucher = (LinearLayout) findViewById(R.id.voucher_laytout);
        operationCB = (CheckBox) view.findViewById(R.id.cb_referral_operation);
        inHospitalCB = (CheckBox) view.findViewById(R.id.cb_referral_hospital);
        reasonEV = (TextView) view.findViewById(R.id.et_referral_reason);
        attachmentLayout = (LinearLayout) findViewById(R.id.attachment_layout);
        maleButton = (RadioButton) findViewById(R.id.rb_male);
        femaleButton = (RadioButton) findViewById(R.id.rb_female);
        et_vouchernum = (EditText) findViewById(R.id.vouchernum);
        viewLayout = (LinearLayout) findViewById(R.id.view_layout);
        submitButton = (Button) findViewById(R.id.btn_confirm);
        submitButton.setOnClickListener(this);

        tvHospitalDept = (TextView) findViewById(R.id.tv_hospital_dept);
        tvHospitalDoctor = (TextView) findViewById(R.id.tv_hospital_doctor);
        tvHospitalAddress = (TextView) findViewById(R.id.tv_hospital_address);
        tvNovipprice = (TextView) findViewById(R.id.tv_novipprice);
        tvVipprice = (TextView) findViewById(R.id.tv_vipprice);

        tvNotice = (TextView) findViewById(R.id.tv_notice);
        tvNotice.setOnClickListener(this);
        cb_notice = (CheckBox) findViewById(R.id.cb_notice);
        // Submission is possible only while the notice box is checked; unchecking it disables and
        // greys the button. The starting state comes from the layout, because this listener runs
        // only when the box changes.
        cb_notice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    submitButton.setEnabled(true);
                    submitButton.setBackgroundResource(R.drawable.corner_button);
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setBackgroundResource(R.drawable.corner_button_gray);
                }
            }
        });

        // Confirmation dialog for deleting a long-pressed attachment. ok() recycles the
        // thumbnail's native pixels and removes the entry, then addAttachment discards every old
        // image view. Because of that, the recycled bitmap is never drawn again.
        chooseAlertDialog = new ChooseAlertDialog(this) {
            @Override
            protected void ok() {
                // If the stored index is -1 or no longer inside the list, removal is skipped, but
                // the dialog still closes and the grid is redrawn.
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
        chooseAlertDialog.setMessageText("您确定删除吗？");


        initBaseObject();

        // Screen width must be known before addAttachment runs, because each tile's side length is
        // computed from it.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenW = dm.widthPixels;
        // On the first call the list is empty, so only the add tile is drawn.
        addAttachment();
        initPPW();
        setListener(view);
        initRequestDialog();
        initRequestBean();
    }

    /**
     * Sends hosId and depId to the form endpoint under GETREMOTEINFO. onActivityResult calls it
     * again after the profile screen returns if no form reply has succeeded yet.
     */
    private void initBaseObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("hosId", hosId);
            jsonObject.put("depId", depId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        postDialog("/mobile/v2/transferingConsultation_form", jsonObject, GETREMOTEINFO, true);
    }

    private void setViewText() {
        nameTV.setText(remoteBean.getRealName());
        identityCardTV.setText(remoteBean.getCardId());
        remoteBean.getBirthday();
        try {
            // If parsing the card id throws, the message is shown as a toast and the remaining
            // fields are still filled.
            IDCardHelper idCardHelper = new IDCardHelper(remoteBean.getCardId());
            idCardHelper.getAge();
        } catch (Exception e) {
            ToastUtil.show(e.getMessage());
        }
        // When the server gives no minimum date, the visit date defaults to today in yyyy-MM-dd.
        // This text is zero-padded, unlike picker output: month 3, day 5 appears as 03-05 here but
        // 3-5 after a pick.
        if (TextUtils.isEmpty(remoteBean.getMinDate())) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();
            String currentTime = sdf.format(date);
            visitDateTV.setText(currentTime);
        } else {
            visitDateTV.setText(remoteBean.getMinDate());
        }
        birthdayTV.setText(remoteBean.getBirthday().toString());
        // performClick also fires the RadioGroup listener, so applyBean.sex becomes "1" or "0".
        // Any value other than 0 or 1 leaves both buttons as they were.
        if (remoteBean.getSex() == 1) {
            maleButton.performClick();
        } else if (remoteBean.getSex() == 0) {
            femaleButton.performClick();
        }

        homeAddTV.setText(remoteBean.getAddress());
        mobilePhoneTV.setText(remoteBean.getMobileNo());
        tranHospitalTV.setText(remoteBean.getHospitalName());
        officeNameTV.setText(remoteBean.getDepartmentName());

        tvHospitalAddress.setText(remoteBean.getHosptalAddressDetail());

        tvHospitalDept.setText(remoteBean.getDepartmentName() + " " + remoteBean.getHospitalName());

        // Only one of the two prices is struck through: the gold price when isExperience is true,
        // otherwise the experience price. OR-ing keeps the paint's existing flags.
        if (remoteBean.getIsExperience()) {
            tvVipprice.getPaint().setFlags(tvVipprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            tvNovipprice.getPaint().setFlags(tvNovipprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // A price above 0 is formatted by doubleTranstoStr and suffixed with 元. A price of 0 or
        // less is shown as 免费 instead.
        tvNovipprice.setText(remoteBean.getTransExperiencePrice() > 0 ? (CommonUtil.doubleTranstoStr(remoteBean.getTransExperiencePrice()) + "元") : "免费");
        tvVipprice.setText(remoteBean.getTransGoldPrice() > 0 ? (CommonUtil.doubleTranstoStr(remoteBean.getTransGoldPrice()) + "元") : "免费");
    }

    private void setListener(View view) {
        birthdayTV.setOnClickListener(this);
        officeNameTV.setOnClickListener(this);
        visitDateTV.setOnClickListener(this);
        arriveDateTV.setOnClickListener(this);
        tv_voucherType.setOnClickListener(this);
        tv_voucher.setOnClickListener(this);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);
        // Maps the checked radio button to "1" for male or "0" for female in applyBean. If it
        // never fires, setRequestParameter falls back to "1".
        sexRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_male:
                        applyBean.sex = "1";
                        break;
                    case R.id.rb_female:
                        applyBean.sex = "0";
                        break;
                }
            }
        });
    }

    /**
     * Progress dialog that the submission callback shows in onStart and cancels on success or
     * failure.
     */
    private void initRequestDialog() {
        iphoneDialog = new IphoneDialog(this);
        iphoneDialog.setMessage(getString(R.string.submit_apply_now));
    }

    private void initRequestBean() {
        applyBean = new ApplyInfoBean();
    }

    @Override
    protected void onStartRequest(int requestCode) {
    }

    /**
     * Fills the fields that CheckPatientInfo supplies. Name, birthday and id card are locked once
     * a non-empty value arrives, while phone and address stay editable. Sex 0 or 1 checks the
     * matching button and locks both buttons; any other value changes nothing.
     */
    private void checkPatientData(CheckPatientInfo checkPatientInfo) {
        if (checkPatientInfo != null) {
            if (!TextUtils.isEmpty(checkPatientInfo.getRealName())) {
                nameTV.setText(checkPatientInfo.getRealName());
                nameTV.setEnabled(false);
            }
            if (!TextUtils.isEmpty(checkPatientInfo.getBirthday())) {
                birthdayTV.setText(checkPatientInfo.getBirthday());
                birthdayTV.setEnabled(false);
            }

            if (!TextUtils.isEmpty(checkPatientInfo.getIdCard())) {
                identityCardTV.setText(checkPatientInfo.getIdCard());
                identityCardTV.setEnabled(false);
            }

            if (!TextUtils.isEmpty(checkPatientInfo.getMobileNo())) {
                mobilePhoneTV.setText(checkPatientInfo.getMobileNo());
            }

            if (!TextUtils.isEmpty(checkPatientInfo.getAddress())) {
                homeAddTV.setText(checkPatientInfo.getAddress());
            }

            switch (checkPatientInfo.getSex()) {
                case 0:
                    femaleButton.setChecked(true);
                    femaleButton.setEnabled(false);
                    maleButton.setEnabled(false);
                    break;
                case 1:
                    maleButton.setChecked(true);
                    femaleButton.setEnabled(false);
                    maleButton.setEnabled(false);
                    break;

            }
        }
    }

    @Override
    protected void onSuccess(String json, int requestCode) {
        Gson gson = new Gson();

        Log.d("json", json);
        ResultBean resultBean = ResultUtil.getResult(json, false);
        Log.d(TAG, json);
        if (resultBean.getCode() == 203) {
            try {
                remoteBean = gson.fromJson(new JSONObject(json).getJSONObject("data").toString(),RemoteBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Intent intent = new Intent(this, ImproveMyInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("remoteBean", remoteBean);
            intent.putExtra("bundle", bundle);
            startActivityForResult(intent, INPROVE_MYINFO);

        } else if (resultBean.isSuccess()) {
            // baseInfoSuccess is set before setViewText, so a later profile-screen return does not
            // repeat the request even if filling the views throws.
            if (requestCode == GETREMOTEINFO) {
                remoteBean = gson.fromJson(resultBean.getResult(), RemoteBean.class);
                baseInfoSuccess = true;
                setViewText();
            }
        } else {
            // Any reply that is neither 203 nor a success shows a retry toast and leaves the form
            // unchanged.
            showToast("请求失败,请稍后重试");
        }
    }

    private void showAlertDialogPrompt() {
        if (alertDialog != null && alertDialog.isShowing()) {

        }
    }

    @Override
    protected void onFailure(int requestCode) {
    }

    @Override
    protected void reLoad() {
    }

    /**
     * Builds the attachment-source popup once. Being focusable lets it receive key events. A touch
     * that reaches the content view's own listener dismisses the popup and is consumed.
     */
    private void initPPW() {
        View view = LayoutInflater.from(this).inflate(R.layout.postings_ppw, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        camera = (Button) view.findViewById(R.id.postings_ppw_camera);
        annex = (Button) view.findViewById(R.id.postings_ppw_annex);
        cancel = (Button) view.findViewById(R.id.postings_ppw_cancel);
        camera.setOnClickListener(this);
        annex.setOnClickListener(this);
        cancel.setOnClickListener(this);
        pw = new PopupWindow(view, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        pw.setFocusable(true);
        pw.setOutsideTouchable(true);
        pw.getContentView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                pw.dismiss();// 触摸弹窗即关闭
                return true;
            }
        });
        // The inner layout must be focusable in touch mode to receive key events. Returning true
        // for back closes only the popup and keeps the key from reaching the activity.
        View btnlayout = view.findViewById(R.id.calendar_view);
        btnlayout.setFocusableInTouchMode(true);
        btnlayout.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {// 点击"返回键"
                    if (pw != null) {
                        pw.dismiss();// 返回
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Rebuilds the whole attachment grid from uploadFiles in rows of four, followed by an add tile
     * while fewer than five images are held. It is called after every add or delete.
     */
    private void addAttachment() {

        final float scale = getResources().getDisplayMetrics().density;

        // Side length = (screen width − 20dp in pixels − 50px of margins) / 4. With screenW 1080
        // and density 3: (1080 − 60 − 50) / 4 = 242.5, truncated to 242.
        int imageH = (int) ((screenW - 20 * scale - 10 * 5) / 4);
        LinearLayout linearLayout = null;
        attachmentLayout.removeAllViews();
        for (int i = 0; i < uploadFiles.size(); i++) {
            BImageView bImageView = new BImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageH, imageH);
            layoutParams.leftMargin = 10;
            layoutParams.topMargin = 10;
            layoutParams.bottomMargin = 10;
            final int index = i;
            bImageView.setLayoutParams(layoutParams);
            // A new horizontal row starts at indexes 0 and 4, so the fifth image opens a second
            // row.
            if (i % 4 == 0) {
                linearLayout = new LinearLayout(this);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                attachmentLayout.addView(linearLayout);
            }
            bImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            bImageView.setImageBitmap(uploadFiles.get(i).bitmap);
            linearLayout.addView(bImageView);
            // The index is captured per tile so that the dialog deletes the image that was
            // pressed. Returning false leaves the long press unconsumed.
            bImageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    attachmentPosition = index;
                    chooseAlertDialog.show();
                    return false;
                }
            });
        }

        // The add tile's placement depends on the list size. At size 3 it joins the first row as
        // its fourth tile. At size 4 it starts a new row. At size 0 the row variable is still
        // null, which is why a multiple of four always creates a row first.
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

                public void onClick(View v) {
                    pw.showAtLocation(viewLayout, Gravity.CENTER, 0, 0);
                }
            });
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the profile screen repeats the form request, whatever the result code,
        // until one has succeeded.
        if (requestCode == INPROVE_MYINFO) {
            if (!baseInfoSuccess) {
                initBaseObject();
            }
        } else {
            // A cancelled camera shot only removes the temporary camera file.
            if (requestCode == GET_CAMERA_IMAGE && resultCode != RESULT_OK) {
                deleteTempFile();
            } else if (requestCode == GET_CAMERA_IMAGE && resultCode == RESULT_OK) {
                saveImage();
            } else if (requestCode == GET_ALBUM_IMAGE && resultCode == RESULT_OK) {
                // A gallery result's content URI is resolved to a filesystem path through the
                // MediaStore DATA column. tempFile then points at that gallery file, and saveImage
                // uses it.
                Uri uri = data.getData();
                if (uri == null) {
                    showToast("不支持此操作，请选择正确的方式！");
                    return;
                }
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor actualimagecursor = managedQuery(uri, proj, null, null,
                        null);
                int actual_image_column_index = actualimagecursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                actualimagecursor.moveToFirst();
                String img_path = actualimagecursor
                        .getString(actual_image_column_index);
                tempFile = new File(img_path);
                saveImage();
            }
        }
    }

    /**
     * Removes the file that tempFile points at, if it exists. The boolean result of delete is not
     * checked.
     */
    protected void deleteTempFile() {
        if (tempFile != null && tempFile.exists()) {
            tempFile.delete();
        }
    }


    /**
     * Decodes the thumbnail, then rejects a path that is already listed. Camera names have
     * one-second resolution, so two shots taken within the same second share a path, and the
     * second is rejected. Accepted images go to the front of the list before the grid is redrawn.
     */
    private void saveImage() {
        UploadFile uploadFile = new UploadFile(tempFile.getAbsolutePath());
        for (int i = 0; i < uploadFiles.size(); i++) {
            if (tempFile.getAbsolutePath().equals(uploadFiles.get(i).path)) {
                showToast("附件中已有该图片，请重新上传");
                return;
            }
        }
        uploadFiles.add(0, uploadFile);
        addAttachment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_voucher:
                showTypePopup();
                break;
            case R.id.tv_office_name:
                showOfficePopup();
                break;
            case R.id.tv_visit_date:
                showtvvisitdate();
                break;
            case R.id.tv_arrive_date:
                showtvarrivedate();
                break;
            case R.id.tv_notice:
                showProtocol();
                break;
            case R.id.btn_confirm:
                confirm();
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
        }
    }

    /**
     * Opens the referral notice page from the application's webHost in WebActivity.
     */
    private void showProtocol() {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("title", "远程转诊流程及注意事项");
        intent.putExtra("url", BlueOceanApplication.getInstance().webHost + "/transferingConsultationNotice.html");
        startActivity(intent);
    }

    /**
     * The picker starts at today. DatePicker months are 0-based, hence +1, and the text is not
     * zero-padded. When an arrival date exists, the pair is checked with arrival first and visit
     * second, as in confirm. A rejected pick keeps the old visit text and shows a toast.
     */
    private void showtvvisitdate() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog1 = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String dateStrVisit = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                String dateStrArrive = arriveDateTV.getText().toString();
                if (!TextUtils.isEmpty(dateStrArrive)) {
                    if (ValidateUtil.validateBetweenDateAndDate(dateStrArrive,
                            dateStrVisit)) {
                        visitDateTV.setText(dateStrVisit);
                    } else {
                        showToast("就诊日期不能早于预计到达日期");
                    }
                } else {
                    visitDateTV.setText(dateStrVisit);
                }
            }
        }, year, month, day);
        datePickerDialog1.show();
    }

    /**
     * The picked arrival date is checked against the current visit text, arrival first, as in
     * confirm. A rejected pick leaves the previous arrival text in place.
     */
    private void showtvarrivedate() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog1 = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String dateStrVisit = visitDateTV.getText().toString();
                String dateStrArrive = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                if (!TextUtils.isEmpty(dateStrArrive)) {
                    if (ValidateUtil.validateBetweenDateAndDate(dateStrArrive,
                            dateStrVisit)) {
                        arriveDateTV.setText(dateStrArrive);
                    } else {
                        showToast("就诊日期不能早于预计到达日期");
                    }
                } else {
                    arriveDateTV.setText(dateStrArrive);
                }
            }
        }, year, month, day);
        datePickerDialog1.show();
    }

    /**
     * Lists the voucher names allowed by remoteBean. A null or empty list only shows a toast. A
     * choice writes the name to both voucher views and stores the card type code as a string tag,
     * which is later sent as cardType.
     */
    private void showTypePopup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择就诊凭证");
        final List<VoucherBean> voucherBeans = remoteBean == null ? null : remoteBean.getAllowCardList();
        if (voucherBeans == null) {
            showToast("允许的就诊凭证数据为空");
            return;
        } else if (voucherBeans.size() > 0) {
            String[] vouchers = new String[voucherBeans.size()];
            for (int i = 0; i < voucherBeans.size(); i++) {
                vouchers[i] = voucherBeans.get(i).getCardName();
            }
            builder.setItems(vouchers, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    tv_voucher.setText(voucherBeans.get(i).getCardName());
                    int vocuerCode = voucherBeans.get(i).getCardType();
                    tv_voucherType.setText(voucherBeans.get(i).getCardName());
                    tv_voucher.setTag(String.valueOf(vocuerCode));
                    // Card type 9 hides the number row. confirm then skips the number check, and
                    // submitApply leaves out cardNo.
                    if(vocuerCode == 9){
                        laytout_voucher.setVisibility(View.GONE);
                    }else{
                        laytout_voucher.setVisibility(View.VISIBLE);
                    }
                    // Prefills the number from the last allowed entry of the chosen type. If two
                    // entries share type 1, the later one's number is shown.
                    if(voucherBeans != null && voucherBeans.size()>0){
                        String myCardNo = "";
                        for(VoucherBean myv : voucherBeans){
                            if(myv.getCardType() == vocuerCode){
                                myCardNo = myv.getCardNo();
                            }
                        }
                        et_vouchernum.setText(myCardNo);
                    }
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            showToast("允许的就诊凭证数据为空");
            return;
        }


    }


    /**
     * Lists remoteBean's departments by name. A choice sets only the text, and submitApply maps
     * the name back to a department id.
     */
    private void showOfficePopup() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("请选择科室!");
        if (remoteBean == null) {
            showToast("请求失败,请稍后重试");
            return;
        }
        final List<DepBean> depBeans = remoteBean.getDepList();
        final String values[] = new String[depBeans.size()];
        for (int i = 0; i < depBeans.size(); i++) {
            values[i] = depBeans.get(i).getDepName();
        }
        dialogBuilder.setItems(values, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                officeNameTV.setText(depBeans.get(i).getDepName());
            }
        });
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }


    /**
     * Starts a gallery pick limited to images; the result arrives as GET_ALBUM_IMAGE.
     */
    private void annex() {
        Intent getAlbum = new Intent(Intent.ACTION_PICK);
        getAlbum.setType(IMAGE_TYPE);
        getAlbum.putExtra("return-data", true);
        startActivityForResult(getAlbum, GET_ALBUM_IMAGE);
    }

    /**
     * Creates a new cache file and asks the camera to write the full image there through
     * EXTRA_OUTPUT. Any exception while preparing or launching shows the not-found toast instead.
     */
    private void camera() {
        try {
            tempFile = getPhotoFileName();
            Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(tempFile));
            startActivityForResult(cameraintent, GET_CAMERA_IMAGE);
        } catch (Exception e) {
            showToast(R.string.not_found_picture);
            e.printStackTrace();
        }
    }

    @Override
    protected File getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss", Locale.CHINA);
        photo_dir = BlueOceanApplication.getInstance().getCacheDirPath();
        return new File(photo_dir, dateFormat.format(date) + ".png");
    }


    /**
     * Trims first, so text made only of whitespace counts as empty.
     */
    private boolean checkIsEmpty(TextView textView) {
        return TextUtils.isEmpty(textView.getText().toString().trim());
    }

    /**
     * Runs the checks in a fixed order. The first failure shows its toast and stops, and only a
     * form that passes every check is copied into applyBean and submitted. Presence checks come
     * before the id card and mobile number format checks, and at least one attachment is required.
     */
    private void confirm() {
        if (checkIsEmpty(nameTV)) {
            showToast(R.string.sufferer_name_can_not_be_empty);
        } else if (checkIsEmpty(identityCardTV)) {
            showToast(R.string.identity_card_can_not_be_empty);
        } else if (checkIsEmpty(birthdayTV)) {
            showToast(R.string.birthday_can_not_be_empty);
        } else if (ValidateUtil.validateDateBeforeToday(birthdayTV.getText()
                .toString())) {
            showToast(R.string.birthday_can_invalid);
        } else if (checkIsEmpty(homeAddTV)) {
            showToast(R.string.home_address_can_not_be_empty);
        } else if (checkIsEmpty(mobilePhoneTV)) {
            showToast(R.string.mobile_phone_can_not_be_empty);
        } else if (checkIsEmpty(diseaseTV)) {
            showToast(R.string.the_illness_can_not_be_empty);
        } else if (checkIsEmpty(lastHospitalTV)) {
            showToast(R.string.last_in_hospital_can_not_be_empty);
        } else if (checkIsEmpty(tranHospitalTV)) {
            showToast(R.string.turn_to_hospital_can_not_be_empty);
        } else if (checkIsEmpty(officeNameTV)) {
            showToast(R.string.office_can_not_be_empty);
        } else if(laytout_voucher.getVisibility()==View.VISIBLE && checkIsEmpty(et_vouchernum)){
            ToastUtil.show(voucherType+"号不能为空");
        } else if (checkIsEmpty(visitDateTV)) {
            showToast(R.string.visit_date_can_not_be_empty);
        } else if (ValidateUtil.isSmallToday(visitDateTV.getText().toString())) {
            showToast("就诊时间应大于当天的时间");
        } else if (checkIsEmpty(arriveDateTV)) {
            showToast(R.string.arrive_date_can_not_be_empty);
        } else if (ValidateUtil.isSmallToday(arriveDateTV.getText().toString())) {
            showToast("预计到达时间应大于当天的时间");
        } else if (!ValidateUtil.validateBetweenDateAndDate(arriveDateTV.getText().toString(),
                visitDateTV.getText().toString())) {
            showToast("预计达到时间必须小于就诊时间");
        } else if (checkIsEmpty(reasonEV)) {
            showToast(R.string.transfer_reason_can_not_be_empty);
        } else if (checkIsEmpty(tv_voucher)) {
            showToast("就诊凭证不能为空");
        } else if (tv_voucher.getVisibility()==View.VISIBLE && checkIsEmpty(tv_voucher)) {
            showToast("诊疗卡不能为空");
        } else if (!ValidateUtil.validateIdCard(identityCardTV.getText().toString())) {
            showToast("身份证号码不正确");
        }
        else if (!ValidateUtil.validateMobilePhone(mobilePhoneTV.getText().toString())) {
            showToast(R.string.mobilePhone_is_not_valid);
        } else if (uploadFiles.size() <= 0) {
            showToast("请上传附件");
        } else {
            setRequestParameter();
            submitApply(applyBean);
        }
    }

    /**
     * Copies trimmed view text into the reused applyBean. Sex falls back to "1" if the radio
     * listener never fired. The card number is copied only while its row is visible.
     */
    private ApplyInfoBean setRequestParameter() {
        Log.d(TAG, nameTV.getText().toString());
        applyBean.name = getWidgetContent(nameTV);
        applyBean.identityCard = getWidgetContent(identityCardTV);
        applyBean.birthday = getWidgetContent(birthdayTV);
        if (TextUtils.isEmpty(applyBean.sex)) {
            applyBean.sex = "1";
        }
        applyBean.homeAdd = getWidgetContent(homeAddTV);
        applyBean.mobilePhone = getWidgetContent(mobilePhoneTV);
        applyBean.disease = getWidgetContent(diseaseTV);
        applyBean.lastHospital = getWidgetContent(lastHospitalTV);
        applyBean.hospital = getWidgetContent(tranHospitalTV);
        applyBean.office = getWidgetContent(officeNameTV);
        applyBean.date = getWidgetContent(visitDateTV);
        applyBean.arriveDate = getWidgetContent(arriveDateTV);
        applyBean.referralType = getReferralTypeArray();
        applyBean.referralReson = getWidgetContent(reasonEV);
        applyBean.cardType = (String) tv_voucher.getTag();
        if(laytout_voucher.getVisibility()==View.VISIBLE){
        	applyBean.cardNo = et_vouchernum.getText().toString();
        }
        return applyBean;
    }

    /**
     * Operation adds "1" and in-hospital adds "2": both checked gives ["1","2"], neither gives an
     * empty array.
     */
    private JSONArray getReferralTypeArray() {
        JSONArray jsonArray = new JSONArray();
        if (operationCB.isChecked()) {
            jsonArray.put("1");
        }
        if (inHospitalCB.isChecked()) {
            jsonArray.put("2");
        }
        return jsonArray;
    }

    private String getWidgetContent(TextView textView) {
        return textView.getText().toString().trim();
    }

    /**
     * Without a login it only opens the login screen. Otherwise it builds the request JSON,
     * attaches every image and posts the multipart form, and the reply goes to parserJson.
     */
    private void submitApply(ApplyInfoBean bean) {
        if (BlueOceanApplication.getInstance().isLogin()) {


            // Maps the chosen department name back to its id, and the last matching entry wins.
            // With no match, officeUUID keeps its earlier value. If that value is null,
            // JSONObject.put drops the key.
            List<DepBean> depList = remoteBean.getDepList();
            for (DepBean depBean : depList) {
                if (depBean.getDepName().equals(officeNameTV.getText().toString())) {
                    bean.officeUUID = String.valueOf(depBean.getDepId());
                }
            }

            // diseaseCode is always sent as "201", while the free-text disease is taken from the
            // view itself.
            bean.disease = "201";
            String url = BlueOceanApplication.getInstance().host + "/mobile/referralApplication";
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("uuid", hosId);
                jsonObject.put("officeUUID", bean.officeUUID);
                jsonObject.put("physicianUUID", "");
                jsonObject.put("hospital", bean.hospital);
                jsonObject.put("name", bean.name);
                jsonObject.put("identityCard", bean.identityCard);
                jsonObject.put("birthday", bean.birthday);
                jsonObject.put("sex", bean.sex);
                jsonObject.put("homeAdd", bean.homeAdd);
                jsonObject.put("relations", "");
                jsonObject.put("mobilePhone", bean.mobilePhone);
                jsonObject.put("disease", diseaseTV.getText());
                jsonObject.put("diseaseCode", bean.disease);
                jsonObject.put("lastHospital", bean.lastHospital);
                jsonObject.put("date", bean.date);
                jsonObject.put("arriveDate", bean.arriveDate);
                jsonObject.put("referralType", bean.referralType);
                jsonObject.put("referralReson", bean.referralReson);
                jsonObject.put("cardType",tv_voucher.getTag());
                if(laytout_voucher.getVisibility()==View.VISIBLE){
	                jsonObject.put("cardNo",et_vouchernum.getText().toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Each image is sent as attachmentN in list order, newest first, and the JSON string
            // goes in the requestParams field.
            AjaxParams params = new AjaxParams();
            for (int i = 0; i < uploadFiles.size(); i++) {
                File file = new File(uploadFiles.get(i).path);
                params.putFile("attachment" + i, file);
            }
            params.put("requestParams", jsonObject.toString());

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
        } else {
            loginActivity();
        }
    }

    /**
     * A missing "code" key throws JSONException, which is caught, so nothing is shown. 401 is
     * detected only when the raw reply contains "code":"401" with a quoted value, and it opens the
     * login screen. Any code other than 200 shows the server's msg.
     */
    private void parserJson(String json) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
            String code = jsonObject.getString("code");
            if (!TextUtils.isEmpty(json) && json.contains("\"code\":\"401\"")) {
                loginActivity();
            }else if ("200".equals(code)) {
                JSONObject dataJson = jsonObject.getJSONObject("data");
                String orderNo = dataJson.getString("orderNo");
                double price = dataJson.getDouble("price");
                // A positive price opens PaymentActivity with a type-32 PaymentModel that carries
                // the order number and amount, and this screen stays open. A price of 0 or less
                // shows msg and moves to the member list.
                if (price > 0) {
                    PaymentModel paymentModel = new PaymentModel();
                    paymentModel.setType(32);
                    paymentModel.setBody("远程转诊订单支付");
                    paymentModel.setOut_trade_no(orderNo);
                    paymentModel.setSubject("远程转诊订单支付");
                    paymentModel.setTotal_fee(price);

                    if (price > 0) {
                        Intent intent = new Intent(this, PaymentActivity.class);
                        intent.putExtra("PaymentModel", paymentModel);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(this, MyRemoteAndConsultationListActivity.class));
                    }
                } else {
                    String msg = jsonObject.getString("msg");
                    ToastUtil.showLong(msg);
                    startMemberActivity();
                }
            } else {
                String msg = jsonObject.getString("msg");
                ToastUtil.show(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the application to close its open activities, opens the referral list, then finishes
     * this screen with the custom slide animation.
     */
    private void startMemberActivity() {
        BlueOceanApplication.getInstance().closeAllActivity();
        startActivity(MyRemoteAndConsultationListActivity.class);
        finish();
        overridePendingTransition(R.anim.anim_in, R.anim.anim_exit);
    }
}
