/*
 * Shows the handling-process page. Its apply button opens HAApplyFormActivity only while the
 * agreement checkbox is checked; otherwise a toast asks the user to agree first. The request
 * callbacks are empty because this screen sends no requests.
 */
package com.obvetec.platform.activity.hospitalizeAllowance;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.obvetec.platform.R;
import com.obvetec.platform.base.BaseHttpActivity;

import org.json.JSONException;

/**
 * 办理流程
 */

public class HADealActivity extends BaseHttpActivity {
    private CheckBox checkBox;
    @Override
    protected int getContentView() {
        return R.layout.activity_ha_deal;
    }

    @Override
    protected void initView(View view) {
        checkBox = (CheckBox) view.findViewById(R.id.ha_deal_ck_agree);
        view.findViewById(R.id.ha_deal_btn_apply).setOnClickListener(this);
    }

    @Override
    protected void onStartRequest(int requestCode) {

    }

    @Override
    protected void onSuccess(String response, int requestCode) throws JSONException {

    }

    @Override
    protected void onFailure(int requestCode) {

    }

    @Override
    protected void reLoad() {

    }

    @Override
    public void onClick(View v) {
        // The apply button is the only view registered with this listener, so every click here
        // comes from it and needs no id check.
        if(checkBox.isChecked()){
            startActivity(new Intent(HADealActivity.this,HAApplyFormActivity.class));
        }else{
            showToast("请先确认同意协议");
        }
    }

}
