/*
 * Hosts the registration page in a WebView and turns the page's hand-off URL into a native login.
 * The WebViewClient intercepts navigations. A redirect to one of two fixed hosts carries
 * URL-encoded JSON whose fields are copied into the LoginStatusUtils statics before submitLogin
 * posts the credentials. The server reply comes back through onSuccess, which either records the
 * login on the application object and finishes with RESULT_OK, or shows the message in a dialog
 * the user cannot cancel. The terms page's query string is kept in params and re-appended whenever
 * the back key or home button returns to reg.html. The first page load is delayed by a background
 * thread and a handler.
 */
package com.obvetec.platform.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.analytics.MobclickAgent;
import com.obvetec.platform.R;
import com.obvetec.platform.application.BlueOceanApplication;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.utils.DeviceUtil;
import com.obvetec.platform.utils.LoginStatusUtils;
import com.obvetec.platform.widgets.RegisterAlertDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterOnWebActivity extends BaseHttpActivity {
    private WebView register_webview;
    /**
     * Query string, starting at '?', captured from the terms page URL; it stays empty until such a
     * URL is seen, so appending it changes nothing before then.
     */
    private String params = "";
    /**
     * Last URL the client reported; back and home handling compare it with host + "/reg.html" to
     * decide between reloading the form and leaving.
     */
    private String currentUrl = BlueOceanApplication.getInstance().host + "/reg.html";
    private RegisterAlertDialog dialog;

    @Override
    public void initView(View v) {
        register_webview = (WebView) findViewById(R.id.register_webview);
        register_webview.getSettings().setJavaScriptEnabled(true);
        register_webview.getSettings().setUseWideViewPort(true);
        register_webview.getSettings().setSupportZoom(true);
        // Wide viewport together with overview mode makes the page fit the screen width.
        register_webview.getSettings().setLoadWithOverviewMode(true);
        register_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Recorded before any branch, so back handling knows the user left the form even
                // for URLs the WebView loads on its own.
                currentUrl = url;
                // Hand-off URL: everything after "?" is JSON, e.g. "...?%7B%22memberId%22%3A7%7D"
                // decodes to {"memberId":7}.
                if (url.startsWith("http://www.site-one.example/?") || url.startsWith("http://site-two.example/?")) {
                    try {
                    String urlStr = URLDecoder.decode(url, "UTF-8");
                    // Decoding repeats until no '%' remains, so a payload encoded twice, "%257B",
                    // becomes "%7B" and then "{".
                    while (urlStr.contains("%")) {
                            urlStr = URLDecoder.decode(urlStr, "UTF-8");
                    }

                        JSONObject jo = null;
                        try {
                            // The prefix is stripped from the decoded string so that only the JSON
                            // text remains.
                            if (url.startsWith("http://site-two.example/?")) {
                                jo = new JSONObject(urlStr.replace("http://site-two.example/?", ""));
                            }
                            else if (url.startsWith("http://www.site-one.example/?")) {
                                jo = new JSONObject(urlStr.replace("http://www.site-one.example/?", ""));
                            }
                            // Each field is optional; a missing one leaves the earlier static
                            // value in place, and memberAccount is read back from the static for
                            // the login call.
                            if (jo.has("authorization")) {
                                LoginStatusUtils.session = jo.getString("authorization");
                            }
                            if (jo.has("isVip")) {
                                LoginStatusUtils.isVIP = jo.getBoolean("isVip");
                            }
                            if (jo.has("memberAccount")) {
                                LoginStatusUtils.memberAccount = jo.getString("memberAccount");
                            }
                            if (jo.has("memberId")) {
                                LoginStatusUtils.memberId = jo.getInt("memberId");
                            }
                            // The password defaults to an empty string when the payload has none.
                            String p = "";
                            if (jo.has("password")) {
                                p = jo.getString("password");
                            }
                            // Posts the login; the server reply arrives later in onSuccess.
                            submitLogin(LoginStatusUtils.memberAccount, p);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else if (url.contains("serviceLaw.html")) {
                    if (url.contains("?")) {
                        params = url.substring(url.indexOf("?"));
                    }
                    view.loadUrl(url);
                } else if (url.contains("reg.html")) {
                    // Appends the saved params once. When the URL already contains them (always
                    // true while params is empty, since every string contains ""), false lets the
                    // WebView load it normally.
                    if (!url.contains(params)) {
                        view.loadUrl(url + params);
                    } else {
                        return false;
                    }
                } else {
                    // Any other URL is left to the WebView.
                    return false;
                }
                // True for the hand-off and the two explicitly loaded cases, so the WebView does
                // not also load the original URL.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

        });

        register_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                String log = message + " -- From line "
                        + lineNumber + " of "
                        + sourceID;
                // Page console output goes to logcat at error level under the tag "MyWebView".
                Log.e("MyWebView", log);
            }
        });
        // Waits 500 ms off the main thread, then signals the handler, which does the actual
        // loading on the thread that owns the handler.
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(0);
            }
        }.start();
        // The dialog is built once here and reused by showLoginDialog.
        initAlertDialog();
    }
/**
 * Created in a field initializer, so it is bound to the thread that constructs the activity. Every
 * message, whatever its what value, resets currentUrl and loads the form without params.
 */
Handler handler =new Handler(){
    @Override
    public void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        currentUrl = BlueOceanApplication.getInstance().host + "/reg.html";
        register_webview.loadUrl(BlueOceanApplication.getInstance().host + "/reg.html");
    }
};
    @Override
    protected int getContentView() {
        return R.layout.activity_register_on_web;
    }

    @Override
    public void onStartRequest(int requestCode) {

    }

    private void initAlertDialog() {
        dialog = new RegisterAlertDialog(this);
        dialog.setConfirmLayoutVisibility(View.VISIBLE);
        // The back key cannot close the dialog; only its confirm button does.
        dialog.setCancelable(false);
    }

    @Override
    protected void onSuccess(String json, int requestCode) {
        parserJson(json);
    }

    /**
     * The reply must hold "code" and "msg", or getString throws and the catch only prints the
     * trace. "data" is parsed before the code is checked, so a malformed data field stops even a
     * successful reply.
     */
    private void parserJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String code = jsonObject.getString("code");
            String msg = jsonObject.getString("msg");
            if (jsonObject.has("data")) {
                String data = jsonObject.getString("data");
                JSONObject jdata = new JSONObject(data);
                // throws if the returned data carries no isVip flag
                jdata.getBoolean("isVip");
            }

            // On success the login broadcast is sent, the statics filled from the hand-off are
            // copied to the application object, isLogin is set and the caller receives class=main.
            if ("200".equals(code)) {
                MobclickAgent.onEvent(this, "登陆页确认提交操作");
                showToast(msg);
                Intent intent = new Intent("com.obvetec.platform.login");
                sendBroadcast(intent);
                BlueOceanApplication.getInstance().setMemberId(LoginStatusUtils.memberId);
                BlueOceanApplication.getInstance().setUserName(LoginStatusUtils.memberAccount);
                BlueOceanApplication.getInstance().setIsVip(LoginStatusUtils.isVIP);
                LoginStatusUtils.isLogin = true;
                Intent res = new Intent();
                res.putExtra("class", "main");
                setResult(Activity.RESULT_OK, res);
                this.finish();
            } else {
                showLoginDialog(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showLoginDialog(String msg) {
        dialog.setTitleText(msg);
        // The listener is replaced on each call and only dismisses the dialog.
        dialog.setConfirmButton(getString(R.string.confirm), new RegisterAlertDialog.ConfirmListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onFailure(int requestCode) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home button: away from the form it reloads reg.html with the saved params; on the form
        // it closes the activity.
        if (item.getItemId() == android.R.id.home) {
            // A contains check, so reg.html with a query string still counts as being on the form.
            if (!currentUrl.contains(BlueOceanApplication.getInstance().host + "/reg.html")) {
                currentUrl = BlueOceanApplication.getInstance().host + "/reg.html" + params;
                register_webview.loadUrl(currentUrl);
            } else finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void submitLogin(String user, String psw) {
        DeviceUtil mDevice = new DeviceUtil(this);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginName", user);
            jsonObject.put("password", psw);
            // The device IMEI is sent as deviceUUID.
            jsonObject.put("deviceUUID", mDevice.getIMEI());
            // Request code 1; onSuccess handles the reply without looking at the request code.
            postDialog("/mobile/login", jsonObject, 1, getString(R.string.login_now));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reLoad() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the home button, but on the form it falls through to default back handling
        // instead of calling finish.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (!currentUrl.contains(BlueOceanApplication.getInstance().host + "/reg.html")) {
                currentUrl = BlueOceanApplication.getInstance().host + "/reg.html" + params;
                register_webview.loadUrl(currentUrl);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
