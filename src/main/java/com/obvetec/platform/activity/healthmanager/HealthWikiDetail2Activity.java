/*
 * Fetches one health-encyclopedia article and shows it. initView reads the "uuid" extra and calls
 * loadModel, which posts it to /mobile/v2/article_detail under request code LOADMODEL. onSuccess
 * parses the reply with Gson into a HealthWiki and hands it to showModel, which fills the title, a
 * source and date line, and the body. reLoad repeats the same request.
 */
package com.obvetec.platform.activity.healthmanager;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvetec.platform.R;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.model.HealthWiki;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.utils.ResultUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康百科文章详情：按"uuid"取文章（/mobile/v2/article_detail），显示标题、来源、发布日期和正文。
 * 可选的"title"作为界面标题（就医补贴要闻），没有时为"健康百科"。
 */
public class HealthWikiDetail2Activity extends BaseHttpActivity {

    /**
     * Request code of the only request this screen sends; onSuccess ignores replies with any other
     * code.
     */
    private final int LOADMODEL = 1;
    private String uuid;

    private TextView tv_wiki_title;
    private TextView tv_wiki_info;
    private TextView tv_wiki_content;

    @Override
    protected int getContentView() {
        return R.layout.activity_health_wiki_detail2;
    }

    @Override
    protected void initView(View view) {
        String title = getIntent().getStringExtra("title");
        setTitle(TextUtils.isEmpty(title) ? "健康百科" : title);
        tv_wiki_title = (TextView) findViewById(R.id.tv_wiki_title);
        tv_wiki_info = (TextView) findViewById(R.id.tv_wiki_info);
        tv_wiki_content = (TextView) findViewById(R.id.tv_wiki_content);
        uuid = getIntent().getStringExtra("uuid");
        loadModel();
    }

    private void loadModel() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uuid", uuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post("/mobile/v2/article_detail", jsonObject, LOADMODEL, true);
    }

    @Override
    protected void onSuccess(String json, int requestCode) {
        ResultBean resultBean = ResultUtil.getResult(json, false);
        if (requestCode == LOADMODEL) {
            if (resultBean.isSuccess()) {
                HealthWiki model = new Gson().fromJson(resultBean.getResult(), HealthWiki.class);
                // A successful reply whose result parses to null shows the no-argument tip instead
                // of an empty article.
                if (model == null) {
                    showTip();
                } else {
                    showModel(model);
                }
            } else {
                // A failed reply shows the server's message as the tip.
                showTip(resultBean.getMsg());
            }
        }
    }

    private void showModel(HealthWiki model) {
        tv_wiki_title.setText(model.getTitle());
        // Builds the info line from whichever parts exist. Both present gives 来源：origin, four
        // spaces, then 发布日期：date; origin alone gives only the 来源 part; neither gives an empty
        // string.
        StringBuilder info = new StringBuilder();
        if (!TextUtils.isEmpty(model.getOrigin())) {
            info.append("来源：").append(model.getOrigin());
        }
        if (!TextUtils.isEmpty(model.getIssueDate())) {
            if (info.length() > 0) {
                info.append("    ");
            }
            info.append("发布日期：").append(model.getIssueDate());
        }
        tv_wiki_info.setText(info);
        // The info view is hidden when both source and date are missing, so no empty row remains.
        tv_wiki_info.setVisibility(info.length() > 0 ? View.VISIBLE : View.GONE);
        // 没有正文时显示摘要
        String content = TextUtils.isEmpty(model.getContent()) ? model.getSummary() : model.getContent();
        // Html.fromHtml turns markup in the body into styled text; when body and summary are both
        // empty the view is cleared.
        tv_wiki_content.setText(TextUtils.isEmpty(content) ? "" : Html.fromHtml(content));
    }

    @Override
    protected void onStartRequest(int requestCode) {

    }

    @Override
    protected void onFailure(int requestCode) {

    }

    @Override
    protected void reLoad() {
        loadModel();
    }

    @Override
    public void onClick(View v) {

    }
}
