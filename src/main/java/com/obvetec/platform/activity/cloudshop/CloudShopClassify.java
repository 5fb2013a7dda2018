/*
 * Shows the cloud shop category page in an XWebView, and both the back key and the action-bar home
 * button step back through the page history before closing the activity. The request callbacks
 * inherited from the base class do nothing.
 */
package com.obvetec.platform.activity.cloudshop;

import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import com.obvetec.platform.R;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.widgets.xwebview.XWebView;

import org.json.JSONException;

public class CloudShopClassify extends BaseHttpActivity {

    private XWebView myweb;

    @Override
    protected int getContentView() {
        return R.layout.activity_cloud_shop_classify;
    }

    @Override
    protected void initView(View view) {
        myweb = (XWebView) findViewById(R.id.myweb);
        myweb.loadMyUrl("/cloudproviders/catatory.html");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while web history exists; otherwise default handling closes the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && myweb.canGoBack()) {
            myweb.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void reLoad() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home steps back in web history, or finishes when there is none.
        if (item.getItemId() == android.R.id.home) {
            if (myweb.canGoBack()) {
                myweb.goBack();
            } else finish();
            return true;
        }
        // Every other item is also reported as handled, so the superclass never sees it.
        return true;
    }

    @Override
    public void onClick(View v) {

    }
}
