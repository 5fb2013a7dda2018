/*
 * Hosts the medicine shop home page in an XWebView and keeps the action bar in step with the page
 * on screen. Each url the XWebView reports through LoadUrlListListener goes to showTitleFor. That
 * method shows a fixed title on product, order and address pages and shows the search box on every
 * other page. The back key and the return icon step back with goBackNoCache and recompute the
 * header from the new current history entry. When there is nothing to go back to, the return icon
 * closes the screen. Tapping the search box opens MedicalKitSearchActivity with the medicine-kit
 * category.
 */
package com.obvetec.platform.activity.medicalkit;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.utils.Urls;
import com.obvetec.platform.widgets.xwebview.LoadUrlListListener;
import com.obvetec.platform.widgets.xwebview.XWebView;

import org.json.JSONException;

/**
 * 在线买药：家庭药箱商城首页（网页）
 */
public class MedicalKitIndexActivity extends BaseHttpActivity implements LoadUrlListListener {

    /** 药箱商品的搜索类别（云商城为2） */
    private static final int CATEGORY_MEDICALKIT = 1;

    private XWebView myweb;
    private TextView tvTitle;
    private LinearLayout searchLayout;
    private ImageView returnImage;

    @Override
    protected int getContentView() {
        return R.layout.activity_medical_kit_index;
    }

    @Override
    protected void initView(View view) {
        setTitle("在线买药");
        returnImage = (ImageView) findViewById(R.id.img_return);
        tvTitle = (TextView) findViewById(R.id.actionbar_title_text);
        searchLayout = (LinearLayout) findViewById(R.id.layout_search);
        myweb = (XWebView) findViewById(R.id.myweb);
        returnImage.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        // Registering here makes webloadurl receive the urls XWebView reports, and those urls
        // drive the header.
        myweb.addWebLoadUrlList(this);
        myweb.loadMyUrl(Urls.V2_WEB_MEDICALKIT_INDEX);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 登录后回到商品介绍页时重新加载，带上memberId
        if (myweb != null && myweb.getUrl() != null && myweb.getUrl().contains("/medicalkit/pIntruduction.html")) {
            // Reached only when the product introduction page is current; the null checks before
            // it cover a resume before any page has loaded, when getUrl returns null.
            String url = myweb.handleAuthorityUrl(myweb.getUrl());
            myweb.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && myweb.canGoBackNoCache()) {
            handleGoBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_return:
                // When there is nothing to go back to, the return icon closes the screen.
                if (myweb.canGoBackNoCache()) {
                    handleGoBack();
                } else {
                    finish();
                }
                break;
            case R.id.layout_search:
                Intent intent = new Intent(this, MedicalKitSearchActivity.class);
                intent.putExtra("category", CATEGORY_MEDICALKIT);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void handleGoBack() {
        myweb.goBackNoCache();
        // The list is read after going back, so its current entry is the page now shown.
        WebBackForwardList webBackForwardList = myweb.copyBackForwardList();
        // At index 0, the first page in the history, an empty url is passed and the search box
        // comes back; any later index uses that entry's url.
        if (webBackForwardList != null && webBackForwardList.getCurrentIndex() > 0) {
            showTitleFor(webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex()).getUrl());
        } else {
            showTitleFor("");
        }
    }

    /**
     * 商品详情、订单确认、地址管理页显示标题，其他页显示搜索框
     */
    private void showTitleFor(String url) {
        // Matching uses contains, so a host prefix or a query string does not matter. For example,
        // a url ending in /medicalkit/orderConfirm.html?id=3 gets 订单确认.
        String title = null;
        if (url.contains("/medicalkit/pIntruduction.html") || url.contains("/medicalkit/pDetail.html")) {
            title = "商品详情";
        } else if (url.contains("/medicalkit/orderConfirm.html")) {
            title = "订单确认";
        } else if (url.contains("/medicalkit/addShippingAddress.html") || url.contains("/medicalkit/shippingAddress.html")) {
            title = "地址管理";
        }
        // The title and the search box are shown one at a time. A matched page hides the search
        // box; any other url, including an empty one, shows it.
        if (title != null) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void webloadurl(String url) {
        showTitleFor(url);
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
}
