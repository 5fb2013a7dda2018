/*
 * Lists health-tracking messages page by page in an XListView and lets the user delete chosen
 * ones. requestMyData resets to page 1 and posts with REFE, while onLoadMore advances page and
 * posts with LOADMORE. Both replies share the default branch of onSuccess, which replaces the list
 * for page 1 and appends otherwise. The action-bar label doubles as the edit-mode state: "编辑"
 * enters selection mode, "删除" sends deleteMessage, and the finish text leaves the mode. A
 * successful delete resets the label and reloads page 1.
 */
package com.obvetec.platform.activity.membercenter;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvetec.platform.R;
import com.obvetec.platform.adapter.MyHealthTrackItemAdapter;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.model.MyMessage;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.utils.ToastUtil;
import com.obvetec.platform.widgets.xlistview.XListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyHealthTrackActivity extends BaseHttpActivity implements XListView.IXListViewListener {
	 
	/**
	 * Shown instead of the list when the first page comes back empty, or when a request fails with
	 * nothing loaded.
	 */
	private RelativeLayout empty_relative;
	private XListView listView;
	private View layout_sample;
	
	//adapter
	private MyHealthTrackItemAdapter adapter;
	 
	//request
	private final int REFE = 1;
	/**
	 * onSuccess tells LOADMORE and REFE apart only by page, since both fall into its default
	 * branch.
	 */
	private final int LOADMORE = 2;
	
	private TextView edit_Tv;
	private TextView actionbar_finish_Tv;
	
	
	//page
	private int page = 1;
	/**
	 * Also decides whether load-more stays enabled: a page shorter than this means the last page
	 * has been reached.
	 */
	private int pageSize = 10;
	
	@Override
	protected int getContentView() {
		return R.layout.activity_my_health_track;
	}

	@Override
	protected void initView(View view) {
		listView = (XListView) findViewById(R.id.listView);
		empty_relative = (RelativeLayout) findViewById(R.id.empty_relative);
		adapter = new MyHealthTrackItemAdapter(this);
		layout_sample = findViewById(R.id.layout_sample);
		layout_sample.setOnClickListener(this);
		listView.setAdapter(adapter);
		// Pull-to-refresh and load-more start disabled; onSuccess switches them on only after a
		// non-empty page arrives.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		setActionBar();
		requestMyData();
	}
	
	private void requestMyData(){
		// Resetting page here is what makes onSuccess replace the list rather than append to it.
		page = 1;
		postDialog("/mobile/v2/mcenter_message_list", getRequestJsonObject(), REFE, true);
	}
	
	private void setActionBar() {
		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);// 关闭商标
		actionBar.setDisplayShowTitleEnabled(false);// CharSequence类型标题
		LayoutInflater inflaterl = LayoutInflater.from(this);
		View actionBarView = inflaterl.inflate(
				R.layout.coustom_net_doctor_qaonline, null);
		TextView title = ((TextView) actionBarView.findViewById(R.id.actionbar_title_text));
		title.setText("健康跟踪");
		TextView edit_Tv = (TextView) actionBarView.findViewById(R.id.actionbar_subscribe);
		// The views are kept in fields because onSuccess resets them after a delete; the final
		// locals below are what the listeners capture.
		this.edit_Tv = edit_Tv;
		edit_Tv.setText("编辑");
		edit_Tv.setBackgroundColor(getResources().getColor(R.color.color_157cbe));
		edit_Tv.setTextColor(getResources().getColor(R.color.white));
		
		TextView actionbar_finish_Tv = (TextView) actionBarView.findViewById(R.id.actionbar_finish);
		this.actionbar_finish_Tv = actionbar_finish_Tv;
		actionbar_finish_Tv.setBackgroundColor(getResources().getColor(R.color.color_157cbe));
		actionbar_finish_Tv.setTextColor(getResources().getColor(R.color.white));
		final TextView edit = edit_Tv;
		final TextView actionbar_finish = actionbar_finish_Tv;
		edit_Tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label text is the mode flag. Appending "" turns the CharSequence into a
				// String so that equals can compare it.
				if("编辑".equals(edit.getText() + "")){
					if(adapter.getCount() == 0){
						Toast.makeText(MyHealthTrackActivity.this, "当前没有数据可编辑", Toast.LENGTH_SHORT).show();
					}else{
						edit.setText("删除");
						actionbar_finish.setVisibility(View.VISIBLE);
						// Setting showed on every MyMessage and then notifying the adapter makes
						// the rows redraw in selection mode.
						for(int i = 0;i < adapter.getCount();i++){
							((MyMessage) adapter.getList().get(i)).setShowed(true);
						}
						adapter.notifyDataSetChanged();
					}
				}else if("删除".equals(edit.getText() + "")){
					deleteMessage();
				}
				
			}
		});
		
		actionbar_finish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Acts only in delete mode: it hides itself and clears showed on every row, so the
				// list returns to normal.
				if("删除".equals(edit.getText() + "")){
					edit.setText("编辑");
					actionbar_finish.setVisibility(View.GONE);
					
					for(int i = 0;i < adapter.getCount();i++){
						((MyMessage) adapter.getList().get(i)).setShowed(false);
					}
					adapter.notifyDataSetChanged();
				}
			}
		});
		
		actionBar.setCustomView(actionBarView);
		actionBar.setDisplayShowCustomEnabled(true);// 设置是否自定义
	}
	
	private JSONObject getRequestJsonObject() {
		JSONObject requestObject = new JSONObject();
		int start = (page - 1) * pageSize + 1;
		int end = pageSize;
		
		//type 1 健康跟踪, serviceList 健康跟踪传 JKGZ
		
		try {
			requestObject.put("page", page);
			requestObject.put("pageSize", pageSize);
			requestObject.put("type", 1);
			requestObject.put("serviceList", "JKGZ");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return requestObject;
	}

	@Override
	protected void onStartRequest(int requestCode) {
		
	}

	@Override
	protected void onSuccess(String json, int requestCode) {
		Gson gson = new Gson();
		List<MyMessage> models = null;
		ResultBean resultBean = ResultUtil.getResult(json, false);
		switch (requestCode) {
		
		// The server message is shown after every delete. On success the screen also leaves edit
		// mode and reloads from page 1.
		case DELETE_MY_MESSAGE:
			showToast(resultBean.getMsg());
			if(resultBean.isSuccess()){
				edit_Tv.setText("编辑");
				actionbar_finish_Tv.setVisibility(View.GONE);
				requestMyData();
			}
			break;

		default:
			if(resultBean.isSuccess()){
				try {
					// The page's items sit in the "messages" array of the result object. A parse
					// failure is caught and printed, and it also skips stopLoadMore and
					// stopRefresh.
					JSONObject jsonObject = new JSONObject(resultBean.getResult());
					String messages = jsonObject.getString("messages");
					models = gson.fromJson(messages,
							new TypeToken<List<MyMessage>>() {
							}.getType());
					if(models.size() > 0){
						listView.setVisibility(View.VISIBLE);
						empty_relative.setVisibility(View.GONE);
						if(page == 1){
							adapter.replaceList(models);
						}else{
							adapter.addListAtEnd(models);
						}
						listView.setPullRefreshEnable(true);
						// Example: with pageSize 10, a page of 10 items keeps load-more on, while
						// a page of 7 turns it off.
						if(models.size() < pageSize){
							listView.setPullLoadEnable(false);
						}else{
							listView.setPullLoadEnable(true);
						}
						
					}else{
						// An empty reply past page 1 just ends paging. An empty first page clears
						// the adapter and swaps in the empty view.
						if(page > 1){
							ToastUtil.show("没有更多数据了");
						} else{
							adapter.removeAll();
							ToastUtil.show("暂无数据");
							listView.setVisibility(View.GONE);
							empty_relative.setVisibility(View.VISIBLE);
						}
						listView.setPullLoadEnable(false);
					}
					
					listView.stopLoadMore();
					listView.stopRefresh();
					listView.setRefreshTime(dateFormat.format(System
							.currentTimeMillis()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				if(requestCode == LOADMORE){
					page--;
				}
				listView.stopLoadMore();
				listView.stopRefresh();
				showToast(resultBean.getMsg());
			}
			
			break;
		}
	}

	@Override
	protected void onFailure(int requestCode) {
		// Stops both spinners and shows either the empty view or the list, depending on whether
		// the adapter holds any rows.
		if(requestCode == LOADMORE){
			page--;
		}
		listView.stopLoadMore();
		listView.stopRefresh();
		if(adapter.getCount() == 0){
			empty_relative.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}else{
			empty_relative.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void reLoad() {

	}
	
	//delete messages
	private static final int DELETE_MY_MESSAGE = 3;
	/**
	 * Joins the uuid of every chosen row into a comma-separated "ids" string. It is posted without
	 * a dialog under DELETE_MY_MESSAGE.
	 */
	private void deleteMessage(){
		JSONObject jsonObject = new JSONObject();
		String ids = "";
		int count = adapter.getCount();
		for(int i = 0;i < count;i++){
			if(((MyMessage) adapter.getList().get(i)).isChosen() == true){
				if(i == 0){
					ids += ((MyMessage) adapter.getList().get(i)).getUuid();
				}else{
					ids += "," + ((MyMessage) adapter.getList().get(i)).getUuid();
				}
			}
		}
		
		// A comma is prefixed to every chosen row after index 0, so when row 0 is not chosen the
		// string starts with one. For example, rows 1 and 3 with uuids 7 and 9 give ",7,9", which
		// is trimmed to "7,9".
		if(ids.startsWith(",")){
			ids = ids.substring(1);
		}
		
		try {
			jsonObject.put("ids", ids);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post("/mobile/v2/delete_messages", jsonObject, DELETE_MY_MESSAGE, false);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_health_center, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// action_settings is consumed with no action; other items go to the superclass.
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens MyHealthTrackSampleActivity. This click arrives here because initView registered
		// this activity as the sample layout's listener.
		case R.id.layout_sample:
			startActivity(new Intent(this, MyHealthTrackSampleActivity.class));
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onRefresh() {
		requestMyData();
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request is built, so getRequestJsonObject sends the next
		// page number.
		page++;
		post("/mobile/v2/mcenter_message_list", getRequestJsonObject(), LOADMORE, true);
	}
}
