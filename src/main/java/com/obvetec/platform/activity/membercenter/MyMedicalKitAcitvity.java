/*
 * Shows the member's medicine-kit orders as a web page in an XWebView, loaded once in initView
 * with the logged-in member's id as a query parameter. When login is required and not met, the
 * screen closes before loading. The back key first steps back through the page's history and only
 * leaves the screen once there is none.
 */
package com.obvetec.platform.activity.membercenter;

import android.view.KeyEvent;
import android.view.View;

import com.obvetec.platform.R;
import com.obvetec.platform.application.BlueOceanApplication;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.utils.Urls;
import com.obvetec.platform.widgets.xwebview.XWebView;

import org.json.JSONException;

/**
 * 我的家庭药箱订单（网页）
 */
public class MyMedicalKitAcitvity extends BaseHttpActivity {

    private XWebView myweb;

    @Override
    protected int getContentView() {
        return R.layout.activity_my_medical_kit;
    }

    @Override
    protected void initView(View view) {
        setTitle("我的药箱订单");
        myweb = (XWebView) findViewById(R.id.myweb);
        BlueOceanApplication application = BlueOceanApplication.getInstance();
        // The return stops the page load after finish when mustLogin reports false.
        if (!application.mustLogin(this)) {
            finish();
            return;
        }
        Integer memberId = application.gettingCookieMemberId();
        // A missing member id is sent as memberId=0.
        myweb.loadMyUrl(Urls.V2_WEB_MEMBERCENTER_ORDERLIST + "?memberId=" + (memberId == null ? 0 : memberId));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && myweb != null && myweb.canGoBackNoCache()) {
            myweb.goBackNoCache();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStartRequest(int requestCode) {

    }

    @Override
    protected void onSuccess(String json, int requestCode) throws JSONException {

    }

    @Override
    protected void onFailure(int requestCode) {

    }

    @Override
    protected void reLoad() {

    }

    @Override
    public void onClick(View v) {

    }
}
