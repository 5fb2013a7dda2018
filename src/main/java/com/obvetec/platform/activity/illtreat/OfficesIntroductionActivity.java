/*
 * Shows one department's details, its doctors and its service buttons. getContentView reads the
 * department id from the launching intent, and initView binds the views and calls request(), which
 * posts that id. onSuccess parses the reply into deptDoctorParam, which setContentData then
 * renders. Clicks are ignored until that field is filled, because every click target reads
 * hospital or description data from it. The doctor list opens a doctor page, and the consultation
 * and referral buttons open submit screens or, for a user who is not logged in, the login screen.
 */
package com.obvetec.platform.activity.illtreat;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.activity.LoginActivity;
import com.obvetec.platform.adapter.OfficesIntroductionAdapter;
import com.obvetec.platform.application.BlueOceanApplication;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.model.DeptDetailParam;
import com.obvetec.platform.model.DeptDoctorParam;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.utils.CommonUtil;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.widgets.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 科室介绍
 *
 */
public class OfficesIntroductionActivity extends BaseHttpActivity {
    private TextView                       deptName;
    private TextView                       deptIntro;

    private ImageView                      img_arrow;
    private RelativeLayout                 btn_illtreat_appoint;
    private RelativeLayout                 btn_illtreat_referral;
    private RelativeLayout                 btn_illtreat_consultation;
    private TextView                       headerContentTV;
    private TextView                       headerMoreTV;
    private XListView                      more_listview;

    private TextView                       tv_hospital;
    private TextView                       tv_transfer_price;
    private TextView                       tv_remote_price;
    /**
     * Stays null until a successful reply parses, and onClick uses it to decide whether clicks do
     * anything.
     */
    private DeptDetailParam                deptDoctorParam;

    /**
     * The -1 defaults remain when the intent carries no matching extra.
     */
    private int                            hosId = -1;
    private int                            deptId = -1;
    private int                            hospitalId = -1;

    private OfficesIntroductionAdapter     officesIntroductionAdapter;
    private List<DeptDoctorParam>          deptDoctorParams = new ArrayList<>();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button closes this screen; other items go to the base class.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void reLoad() {
    }

    @Override
    public void onSuccess(String json, int requestCode) {
        // If the reply is not a success, or its result parses to null, nothing is rendered and the
        // views keep their layout defaults.
        ResultBean resultBean = ResultUtil.getResult(json, false);
        if(resultBean.isSuccess()){
            deptDoctorParam = toObject(resultBean.getResult(), DeptDetailParam.class);
            if(deptDoctorParam!=null){
                hospitalId = deptDoctorParam.hospitalId;
                setContentData(deptDoctorParam);
            }
        }
    }

    private void setContentData(final DeptDetailParam data) {
        deptName.setText(data.name);
        deptIntro.setText(data.desc);
        // The adapter built below is given the reply's doctor list.
        deptDoctorParams = data.doctorDtos;

        // Each button is shown only when the department supports that service, so hidden buttons
        // cannot be clicked.
        if(data.canConsultation){
            btn_illtreat_consultation.setVisibility(View.VISIBLE);
        }else{
            btn_illtreat_consultation.setVisibility(View.GONE);
        }
        if(data.canReferral){
            btn_illtreat_referral.setVisibility(View.VISIBLE);
        }else{
            btn_illtreat_referral.setVisibility(View.GONE);

        }

        tv_hospital.setText(data.hospitalName);
        // An empty price is shown as zero, e.g. "" gives "0元/次" and "200" gives "200元/次".
        tv_transfer_price.setText((TextUtils.isEmpty(data.remoteReferralPrice) ? "0" : data.remoteReferralPrice) + "元/次");
        tv_remote_price.setText((TextUtils.isEmpty(data.remoteConsulPrice) ? "0" : data.remoteConsulPrice) + "元起/次");

        // A new adapter is built on each successful reply, replacing any earlier one.
        officesIntroductionAdapter = new OfficesIntroductionAdapter(OfficesIntroductionActivity.this, deptDoctorParams);
        more_listview.setAdapter(officesIntroductionAdapter);
        more_listview.setPullRefreshEnable(false);
        more_listview.setPullLoadEnable(false);
        // Called after the adapter is set, so it works on the rows just bound.
        CommonUtil.setListViewHeightBasedOnChildren(more_listview);
    }

    @Override
    protected void onFailure(int requestCode) {

    }

    public void request() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The department id from the intent is sent under the key "uuid"; -1 is sent if no id
            // was passed.
            jsonObject.put("uuid", deptId);
        } catch (JSONException e) {
            // The exception is only printed, so the post below still goes out.
            e.printStackTrace();
        }

        post("/mobile/v2/department_detail_with_doctors", jsonObject);
    }

    @Override
    public void initView(View view) {
        deptName               = (TextView)         findViewById(R.id.tv_deptname);
        deptIntro              = (TextView)         findViewById(R.id.offices_simple_introduction_content);
        btn_illtreat_appoint   = (RelativeLayout)   findViewById(R.id.btn_illtreat_appoint);
        btn_illtreat_referral  = (RelativeLayout)   findViewById(R.id.btn_illtreat_transfer);
        btn_illtreat_consultation = (RelativeLayout) findViewById(R.id.btn_illtreat_remote);
        img_arrow              = (ImageView)        findViewById(R.id.img_arrow);
        tv_hospital            = (TextView)         findViewById(R.id.tv_hospital);
        // These two price views are found through the passed view rather than the activity.
        tv_transfer_price      = (TextView)         view.findViewById(R.id.tv_transfer_price);
        tv_remote_price        = (TextView)         view.findViewById(R.id.tv_remote_price);

        img_arrow.setOnClickListener(this);
        deptIntro.setOnClickListener(this);
        more_listview          = (XListView)        findViewById(R.id.lv_office_introduction);
        //提交门诊预约的按钮事件
        btn_illtreat_appoint.setOnClickListener(this);
        //提交转诊的按钮事件
        btn_illtreat_referral.setOnClickListener(this);
        //提交远程会诊的按钮事件
        btn_illtreat_consultation.setOnClickListener(this);
        //点击专家列表进入医生介绍
        more_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is shifted down by one to index the adapter, e.g. position
                // 1 opens the first doctor in doctorDtos.
                DeptDoctorParam item = (DeptDoctorParam) officesIntroductionAdapter.getItem(position - 1);
                Intent intent = new Intent(OfficesIntroductionActivity.this, IllTreatDoctorIntroActivity.class);
                intent.putExtra("doctorId", item.uuid);
                intent.putExtra("deptId", deptId);
                startActivity(intent);
            }
        });
        // Loads the data as soon as the views are bound, so onSuccess can rely on every field
        // above being set.
        request();
    }

    @Override
    protected void onStartRequest(int requestCode) {

    }

    @Override
    public int getContentView() {
        // request() sends deptId, so these extras must be read before initView runs.
        hosId  = getIntent().getIntExtra("hosId", -1);
        deptId = getIntent().getIntExtra("deptId", -1);
        return R.layout.activity_offices_introduction;
    }

    public void onFailure() {

    }

    @Override
    public void onClick(View v) {
        // Before data has loaded, every click is ignored, because each case below reads
        // deptDoctorParam.
        if (deptDoctorParam == null) {
            return;
        }
        switch (v.getId()){
            case R.id.offices_simple_introduction_content:
                // Tapping the description text shows the full description in a dialog.
                AlertDialog simpleIntroductionDialog = CommonUtil.createDetailDialog(OfficesIntroductionActivity.this, "科室介绍详情", deptDoctorParam.desc);
                simpleIntroductionDialog.show();
                // The message view is looked up after show(), once the dialog's views exist, so
                // its text can be set to 14.
                TextView simpleTV = (TextView) simpleIntroductionDialog.findViewById(android.R.id.message);
                simpleTV.setTextSize(14);
                break;
            // The arrow opens the same description dialog as the text.
            case R.id.img_arrow:
                AlertDialog description = CommonUtil.createDetailDialog(OfficesIntroductionActivity.this, "科室介绍详情", deptDoctorParam.desc);
                description.show();
                TextView descriptionDialogStr = (TextView) description.findViewById(android.R.id.message);
                descriptionDialogStr.setTextSize(14);
                break;
            case R.id.btn_illtreat_appoint:
                Intent appoint = new Intent(OfficesIntroductionActivity.this, HospitalIntrodutionActivity.class);
                // Appointment opens the hospital page with the hospital's id and name and the page
                // extra 2.
                appoint.putExtra("hospitalId", deptDoctorParam.hospitalId);
                appoint.putExtra("hospitalName", deptDoctorParam.hospitalName);
                appoint.putExtra("page", 2);
                startActivity(appoint);
                break;
            case R.id.btn_illtreat_remote:
                // Only a logged-in user reaches the consultation form; otherwise the login screen
                // opens and the form is not started.
                if (BlueOceanApplication.getInstance().isLogin()) {
                    Intent intent = new Intent(OfficesIntroductionActivity.this, RemoteConsultSubmitActivity.class);
                    // The hospital id comes from the reply, while the department id is the one
                    // this screen was launched with.
                    intent.putExtra("hosId", deptDoctorParam.hospitalId);
                    intent.putExtra("deptId", deptId);
                    startActivity(intent);
                }else {
                    startActivity(new Intent(OfficesIntroductionActivity.this, LoginActivity.class));
                }
                break;
            case R.id.btn_illtreat_transfer:
                if (BlueOceanApplication.getInstance().isLogin()) {
                    Intent intent = new Intent(OfficesIntroductionActivity.this, RemoteSubmitActivity.class);
                    intent.putExtra("hosId", deptDoctorParam.hospitalId);
                    // The referral form receives the department id under the key "depId".
                    intent.putExtra("depId", deptId);
                    startActivity(intent);
                }else {
                    startActivity(new Intent(OfficesIntroductionActivity.this, LoginActivity.class));
                }
                break;
        }
    }

}
