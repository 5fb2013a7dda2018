/*
 * Cloud shop home screen. Its XWebView loads either the index page or a URL passed through the
 * "isOtherUrl" and "otherUrl" extras. The activity registers itself as LoadUrlListListener, so
 * each loaded URL reaches webloadurl. A custom action bar switches between two modes: product,
 * order-confirm and address pages show a fixed title and hide the search box and category link,
 * while every other page does the reverse. The back key and the return image step back with
 * goBackNoCache and set the bar from the new history entry. Search and category taps open other
 * activities.
 */
package com.obvetec.platform.activity.cloudshop;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.activity.medicalkit.MedicalKitSearchActivity;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.widgets.xwebview.LoadUrlListListener;
import com.obvetec.platform.widgets.xwebview.XWebView;

import org.json.JSONException;

public class CloudShopIndexActivity extends BaseHttpActivity implements LoadUrlListListener {
    private XWebView myweb;
    private TextView tvTitle;

    private TextView tvClassic;
    private LinearLayout searchLayout;
    private ImageView returnImage;
    /**
     * Last URL passed to webloadurl.
     */
    private String currentUrl;
    private boolean isOtherUrl = false;
    private String otherUrl;
    @Override
    protected int getContentView() {
        return R.layout.activity_cloud_shop_index;
    }

    @Override
    protected void initView(View view) {
        // isOtherUrl defaults to false, so the index page loads unless the caller asks otherwise.
        isOtherUrl = getIntent().getBooleanExtra("isOtherUrl",false);
        otherUrl = getIntent().getStringExtra("otherUrl");
        returnImage = (ImageView) findViewById(R.id.img_return);
        tvTitle = (TextView) findViewById(R.id.actionbar_title_text);
        tvClassic = (TextView) findViewById(R.id.tv_classify);
        searchLayout = (LinearLayout) findViewById(R.id.layout_search);
        myweb = (XWebView) findViewById(R.id.myweb);
        returnImage.setOnClickListener(this);
        tvClassic.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        // Application cache is switched off for this WebView.
        myweb.getSettings().setAppCacheEnabled(false);
        if(isOtherUrl) {
            myweb.loadMyUrl(otherUrl);
        }else {
            myweb.loadMyUrl("/cloudproviders/index.html");
        }
        // From here on, the XWebView reports loaded URLs to webloadurl.
        myweb.addWebLoadUrlList(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // On return to this screen, a product introduction page is reloaded with its URL rewritten
        // by handleAuthorityUrl; the null check covers a WebView with nothing loaded.
        if (myweb.getUrl()!=null&&myweb.getUrl().contains("/medicalkit/pIntruduction.html")) {

            String url = myweb.handleAuthorityUrl(myweb.getUrl());
            myweb.loadUrl(url);
        }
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumed only when canGoBackNoCache allows a step; otherwise default back handling
        // closes the activity.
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
                if (myweb.canGoBackNoCache()) {
                    handleGoBack();
                } else {
                    finish();
                }
                break;
            case R.id.layout_search:
                Intent intent = new Intent(this, MedicalKitSearchActivity.class);
                // Category 2 is passed to the search screen.
                intent.putExtra("category", 2);
                startActivity(intent);
                break;
            case R.id.tv_classify:
                Intent i = new Intent(this, CloudShopClassify.class);
                startActivity(i);
                break;
            default:
                break;

        }
    }

    /**
     * Three independent checks, each setting a fixed title and hiding search and category. Nothing
     * is restored on a miss, so callers call it only for matching URLs.
     */
    private void handleUrl(String currentUrl) {
        if (currentUrl.contains("/medicalkit/pIntruduction.html") || currentUrl.contains("/medicalkit/pDetail.html")) {
            tvTitle.setText("商品详情");
            tvTitle.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            tvClassic.setVisibility(View.GONE);
        }
        if (currentUrl.contains("/medicalkit/orderConfirm.html")) {
            tvTitle.setText("订单确认");
            tvTitle.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            tvClassic.setVisibility(View.GONE);
        }
        if (currentUrl.contains("/medicalkit/addShippingAddress.html") || currentUrl.contains("/medicalkit/shippingAddress.html")) {
            tvTitle.setText("地址管理");
            tvTitle.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            tvClassic.setVisibility(View.GONE);
        }
    }

    /**
     * Steps back first, then reads the now-current history entry to set the bar. At index 0, or
     * with no list, the default bar is shown even if that first page is a matching one.
     */
    private void handleGoBack() {
        myweb.goBackNoCache();
        WebBackForwardList webBackForwardList = myweb.copyBackForwardList();
        if (webBackForwardList != null && webBackForwardList.getCurrentIndex() > 0) {
            // Example: history [index, pDetail, orderConfirm] at index 2 goes back to index 1,
            // pDetail, which selects the product-details title.
            String url = webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex()).getUrl();

            if (url.contains("/medicalkit/pIntruduction.html") || url.contains("/medicalkit/pDetail.html") ||
                    url.contains("/medicalkit/orderConfirm.html") ||
                    url.contains("/medicalkit/addShippingAddress.html") || url.contains("/medicalkit/shippingAddress.html")) {
                handleUrl(url);
            } else {
                tvTitle.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                tvClassic.setVisibility(View.VISIBLE);
            }
        } else {
            tvTitle.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
            tvClassic.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void webloadurl(String url) {
        currentUrl = url;
        if (currentUrl.contains("/medicalkit/pIntruduction.html") || currentUrl.contains("/medicalkit/pDetail.html") ||
                currentUrl.contains("/medicalkit/orderConfirm.html") ||
                currentUrl.contains("/medicalkit/addShippingAddress.html") || currentUrl.contains("/medicalkit/shippingAddress.html")) {
            handleUrl(url);
        } else {
            tvTitle.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
            tvClassic.setVisibility(View.VISIBLE);
        }

    }
}
