/*
 * Shows a paged list of health check packages for one hospital, loading pages from the server into
 * CheckHealthListAdapter. request() posts the hospital id, page and filters; onSuccess replaces
 * the list for page 1 or appends for later pages, while onRefresh and onLoadMore move the shared
 * page counter before each request. Pull actions stay off until a page returns items.
 */
package com.obvetec.platform.activity.illtreat;

import android.view.MenuItem;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvetec.platform.R;
import com.obvetec.platform.adapter.CheckHealthListAdapter;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.model.HospitalModel;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.model.SuiteModel;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.widgets.xlistview.XListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体检套餐列表
 *
 */
public class CheckHealthListActivity extends BaseHttpActivity implements XListView.IXListViewListener {

  /**
   * Stays -1 when the intent carries no hospitalId extra.
   */
  private int hospitalId = -1;
  private int page = 1;
  /**
   * Filters sent with every request; fixed at "-1" in this class.
   */
  private String areaCode = "-1";
  private String suiteTypeCode = "-1";
  private HospitalModel hospital;

  private XListView listView;
  private CheckHealthListAdapter checkHealthyAdapter;

  @Override
  protected int getContentView() {
    hospitalId = getIntent().getIntExtra("hospitalId", -1);
    return R.layout.activity_check_health_list;
  }

  @Override
  protected void initView(View view) {
    setTitle("体检套餐");


    checkHealthyAdapter = new CheckHealthListAdapter(this);
    listView = (XListView) findViewById(R.id.listView);
    listView.setPullLoadEnable(false);
    listView.setPullRefreshEnable(false);
    listView.setXListViewListener(this);
    listView.setAdapter(checkHealthyAdapter);
    request();
  }

  private void request() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("hid", hospitalId);
      jsonObject.put("page", page);
      jsonObject.put("pageSize", limit);
      jsonObject.put("areaCode", areaCode);
      jsonObject.put("suiteTypeCode", suiteTypeCode);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    post("/mobile/v2/health_suite_list", jsonObject);
  }

  @Override
  protected void onStartRequest(int requestCode) {}

  @Override
  protected void onSuccess(String json, int requestCode) {
    ResultBean resultBean = ResultUtil.getResult(json, false);
    boolean result = resultBean.isSuccess();
    if (result) {

      try {
        JSONObject jsonObject = new JSONObject(resultBean.getResult());
        JSONArray jsonArr = jsonObject.getJSONArray("suites");
        Gson gson = new Gson();

        ArrayList<SuiteModel> models = gson.fromJson(jsonArr.toString(), new TypeToken<ArrayList<SuiteModel>>() {}.getType());
        // A page with items turns on both pull actions; page 1 replaces the list, while page 3,
        // for example, is appended to it.
        if(models!=null && models.size()>0){
          if(page == 1){
            checkHealthyAdapter.replaceList(models);
          }else{
            checkHealthyAdapter.addListAtEnd(models);
          }
          listView.setPullRefreshEnable(true);
          listView.setPullLoadEnable(true);
        }else{
          // An empty first page clears the list; an empty later page keeps the list and only stops
          // further loading, with page left at its raised value.
          if(page == 1){
            checkHealthyAdapter.removeAll();
          }

          listView.setPullLoadEnable(false);
        }

        // Both spinners are stopped whatever the result, since either pull action may have started
        // the request.
        listView.stopLoadMore();
        listView.stopRefresh();
        listView.setRefreshTime(dateFormat.format(System.currentTimeMillis()));

      } catch (JSONException e) {
        e.printStackTrace();
      }
    } else {
      // A reply marked unsuccessful takes the same path as a failed request.
      onFailure(requestCode);
    }
  }

  @Override
  protected void onFailure(int requestCode) {
    // A failed load of page 3 returns page to 2; page 1 is never lowered.
    if (page > 1) {
      page --;
    }
    listView.stopLoadMore();
    listView.stopRefresh();
  }

  @Override
  protected void reLoad() {

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handler = true;
    if (item.getItemId() == android.R.id.home) {
      finish();
    } else {
      handler = super.onOptionsItemSelected(item);
    }
    return handler;
  }

  @Override
  public void onClick(View view) {

  }

  @Override
  public void onRefresh() {
    // Refresh restarts at page 1 so that onSuccess replaces the list rather than appending.
    page = 1;
    request();
  }

  @Override
  public void onLoadMore() {
    // The page is raised before the reply. A failed request rolls it back.
    page ++;
    request();
  }
}
