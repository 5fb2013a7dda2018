/*
 * 完善会诊资料：在网页中打开会诊订单"orderNo"的资料填写页（Urls.V2_REMOTE_DETAIL_ALL_INFORMATION）。
 * 网页保存成功后跳转到带"AppApplyInfo=ok"的地址，XWebView据此关闭本界面。
 */
package com.obvetec.platform.activity.membercenter;

import android.os.Bundle;
import android.view.KeyEvent;

import com.obvetec.platform.R;
import com.obvetec.platform.base.BaseActivity;
import com.obvetec.platform.utils.Urls;
import com.obvetec.platform.widgets.xwebview.XWebView;

public class RemoteDetailAllInformationActivity extends BaseActivity {

    private XWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("完善资料");
        setContentView(R.layout.activity_remote_detail_all_information);
        // webView must be assigned here, because onKeyDown reads it without a null check.
        webView = (XWebView) findViewById(R.id.webView);
        String orderNo = getIntent().getStringExtra("orderNo");
        // A missing "orderNo" extra becomes an empty query value rather than the text "null", so
        // the page still loads with "?orderNo=" at the end.
        webView.loadMyUrl(Urls.V2_REMOTE_DETAIL_ALL_INFORMATION + "?orderNo=" + (orderNo == null ? "" : orderNo));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the pages opened inside the form before leaving the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBackNoCache()) {
            webView.goBackNoCache();
            // Returning true consumes the key, so the inherited handling does not also close the
            // screen.
            return true;
        }
        // With no earlier page in the web view, or for any other key, the inherited handling runs.
        return super.onKeyDown(keyCode, event);
    }
}
