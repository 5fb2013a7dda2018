/*
 * Shows the list of upgrade packages and sends the user to the payment screen for a chosen card.
 * Startup posts a list request, and its reply builds a MemberUpgradeCardAdapter from the personal
 * packages, with this activity as the click handler. A buy-now tap stores the tapped card and
 * posts a member-level check. A successful check opens MemberUpgradePayActivity with that card's
 * packId. Both replies arrive in the same onSuccess and are told apart by request code.
 */
package com.obvetec.platform.activity.membercenter.memberupgrade;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.obvetec.platform.R;
import com.obvetec.platform.adapter.MemberUpgradeCardAdapter;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.model.UpgradePackageCommonModel;
import com.obvetec.platform.model.UpgradePackageListModel;
import com.obvetec.platform.utils.ResultUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NewMemberUpgradeMainActivity extends BaseHttpActivity implements MemberUpgradeCardAdapter.WidgetClick {

    /**
     * Request code for the member-level check started by a buy-now tap.
     */
    private static final int TAG_CHECK_LEVEL = 1;

    /**
     * Request code for the package list loaded at startup.
     */
    private static final int TAG_LIST = 2;

    private ListView listView;

    private MemberUpgradeCardAdapter adapter;

    private UpgradePackageListModel packageListModel;

    /**
     * Card whose level check is in flight, kept so the reply knows which packId to pass on;
     * null when no check is pending.
     */
    private UpgradePackageCommonModel model;


    @Override
    protected int getContentView() {
        return R.layout.activity_new_member_upgrade_main;
    }

    @Override
    protected void initView(View view) throws Exception {
        setTitle("会员升级");

        listView = (ListView) findViewById(R.id.listView);



        // Sent once from initView; the list appears only after the TAG_LIST reply builds the
        // adapter.
        requestData();
    }

    private void requestData() {

        JSONObject object = new JSONObject();

        try {
            object.put("type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        postDialog("/mobile/v2/upgrade_package_list", object, TAG_LIST);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // A check answered with 600 or 800 reaches neither onSuccess nor onFailure, so buy-now
        // is allowed again once the page is back.
        model = null;
    }

    @Override
    protected void onStartRequest(int requestCode) {

    }

    @Override
    protected void onSuccess(String json, int requestCode) throws JSONException {

        // Copied before the field is cleared, so the reply can still open the card that started
        // the check.
        UpgradePackageCommonModel checked = model;
        // Only the level-check reply releases the pending card; a list reply leaves a pending
        // check untouched.
        if (requestCode == TAG_CHECK_LEVEL) {
            model = null;
        }

        ResultBean resultBean = ResultUtil.getResult(json, false);

        switch (requestCode) {
            case TAG_CHECK_LEVEL:
                if(resultBean.isSuccess()){
                    // Uses the card stored by viewOnClick; further taps are ignored until
                    // this reply arrives.
                    if (checked != null) {
                        startToDetailActivity(checked.packId);
                    }
                }else{
                    showToast(resultBean.getMsg());
                }
                break;

            case TAG_LIST:
                if(resultBean.isSuccess()){
                    // The result text is mapped to the list model, and only its personal packages
                    // are shown.
                    packageListModel = toObject(resultBean.getResult(), UpgradePackageListModel.class);
                    adapter = new MemberUpgradeCardAdapter(this, packageListModel.personal);

                    // Registering this activity routes buy-now taps on each card to viewOnClick.
                    adapter.setClick(this);
                    listView.setAdapter(adapter);
                }
                break;
        }
    }

    @Override
    protected void onFailure(int requestCode) {
        if (requestCode == TAG_CHECK_LEVEL) {
            model = null;
        }
    }

    @Override
    protected void reLoad() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void viewOnClick(View view, UpgradePackageCommonModel model, int position) {
        switch (view.getId()){
            case R.id.tv_buynow:
                // A check is already in flight, so this tap is dropped to avoid sending a second
                // check for another card.
                if (this.model != null) {
                    break;
                }
                this.model = model;
                // Sends no body; the tapped card is remembered only through the field set above.
                post("/mobile/v2/check_member_level", null, TAG_CHECK_LEVEL, false);

                break;
        }
    }

    private void startToDetailActivity(int packId) {
        Intent intent = new Intent(this, MemberUpgradePayActivity.class);
        // The pay screen receives just the package id under the key "packId".
        intent.putExtra("packId", packId);
        startActivity(intent);
    }
}
