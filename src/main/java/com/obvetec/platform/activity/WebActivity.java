/*
 * Shows a web page in a WebView with JavaScript enabled. The address comes from the "url" extra,
 * and an optional screen title comes from "title". Link clicks are sent back into the same
 * WebView. The back key steps through the WebView's history and only closes the screen when there
 * is no earlier page. No network requests are made, so the request callbacks are empty.
 */
package com.obvetec.platform.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvetec.platform.R;
import com.obvetec.platform.base.BaseHttpActivity;

import org.json.JSONException;

/**
 * 网页界面：在 WebView 中打开调用方传入的 url（extra "url"），标题为 extra "title"。
 * 例如远程转诊流程及注意事项、体检服务须知。
 */
public class WebActivity extends BaseHttpActivity {
    private WebView webView;

    @Override
    protected int getContentView() {
        // The title is set here, while the layout id is being requested; an empty or missing
        // "title" leaves the title as it is.
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        return R.layout.activity_web;
    }

    @Override
    protected void initView(View view) throws Exception {
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);//支持js
        // 页面内的链接仍在本界面中打开
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // Returning true after loadUrl tells the WebView the navigation is already
                // handled, so the link opens here and not in another app.
                return true;
            }
        });
        String url = getIntent().getStringExtra("url");
        // Without a "url" extra the WebView stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键先回到上一个网页，没有上一页时才关闭界面
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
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
