/*
 * Hosts the product search page in an XWebView and keeps the local search history in step with it.
 * initView loads the search page with the "category" extra (1 when absent) and the saved keywords
 * as myKeys. webloadurl watches for result-list urls and moves their key to the front of the
 * history through SearchKeyHelper. The back key steps back through web history before it closes
 * the screen.
 */
package com.obvetec.platform.activity.medicalkit;

import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.obvetec.platform.R;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.utils.SearchKeyHelper;
import com.obvetec.platform.utils.Urls;
import com.obvetec.platform.widgets.xwebview.LoadUrlListListener;
import com.obvetec.platform.widgets.xwebview.XWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;

/**
 * 商品搜索（网页）。搜索页显示本机保存的搜索历史（参数myKeys），
 * 搜索结果页的关键词记入搜索历史；"清除历史"由XWebView处理。
 */
public class MedicalKitSearchActivity extends BaseHttpActivity implements LoadUrlListListener {

    private XWebView myweb;
    private SearchKeyHelper searchKeyHelper;

    @Override
    protected int getContentView() {
        return R.layout.activity_medical_kit_search;
    }

    @Override
    protected void initView(View view) {
        setTitle("商品搜索");
        int category = getIntent().getIntExtra("category", 1);
        searchKeyHelper = new SearchKeyHelper(this);
        myweb = (XWebView) findViewById(R.id.myweb);
        myweb.addWebLoadUrlList(this);
        myweb.loadMyUrl(Urls.V2_WEB_MEDICALKIT_SEARCH + "?category=" + category + "&myKeys=" + getMyKeys());
    }

    private String getMyKeys() {
        try {
            // Encoding stops characters such as & or = in saved keywords from breaking the query
            // string; the UTF-8 failure branch sends an empty myKeys instead.
            return URLEncoder.encode(searchKeyHelper.getMySearchKeyStr(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * 打开搜索结果页时，把关键词放到搜索历史的最前面
     */
    @Override
    public void webloadurl(String url) {
        // Only result-list urls carry a keyword that is saved.
        if (url == null || !url.contains(Urls.V2_WEB_MEDICALKIT_LIST)) {
            return;
        }
        String key = Uri.parse(url).getQueryParameter("key");
        // Empty keys and keys containing a comma are never stored.
        if (TextUtils.isEmpty(key) || key.contains(",")) {
            return;
        }
        List<String> myKeys = searchKeyHelper.getMySearchKey();
        // Removing before inserting keeps each keyword once. With history [a, b, c] and key b, the
        // list becomes [b, a, c]; a new key d gives [d, a, b, c].
        myKeys.remove(key);
        myKeys.add(0, key);
        searchKeyHelper.settMySearchKey(myKeys);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && myweb.canGoBackNoCache()) {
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
