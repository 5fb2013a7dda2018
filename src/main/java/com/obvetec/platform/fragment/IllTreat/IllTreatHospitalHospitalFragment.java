/*
 * Shows one hospital's detail: its header, introduction, the service buttons it offers, and its
 * departments in an expandable list. request posts the hospital id, and onSuccess fills the views
 * from the parsed HospitalParams, hiding each service button whose flag is false. It also refills
 * the department list that the adapter holds. Button taps open other screens with the hospital id
 * and name, and the referral and remote consult buttons first require a logged-in user.
 */
package com.obvetec.platform.fragment.IllTreat;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.activity.LoginActivity;
import com.obvetec.platform.activity.illtreat.CheckHealthListActivity;
import com.obvetec.platform.activity.illtreat.HospitalIntrodutionActivity;
import com.obvetec.platform.adapter.IllTreatHospitalHospitalAdapter;
import com.obvetec.platform.application.BlueOceanApplication;
import com.obvetec.platform.base.BaseHttpFragment;
import com.obvetec.platform.model.DeptParams;
import com.obvetec.platform.model.HospitalParams;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.utils.CommonUtil;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.widgets.MyExpandableListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class IllTreatHospitalHospitalFragment extends BaseHttpFragment implements View.OnClickListener {
    private TextView btn_ill_treat_more_info;
    private RelativeLayout btn_illtreat_transfer;
    private RelativeLayout btn_illtreat_appoint;
    private RelativeLayout btn_illtreat_remote;
    private RelativeLayout btn_illtreat_healthcheck;
    private TextView tv_transfer_price;
    private TextView tv_remote_price;
    private LinearLayout bottom;
    private int hospitalId = -1;
    private TextView tv_intro;
    private MyExpandableListView expandablelistview;
    private IllTreatHospitalHospitalAdapter adapter;
    /**
     * The same list object is given to each adapter; onSuccess clears and refills it before
     * building a new adapter.
     */
    private ArrayList<DeptParams> deptParams = new ArrayList<>();
    private ImageView img_hostpital;
    private TextView ill_treate_title;
    private TextView ill_treate_level;
    private TextView ill_treat_address;
    private String hospitalName;

    @Override
    protected int getCreateView() {
        // Bundle defaults apply when keys are missing: 0 for hospitalId and null for hospitalName.
        hospitalId = this.getArguments().getInt("hospitalId");
        hospitalName = this.getArguments().getString("hospitalName");
        return R.layout.fragment_ill_treat_hospital_hospital;
    }

    @Override
    protected void initView(View view) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        expandablelistview = (MyExpandableListView) view.findViewById(R.id.ill_treat_hospital_expandablelistview);
        // setIndicatorBoundsRelative exists only from API 18, so older devices use the absolute
        // call. Both place the group indicator between the screen width minus the converted 50 and
        // the screen width minus the converted 10, near the right edge.
        if (Build.VERSION.SDK_INT < 18) {
            expandablelistview.setIndicatorBounds(width - CommonUtil.GetPixelFromDips(getActivity(), 50),
                    width - CommonUtil.GetPixelFromDips(getActivity(), 10));
        } else {
            expandablelistview.setIndicatorBoundsRelative(width - CommonUtil.GetPixelFromDips(getActivity(), 50),
                    width - CommonUtil.GetPixelFromDips(getActivity(), 10));
        }
        btn_ill_treat_more_info = (TextView) view.findViewById(R.id.btn_ill_treat_more_info);
        tv_intro = (TextView) view.findViewById(R.id.tv_intro);
        // The adapter starts on the empty list, so the view can be drawn before the reply arrives.
        adapter = new IllTreatHospitalHospitalAdapter(getActivity(), deptParams, hospitalId);
        expandablelistview.setAdapter(adapter);
        btn_ill_treat_more_info.setOnClickListener(this);
        expandablelistview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false lets ExpandableListView expand or collapse the group itself,
                // which then fires the two listeners below.
                return false;
            }
        });
        expandablelistview.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                // Each collapse or expand recomputes the height through CommonUtil, first for the
                // group that changed and then for the whole list.
                CommonUtil.setCollapseListViewHeightBasedOnChildren(expandablelistview, groupPosition);
                CommonUtil.setListViewHeightBasedOnChildren(expandablelistview);
            }
        });
        expandablelistview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                CommonUtil.setExpandedListViewHeightBasedOnChildren(expandablelistview, groupPosition);
                CommonUtil.setListViewHeightBasedOnChildren(expandablelistview);
            }
        });
        img_hostpital = (ImageView) view.findViewById(R.id.img_hostpital);
        ill_treate_title = (TextView) view.findViewById(R.id.tv_doctor_name);
        ill_treate_level = (TextView) view.findViewById(R.id.tv_doctor_title);
        ill_treat_address = (TextView) view.findViewById(R.id.ill_treat_address);
        btn_illtreat_transfer = (RelativeLayout) view.findViewById(R.id.btn_illtreat_transfer);
        btn_illtreat_appoint = (RelativeLayout) view.findViewById(R.id.btn_illtreat_appoint);
        btn_illtreat_remote = (RelativeLayout) view.findViewById(R.id.btn_illtreat_remote);
        btn_illtreat_healthcheck = (RelativeLayout) view.findViewById(R.id.btn_illtreat_healthcheck);
        bottom = (LinearLayout) view.findViewById(R.id.latyout_bottom);
        btn_illtreat_transfer.setOnClickListener(this);
        btn_illtreat_appoint.setOnClickListener(this);
        btn_illtreat_remote.setOnClickListener(this);
        btn_illtreat_healthcheck.setOnClickListener(this);
        tv_intro = (TextView) view.findViewById(R.id.tv_intro);
        tv_transfer_price = (TextView) view.findViewById(R.id.tv_transfer_price);
        tv_remote_price = (TextView) view.findViewById(R.id.tv_remote_price);
    }

    @Override
    protected void request() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uuid", hospitalId);
            // Posted without a tag, so onSuccess ignores its flag argument.
            post("/mobile/v2/hospital_detail_with_departments", jsonObject, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSuccess(String json, int flag) {
        ResultBean result = ResultUtil.getResult(json, false);
        if (result.isSuccess()) {
            // Nothing on screen changes if the reply is not a success or cannot be turned into
            // HospitalParams.
            HospitalParams hospitalParams = toObject(result.getResult(), HospitalParams.class);
            if (hospitalParams != null) {
                ill_treate_title.setText(hospitalParams.name);
                finalBitmap.display(img_hostpital, hospitalParams.imgUrl);
                ill_treate_level.setText(hospitalParams.level);
                ill_treat_address.setText(hospitalParams.address);
                tv_intro.setText(hospitalParams.description);
                // With appointments, the intro is clipped to 3 lines and the bottom bar shows.
                // Without them, the bar and the more-info button are hidden and the intro may run
                // to 1000 lines. This branch does not change the more-info button's visibility.
                if (hospitalParams.canAppoint) {
                    btn_illtreat_appoint.setVisibility(View.VISIBLE);
                    bottom.setVisibility(View.VISIBLE);
                    tv_intro.setMaxLines(3);
                } else {
                    btn_illtreat_appoint.setVisibility(View.GONE);
                    bottom.setVisibility(View.GONE);
                    btn_ill_treat_more_info.setVisibility(View.GONE);
                    tv_intro.setMaxLines(1000);
                }
                if (hospitalParams.canHealthCheck) {
                    btn_illtreat_healthcheck.setVisibility(View.VISIBLE);
                } else {
                    btn_illtreat_healthcheck.setVisibility(View.GONE);
                }
                if (hospitalParams.canReferral) {
                    btn_illtreat_transfer.setVisibility(View.VISIBLE);
                } else {
                    btn_illtreat_transfer.setVisibility(View.GONE);
                }
                if (hospitalParams.canConsultation) {
                    btn_illtreat_remote.setVisibility(View.VISIBLE);
                    // The remote-consult price sits on that button. An empty price shows as "0".
                    tv_remote_price.setText((TextUtils.isEmpty(hospitalParams.remoteConsulPrice) ? "0" : hospitalParams.remoteConsulPrice) + "元起/次");
                } else {
                    btn_illtreat_remote.setVisibility(View.GONE);
                }
                // The transfer price is set even when the transfer button is hidden; an empty
                // price gives "0元/次", and "150" gives "150元/次".
                tv_transfer_price.setText((TextUtils.isEmpty(hospitalParams.remoteReferralPrice) ? "0" : hospitalParams.remoteReferralPrice) + "元/次");
                // The shared list is refilled before a new adapter is set, so the expandable list
                // is rebuilt from the new departments.
                deptParams.clear();
                deptParams.addAll(hospitalParams.departments);
                adapter = new IllTreatHospitalHospitalAdapter(getActivity(), deptParams, hospitalId);
                expandablelistview.setAdapter(adapter);
            }
        }
    }

    @Override
    protected void reLoad() {
        request();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ill_treat_more_info:
                // The dialog gets tv_intro's full text even when the view shows only 3 lines,
                // because setMaxLines limits the display, not the text.
                AlertDialog dialog = CommonUtil.createDetailDialog(getActivity(), "医院介绍信息", tv_intro.getText().toString());
                dialog.show();
                // The message view is looked up only after show(), since AlertDialog builds its
                // content then; its text size is set to 14.
                TextView message = (TextView) dialog.findViewById(android.R.id.message);
                message.setTextSize(14);
                break;
            case R.id.btn_illtreat_appoint:
                // Appointment opens the screen with page 2 and has no login check, unlike transfer
                // and remote consult.
                Intent intent1 = new Intent(getActivity(), HospitalIntrodutionActivity.class);
                intent1.putExtra("hospitalId", hospitalId);
                intent1.putExtra("hospitalName", hospitalName);
                intent1.putExtra("page", 2);
                startActivity(intent1);
                break;
            case R.id.btn_illtreat_transfer:
                // Without login the user is sent to LoginActivity instead. Transfer and remote
                // consult send the same extras except target, which is 2 here and 3 for remote.
                if (BlueOceanApplication.getInstance().isLogin()) {
                    Intent intent = new Intent(getActivity(), HospitalIntrodutionActivity.class);
                    intent.putExtra("hospitalId", hospitalId);
                    intent.putExtra("hospitalName", hospitalName);
                    intent.putExtra("page", 1);
                    intent.putExtra("target", 2);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.btn_illtreat_remote:
                if (BlueOceanApplication.getInstance().isLogin()) {
                    Intent intent2 = new Intent(getActivity(), HospitalIntrodutionActivity.class);
                    intent2.putExtra("hospitalId", hospitalId);
                    intent2.putExtra("hospitalName", hospitalName);
                    intent2.putExtra("page", 1);
                    intent2.putExtra("target", 3);
                    startActivity(intent2);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.btn_illtreat_healthcheck:
                // The health-check list gets only the hospital id, not the name.
                Intent intent3 = new Intent(getActivity(), CheckHealthListActivity.class);
                intent3.putExtra("hospitalId", hospitalId);
                startActivity(intent3);
                break;
        }
    }
}
