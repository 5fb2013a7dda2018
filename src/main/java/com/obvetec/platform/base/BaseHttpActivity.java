/*
 * Base screen that inflates a subclass layout, adds a loading panel, an empty-data tip and an
 * optional bottom navigation bar, then sends form POST requests and routes each response back to
 * the subclass by an integer tag. onCreate builds the views and calls initView and initParam in
 * that order. Each post call shows the inline loading panel or a modal dialog, chosen by
 * isShowDialog, and calls onStartRequest. It then calls onSuccess or onFailure with the same tag
 * once the response arrives. Not-logged-in responses open the login screen, and a login started
 * with REQUEST_CODE comes back through loginCallBack.
 */
package com.obvetec.platform.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obvetec.platform.R;
import com.obvetec.platform.activity.LoginActivity;
import com.obvetec.platform.activity.MainActivity;
import com.obvetec.platform.activity.membercenter.MemberIndexActivity;
import com.obvetec.platform.activity.membercenter.MyHealthDocumentActivity;
import com.obvetec.platform.activity.membercenter.memberupgrade.NewMemberUpgradeMainActivity;
import com.obvetec.platform.application.BlueOceanApplication;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.utils.IphoneDialog;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.utils.StringUtils;
import com.obvetec.platform.widgets.PermissionDialog;

import java.text.SimpleDateFormat;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseHttpActivity extends BaseActivity implements View.OnClickListener, TabHost.TabContentFactory {

    private static final String TAG = "BaseHttpTitleActivity";

    /**
     * Created at the end of onCreate, so it is still null inside initView and initParam.
     */
    protected SimpleDateFormat dateFormat;
    /**正在加载视图*/
    protected View loading;
    /**重新加载视图*/
    protected View reload;
    /**域名*/
    protected String host;
    protected HorizontalScrollView mScrollView;
    /**
     * Spinner part of the loading panel, shown while a request runs. It is the opposite of reload.
     */
    private View page;
    private ImageView loadingImage;
    /**
     * Text of the empty-data tip. emptyView reassigns it, so showTip writes into whichever tip
     * view was inflated last.
     */
    private TextView messageTV;
    protected IphoneDialog iphoneDialog;
    /**
     * When true, the next request's loading state is shown in iphoneDialog instead of the inline
     * panel. Every success or failure callback resets it to false, so it lasts for one request.
     */
    private boolean isShowDialog = false;
    /**
     * Default dialog message passed by postDialog(url, json, tag).
     */
    private String tipMessage = "正在加载...";
    private View tip;
    private TextView home;
    private TextView todayHealth;
    private TextView upgradeVip;
    private TextView personalCenter;
    /**
     * Null when the subclass layout has no layout_bottom_menu. In that case no menu listeners are
     * attached.
     */
    protected LinearLayout bottomMenu;

    private PermissionDialog permissionDialog;

    @Override
    public ActionBar getSupportActionBar() {
        return super.getSupportActionBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        ViewGroup layout = (ViewGroup) inflater.inflate(getContentView(), null);


        bottomMenu = (LinearLayout) layout.findViewById(R.id.layout_bottom_menu);
        // The four menu text views are only looked up when the menu container exists. A layout
        // that has the container must also define all four ids, or setOnClickListener throws.
        if(bottomMenu != null){
            home = (TextView) layout.findViewById(R.id.tv_home);
            todayHealth = (TextView) layout.findViewById(R.id.tv_todayhealth);
            upgradeVip = (TextView) layout.findViewById(R.id.tv_upgradevip);
            personalCenter = (TextView) layout.findViewById(R.id.tv_personalcenter);

            home.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    // REORDER_TO_FRONT brings an existing instance of the target screen forward
                    // instead of stacking a new copy. Home opens without a login check, unlike the
                    // other three entries.
                    startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));

                }
            });
            personalCenter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (BlueOceanApplication.getInstance().isLogin()) {
                        Intent intent = new Intent(getApplicationContext(), MemberIndexActivity.class);
                        startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                    } else {
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                    }
                }
            });

            todayHealth.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (BlueOceanApplication.getInstance().isLogin()) {
                        Intent intent = new Intent(getApplicationContext(), MyHealthDocumentActivity.class);
                        startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                    } else {
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                    }
                }
            });

            upgradeVip.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (BlueOceanApplication.getInstance().isLogin()) {
                        Intent intent = new Intent(getApplicationContext(), NewMemberUpgradeMainActivity.class);
                        startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                    } else {
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                    }
                }
            });
        }

        // The loading and tip views are built before they are inserted into the root. initDialog
        // must also run before any request, because the callbacks use iphoneDialog
        // unconditionally.
        loading = initLoading();
        tip = initTip();
        initDialog();
        ViewGroup.LayoutParams vps = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // For a RelativeLayout root, both views are centered over the content at wrap size.
        if (layout instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout.addView(loading, params);
            layout.addView(tip, params);
        } else if (layout instanceof LinearLayout) {
            // For a LinearLayout root, the views are inserted at indexes 1 and 2, full size. The
            // root must already hold at least one child, or addView with index 1 is out of range.
            layout.addView(loading, 1, vps);
            layout.addView(tip, 2, vps);
        } else if (layout instanceof ScrollView) {
            // A ScrollView accepts only one child, so the root is wrapped in a new LinearLayout
            // that holds the loading panel, the tip and then the original content. For any other
            // root type, loading and tip are never attached, and showing them has no visible
            // effect.
            ViewGroup parent = new LinearLayout(this);
            LinearLayout.LayoutParams _params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            parent.setLayoutParams(_params);
            parent.addView(layout);
            layout = parent;
            layout.addView(loading, 0, vps);
            layout.addView(tip, 1, vps);
        }
        // Must be set before any post call, because post rejects an empty host.
        host = BlueOceanApplication.getInstance().host;
        setContentView(layout);

        try {
            // An exception from the subclass's initView is printed and swallowed, so initParam and
            // the rest of onCreate still run.
            initView(layout);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initParam();

        dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        permissionDialog = new PermissionDialog(this);
    }

    /**
     * 去支付
     * @param orderTotalAmount
     * @param orderNo
     */
    protected void toPay(double orderTotalAmount, String orderNo) {
        // Only a positive amount sends the check request. Zero or a negative amount shows a toast
        // and sends nothing. The response reaches onSuccess with CHECKPAY_TAG, and the inline
        // loading panel is not shown.
        if (orderTotalAmount > 0) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("orderNo", orderNo);
                post("/mobile/checkPay", jsonObject, CHECKPAY_TAG, false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "订单价格不能为0.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Hook called once after initView. It does nothing by default.
     */
    protected void initParam() {
    }

    /**
     * Inflates the empty-data view hidden. onCreate attaches it, and showTip reveals it.
     */
    private View initTip() {
        View tip = inflater.inflate(R.layout.not_data_layout, null);
        messageTV = (TextView) tip.findViewById(R.id.not_data_message);
        tip.setVisibility(View.GONE);
        return tip;
    }

    /**
     * Returns a fresh empty-data view that is visible and not attached, for use as a list empty
     * view. Calling it moves messageTV to the new view's text.
     */
    protected View emptyView() {
        View tip = inflater.inflate(R.layout.not_data_layout, null);
        messageTV = (TextView) tip.findViewById(R.id.not_data_message);
        return tip;
    }

    protected void showTip() {
        showTip("暂无数据");
    }

    /**
     * An empty message keeps the previous text. The loading panel is hidden so that only the tip
     * is visible.
     */
    protected void showTip(String tipInfo) {
        if (StringUtils.isNotEmpty(tipInfo)) {
            messageTV.setText(tipInfo);
        }
        loading.setVisibility(View.GONE);
        tip.setVisibility(View.VISIBLE);
    }

    protected void hideTip() {
        tip.setVisibility(View.GONE);
    }

    /**
     * 初始化加载的view
     */
    private View initLoading() {
        // The panel holds two children: page, the spinner, and reload, the retry button. It starts
        // hidden. Tapping reload calls the subclass's reLoad.
        View loading = inflater.inflate(R.layout.loading, null);
        page = loading.findViewById(R.id.layout_page);
        reload = loading.findViewById(R.id.reload_layout_page);
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reLoad();
            }
        });
        loading.setVisibility(View.GONE);
        return loading;
    }

    /**
     * Tags tell checkAuth and toPay responses apart from the subclass's own requests in onSuccess
     * and onFailure. Subclass tags should avoid 0x1000 (4096) and 0x1001 (4097).
     */
    protected static final int CHECKAUTH_TAG = 0x1000;
    protected static final int CHECKPAY_TAG = 0x1001;

    /**
     * 核对权限
     * @param permissionCode
     */
    protected void checkAuth(String permissionCode) {
        // Sends {"name": permissionCode} without the loading panel. The result arrives in
        // onSuccess with CHECKAUTH_TAG, unless the server returns code 800, which shows the
        // permission dialog instead.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", permissionCode);
            post("/mobile/checkAuth", jsonObject, CHECKAUTH_TAG, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected abstract int getContentView();

    /**
     * 初始化视图
     *
     * @param view
     */
    protected abstract void initView(View view) throws Exception;

    /**
     * 请求成功
     *
     * @param tag
     * @throws JSONException
     */
    protected abstract void onSuccess(String json, int tag) throws JSONException;

    /**
     * 开始请求
     *
     * @param tag
     */
    protected abstract void onStartRequest(int tag);

    /**请求失败*/
    protected abstract void onFailure(int tag);

    /**重新加载*/
    protected abstract void reLoad();

    /**
     * 切换重新加载和正在加载的view
     *
     * @param isReload true 显示正在加载，false 显示重新加载
     */
    protected void updateLoadingView(boolean isReload) {
        // Only switches between the two children. The outer loading container's visibility is left
        // to the request callbacks.
        if (isReload) {
            page.setVisibility(View.VISIBLE);
            reload.setVisibility(View.GONE);
        } else {
            reload.setVisibility(View.VISIBLE);
            page.setVisibility(View.GONE);
        }
    }

    /**
     * 请求数据
     *
     * @param url
     * @param jsonObject
     */
    protected void post(String url, JSONObject jsonObject) {
        // Tag 0 with the loading panel. Callers that use this form cannot tell different responses
        // apart by tag.
        post(url, jsonObject, 0, true);
    }

    /**
     * 请求数据
     *
     * @param url
     * @param jsonObject
     * @param isShowLoading
     */
    protected void postDialog(String url, JSONObject jsonObject, boolean isShowLoading) {
        // Does not set isShowDialog. The dialog is used here only if an earlier call left the flag
        // true.
        post(url, jsonObject, 0, isShowLoading);
    }

    protected void postDialog(String url, JSONObject jsonObject, int tag, boolean isShowLoading) {
        // Sets the flag before delegating, so this request uses the modal dialog when
        // isShowLoading is true.
        isShowDialog = true;
        post(url, jsonObject, tag, isShowLoading);
    }

    /**
     * 请求数据
     *
     * @param url
     * @param jsonObject
     * @param isShowLoading 是否显示加载视图
     */
    protected void post(String url, JSONObject jsonObject, boolean isShowLoading) {
        post(url, jsonObject, 0, isShowLoading);
    }

    /**
     * 提交文件
     *
     * @param url
     * @param ajaxParams
     * @param isShowLoading
     * @param tag
     */
    protected void postFile(String url, AjaxParams ajaxParams, final boolean isShowLoading, final int tag) {
        // Sends the caller's AjaxParams unchanged to host plus url. No requestParams wrapping and
        // no empty-host check happen here.
        finalHttp.post(host + url, ajaxParams, new AjaxCallBack<String>() {


            @Override
            public void onStart() {
                // Unlike post, this does not touch the reload view or hide the tip before showing
                // loading.
                if (isShowLoading) {
                    if (isShowDialog) {
                        iphoneDialog.show();
                    } else {
                        loading.setVisibility(View.VISIBLE);
                    }
                }
                BaseHttpActivity.this.onStartRequest(tag);

            }

            @Override
            public void onSuccess(String json) throws JSONException {
                if (isShowLoading) {
                    if (isShowDialog) {
                        iphoneDialog.cancel();
                    } else {
                        loading.setVisibility(View.GONE);
                    }
                }

                // Also closes a dialog left open by another path, even when isShowLoading was
                // false.
                if (iphoneDialog.isShowing()) {
                    iphoneDialog.cancel();
                }

                // The not-logged-in check here is a text match on "code":"401" in the raw JSON. It
                // opens the login screen for a result, so a RESULT_OK return triggers
                // loginCallBack. The subclass's onSuccess is not called in that case.
                if (StringUtils.isNotEmpty(json) && json.contains("\"code\":\"401\"")) {
                    loginActivity();
                } else {

                    BaseHttpActivity.this.onSuccess(json, tag);
                }
                isShowDialog = false;
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                // Hides the whole loading panel instead of switching to the reload button, then
                // reports the failure to the subclass and shows a retry toast.
                loading.setVisibility(View.GONE);
                isShowDialog = false;
                if (isFinishing()) {

                } else {
                    iphoneDialog.cancel();
                }
                if (iphoneDialog.isShowing()) {
                    iphoneDialog.cancel();
                }
                BaseHttpActivity.this.onFailure(tag);
                BaseHttpActivity.this.showToast("请求失败,请重试");
            }
        });
    }

    /**
     * 请求数据
     *
     * @param url
     * @param jsonObject
     * @param tag
     */
    protected void post(String url, JSONObject jsonObject, int tag) {
        post(url, jsonObject, tag, true);
    }

    protected void postDefault(String url, JSONObject jsonObject, int tag) {
        post(url, jsonObject, tag, false);
    }

    /**
     * 发送数据
     *
     * @param url           请求的url数据
     * @param jsonObject    参数
     * @param tag           标识
     * @param isShowLoading 是否使用loading加载视图
     */
    protected void post(String url, JSONObject jsonObject, final int tag, final boolean isShowLoading) {
        // Fails fast with a RuntimeException instead of posting to a malformed address when the
        // host or the path is empty.
        if (StringUtils.isEmpty(host) || StringUtils.isEmpty(url)) {
            throw new RuntimeException("host或请求的url为空！");
        }

        if (isShowLoading) {
            // Resets the panel to its spinner, in case the previous request failed and left the
            // reload button showing.
            updateLoadingView(true);
        }

        AjaxParams ajaxParams = new AjaxParams();
        // The whole JSON travels as one form field. For example, {"orderNo":"A1"} is sent as
        // requestParams={"orderNo":"A1"}. A null object sends no fields at all.
        if (jsonObject != null) {
            ajaxParams.put("requestParams", jsonObject.toString());
        }


        finalHttp.post(host + url, ajaxParams, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                // Clears an empty-data tip from a previous response before new data loads.
                hideTip();
                if (isShowLoading) {
                    if (isShowDialog) {
                        iphoneDialog.show();
                    } else {
                        loading.setVisibility(View.VISIBLE);
                        reload.setVisibility(View.GONE);
                    }
                }

                BaseHttpActivity.this.onStartRequest(tag);
            }

            @Override
            public void onSuccess(String json) throws JSONException {
                // The response is parsed for its code first. The subclass still receives the raw
                // json string, not the ResultBean.
                ResultBean result = ResultUtil.getResult(json, false);

                if (isShowLoading) {
                    if (isShowDialog) {
                        iphoneDialog.cancel();
                    } else {
                        loading.setVisibility(View.GONE);
                    }
                }

                if (iphoneDialog.isShowing()) {
                    iphoneDialog.cancel();
                }

                // A code of NO_LOGIN_CODE (600) starts LoginActivity with plain startActivity, not
                // for a result. A successful login after it therefore does not call loginCallBack.
                // Code 800 shows the permission dialog. In both cases the subclass's onSuccess is
                // skipped.
                if (result.getCode() == NO_LOGIN_CODE) {
                    Intent intent = new Intent(BaseHttpActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else if (result.getCode() == 800) {
                    permissionDialog.show();
                } else {
                    BaseHttpActivity.this.onSuccess(json, tag);
                }
                // Reset after every success, so the next request uses the inline panel unless
                // dialog mode is requested again.
                isShowDialog = false;
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                // Shows the reload button so the user can retry through reLoad. The toast comes
                // before the subclass's onFailure, which is the reverse of the order in postFile.
                updateLoadingView(false);
                isShowDialog = false;
                if (isFinishing()) {

                } else {
                    iphoneDialog.cancel();
                }
                if (iphoneDialog.isShowing()) {
                    iphoneDialog.cancel();
                }
                BaseHttpActivity.this.showToast(getString(R.string.no_network));
                BaseHttpActivity.this.onFailure(tag);
            }

        });
    }

    /**
     * Returns false only when the "code" field parses to NO_LOGIN_CODE (600). Missing fields or
     * invalid JSON land in the catch and return true. The code must be a numeric string, because
     * Integer.valueOf throws NumberFormatException on other text and that is not caught here.
     */
    public boolean isLogin(String json) {

        try {
            JSONObject jsonObject = new JSONObject(json);
            String code = jsonObject.getString("code");
            if (Integer.valueOf(code) == NO_LOGIN_CODE) {
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return true;
    }
    /**
     * Request code used by loginActivity and matched in onActivityResult to recognise a return
     * from login.
     */
    public static final int REQUEST_CODE = 8888;
    private static final int NO_LOGIN_CODE = 0x258;

    protected void loginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Uses tag 0 with the modal dialog. The dialog keeps whatever message was set last.
     */
    protected void postDialog(String url, JSONObject jsonObject) {
        isShowDialog = true;
        post(url, jsonObject);
    }

    protected void postDialog(String url, JSONObject jsonObject, int tag) {
        postDialog(url, jsonObject, tag, tipMessage);
    }

    /**
     * Sets the dialog text before posting. The loading state is always on here, so the dialog is
     * always shown for this request.
     */
    protected void postDialog(String url, JSONObject jsonObject, int tag, String tipMessage) {
        isShowDialog = true;
        iphoneDialog.setMessage(tipMessage);
        post(url, jsonObject, tag, true);
    }

    private void initDialog() {
        iphoneDialog = new IphoneDialog(this);
    }

    /**
     * Returns true, after showing the "no data" tip, when the value is null or an empty List.
     * Returns false for any other value, including non-empty lists. For example, validate(new
     * ArrayList()) shows the tip and returns true.
     */
    protected boolean validate(Object object) {
        boolean isError = true;

        if (object instanceof List) {
            List list = (List) object;
            if (list == null || list.size() == 0) {
                showTip();
                return isError;
            }

        } else if (object == null) {
            showTip();
            return isError;
        }
        return false;
    }

    @Override
    public View createTabContent(String tag) {
        View view = new View(this);
        return view;
    }

    /**
     * A new Gson is created on every call. A parse error is thrown to the caller as Gson's
     * JsonSyntaxException, not caught here.
     */
    protected <T> T toObject(String json, Class<T> clzz) {
        Gson gson = new Gson();
        T t = gson.fromJson(json, clzz);
        return t;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the login screen started by loginActivity calls
        // loginCallBack. Every other result, including a cancelled login, is passed to
        // onActivityResultCallBack.
        if (REQUEST_CODE == requestCode && resultCode == Activity.RESULT_OK) {
            loginCallBack();
        } else {
            onActivityResultCallBack(requestCode, resultCode, data);
        }
    }

    protected void onActivityResultCallBack(int requestCode, int resultCode, Intent data) {
    }

    protected void loginCallBack() {
    }


}
