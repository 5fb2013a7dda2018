/*
 * Shows one consultation post with its header and a paged list of replies, and lets a logged-in
 * user add a reply. initView reads the post id from the intent, wires the list and adapter, and
 * asks for page 1. onSuccess branches on the request code. A detail result fills the header and
 * then replaces or extends the rows. A reply result starts a new detail request and sets getReply,
 * so the next detail result is treated as the after-reply refresh. page, pageSize, isLoadMore and
 * getReply are shared by the request, load-more, refresh and failure paths.
 */
package com.obvetec.platform.activity.netdoctor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvetec.platform.R;
import com.obvetec.platform.adapter.DoctorQAOnlineDetailAdapter;
import com.obvetec.platform.application.BlueOceanApplication;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.model.BBSDetail;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.model.sysenum.PhotoType;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.utils.ToastUtil;
import com.obvetec.platform.widgets.xlistview.XListView;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络问诊详情
 * 
 */
public class DoctorQAOnlineDetailActivity extends BaseHttpActivity implements XListView.IXListViewListener {

	// 获取详情及回复列表的标记
	private static final int GET_BBS_DETAIL = 0;
	// 提交回复的标记
	private static final int GET_BBS_REPLY = 1;
	/**
	 * Holds the reply rows; replaceList swaps the whole list, while addListAtEnd appends a page.
	 */
	private DoctorQAOnlineDetailAdapter myDoctorQAOnlineDetailAdapter;

	/**
	 * Post id, sent as "sid" when loading details and as "bbsId" when replying; null if the intent
	 * lacks the extra.
	 */
	public String id;
	/**
	 * Read from the intent with -1 when the extra is absent.
	 */
	public int memberId;
	
	/**
	 * 1-based page number: onLoadMore raises it before requesting, onRefresh resets it to 1, and a
	 * failed or empty load-more lowers it again.
	 */
	private int page = 1;
	/**
	 * A returned page shorter than this turns pull-to-load off, since no further page is expected.
	 */
	private int pageSize = 10;
	private boolean isLoadMore = false ;			// 记录是否属于加载更多
	private boolean getReply = false;				// 添加回复之后刷新回复列表，记录是否点击了回复按钮
	
	XListView more_listview;					// 详情评论列表
	public EditText doctor_qa_online_input;		// 回复输入框
	TextView doctor_qa_online_send;				// 回复按钮
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_doctor_qaonline, menu);
		return true;
	}
	
	/**
	 * The settings item is consumed without any action; every other item goes to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void reLoad() {
	}
	
	
	/**
	 * Undoes the page increase from onLoadMore, so the next pull asks for the same page; e.g. page
	 * 3 fails and page returns to 2. Both list animations stop whatever the request was.
	 */
	@Override
	protected void onFailure(int requestCode) {
		// 如果此时属于加载更多，那么失败的时候，页码减一；
		if (isLoadMore) {
			--page ;
			isLoadMore = false ;
		}
		more_listview.stopLoadMore();
		more_listview.stopRefresh();
	}

	public void request() {
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initView(View v) {
		if (getIntent() != null) {
			id = getIntent().getStringExtra("id");
			memberId = getIntent().getIntExtra("memberId", -1);
		}
		more_listview =  (XListView)findViewById(R.id.doctor_qa_online_detail_more_listview);
		doctor_qa_online_send = (TextView) findViewById(R.id.doctor_qa_online_send);
		doctor_qa_online_input = (EditText) findViewById(R.id.doctor_qa_online_input);
		
		myDoctorQAOnlineDetailAdapter = new DoctorQAOnlineDetailAdapter(this);
		more_listview.setAdapter(myDoctorQAOnlineDetailAdapter);
		// Pull gestures stay off until the first detail result succeeds and turns them on.
		more_listview.setPullRefreshEnable(false);
		more_listview.setPullLoadEnable(false);
		more_listview.setXListViewListener(this);
		
		// The first request uses page 1, so the result replaces the empty adapter.
		requestBBSDetailList();
		doctor_qa_online_send.setOnClickListener(this);
	}

	
	
	@Override
	protected void onStartRequest(int requestCode) {
	}
	
	@Override
	public void onSuccess(String json, int requestCode) {
		// The response envelope is parsed once, and both request codes share it.
		ResultBean result = ResultUtil.getResult(json, false);
		Gson gson = new Gson();
		switch (requestCode) {
		case GET_BBS_DETAIL:				// 获取评论详情
			if (result.isSuccess()) {
				try {
					// Turns both pulls on once details arrive; the pageSize check further down may
					// turn load-more off again.
					more_listview.setPullRefreshEnable(true);
					more_listview.setPullLoadEnable(true);
					JSONObject jsonObject = new JSONObject(result.getResult());
					
					ImageView img_hostpital = (ImageView) findViewById(R.id.img_hostpital);
					final TextView custom_name = (TextView) findViewById(R.id.custom_name);
					TextView octor_online_question = (TextView) findViewById(R.id.doctor_online_question);
					TextView doctor_online_qa_answered = (TextView) findViewById(R.id.doctor_online_qa_answered);
					TextView doctor_online_qa_viewed = (TextView) findViewById(R.id.doctor_online_qa_viewed);
					TextView tv_qa_content = (TextView) findViewById(R.id.tv_qa_content);
					TextView tv_age_sex = (TextView) findViewById(R.id.tv_age_sex);
					
					//对数据为空的项进行过滤
					String age_sex = "";
					// getString throws if "sex" or "Age" is missing; the catch below then skips
					// the whole header and list update.
					String sex = jsonObject.getString("sex");
					String age = jsonObject.getString("Age");
					if(!sex.equals("未知")){
						age_sex += sex;
					}
					if(!age.equals("未知")&&!age.equals("")){
						// Adds "/" only when sex was already written; otherwise it appends the
						// empty string. For example, "男" and "30" give "男/30岁", while "未知" and
						// "30" give "30岁".
						age_sex += age_sex.equals("") ? age_sex : "/";
						age_sex += (age + "岁");
					}
					tv_age_sex.setText(age_sex);
					// The title also becomes the custom action bar title.
					if (jsonObject.has("title")) {
						octor_online_question.setText(jsonObject.getString("title"));
						setActionBar(jsonObject.getString("title"));
					}
					if (jsonObject.has("content")) {
						tv_qa_content.setText(jsonObject.getString("content"));
					}
					if (jsonObject.has("replyCount")) {
						doctor_online_qa_answered.setText(jsonObject.getString("replyCount"));
					}
					if (jsonObject.has("browseCount")) {
						doctor_online_qa_viewed.setText(jsonObject.getString("browseCount"));
					}
					if (jsonObject.has("memberAccount")) {
						custom_name.setText(jsonObject.getString("memberAccount"));
					}
					if (jsonObject.has("imgUrl")) {				
						FinalBitmap finalBitmap = FinalBitmap.create(this);
						// A literal "null" string from the server is passed as an empty URL, and
						// the image is shown with the DOCTOR photo type.
						finalBitmap.displayPhoto(img_hostpital, "null".equals(jsonObject.getString("imgUrl")) ? "" : jsonObject.getString("imgUrl"), PhotoType.DOCTOR);
					}
					// "replyList" is required; getJSONArray throws when it is absent.
					ArrayList<BBSDetail> list = gson.fromJson(jsonObject.getJSONArray("replyList").toString(),
							new TypeToken<ArrayList<BBSDetail>>() {
							}.getType());
					
					if (getReply) {
						getReply = false ;
						if (list.size() >0) {
							// The page is kept as it was before the reply. On page 1 the list is
							// replaced, on later pages the result replaces that page's rows.
							if(page==1){
								myDoctorQAOnlineDetailAdapter.replaceList(list);
							}else{
								ArrayList<BBSDetail> shown = new ArrayList<BBSDetail>(myDoctorQAOnlineDetailAdapter.getList());
								// Example: page 3, pageSize 10 and 25 rows shown keep the first 20
								// rows and then append the fresh page-3 result.
								shown = new ArrayList<BBSDetail>(shown.subList(0, Math.min(shown.size(), (page - 1) * pageSize)));
								shown.addAll(list);
								myDoctorQAOnlineDetailAdapter.replaceList(shown);
							}
							more_listview.setPullRefreshEnable(true);
							if(list.size()<pageSize){
									more_listview.setPullLoadEnable(false);
							}else{
									more_listview.setPullLoadEnable(true);
							}
							// Deferred with post so the list has taken the new rows before it
							// scrolls to the last one, which brings the new reply into view.
							more_listview.post(new Runnable() {
								@Override
								public void run() {
									more_listview.setSelection(myDoctorQAOnlineDetailAdapter.getCount()-1);
								}
						 });
						}else {
							if (page > 1 ) {			// 点击回复之后，如果列表当前显示的不是第一页，那么就会显示没有更多回帖了
								ToastUtil.show("没有更多回帖了");
							}else{
								// When an empty page 1 comes back, any stale rows are cleared.
								myDoctorQAOnlineDetailAdapter.removeAll();
								ToastUtil.show("暂无数据");
							}
						}
						// 不管列表是否请求到数据，更新完UI之后都要停掉加载动画
						more_listview.stopLoadMore();
						more_listview.stopRefresh();
						// Leaves the switch, so the normal paging branch below is skipped for the
						// after-reply refresh.
						break ;
					}
					// 加载更多没有数据时，页码减一，重置加载状态
					if (list.size() == 0 && isLoadMore) {
						// An empty load-more page rolls page back, so the next load-more asks for
						// the same page again, and the rows already shown stay.
						--page ;
						isLoadMore = false ;
					}
					//刷新列表
					else if (page == 1) {
						// Page 1 comes from the first load or a refresh and replaces the rows;
						// later pages append and end the load-more state.
						myDoctorQAOnlineDetailAdapter.replaceList(list);
					}else{
						myDoctorQAOnlineDetailAdapter.addListAtEnd(list);
						isLoadMore = false;
					}
					if(list.size()<pageSize){
						more_listview.setPullLoadEnable(false);
					}else{
						more_listview.setPullLoadEnable(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// 如果此时属于加载更多，那么失败的时候，页码减一；
				if (isLoadMore) {
					// The server reported failure, so the same rollback as onFailure keeps the
					// page number in line with the rows shown.
					--page ;
					isLoadMore = false ;
				}
			}
			break;
		case GET_BBS_REPLY:				// 提交回复的结果
			if (result.isSuccess()) {
				// 提交成功就重新刷新请求一下列表
				requestBBSDetailList();
				doctor_qa_online_input.setText("");
				getReply = true ;		// 可以获取回复列表
				Toast.makeText(DoctorQAOnlineDetailActivity.this, "回复成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(DoctorQAOnlineDetailActivity.this, "回复失败", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
		// Runs after every response, so no refresh or load-more spinner is left running.
		more_listview.stopLoadMore();
		more_listview.stopRefresh();
	}


	/**
	 * 设置自定义ActionBar
	 * 
	 * @param titleStr
	 */
	private void setActionBar(String titleStr) {

		// Hides the default title and home icon and installs a custom view that carries the post
		// title and a button for asking a new question.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		View actionBarView = LayoutInflater.from(this).inflate(R.layout.coustom_net_doctor_qaonline, null);
		TextView title = (TextView) actionBarView.findViewById(R.id.actionbar_title_text);
		title.setText(titleStr);
		TextView actionbar_subscribe = (TextView) actionBarView.findViewById(R.id.actionbar_subscribe);
		actionbar_subscribe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The submit screen opens only when mustLogin returns true.
				if (BlueOceanApplication.getInstance().mustLogin(DoctorQAOnlineDetailActivity.this)) {
					DoctorQAOnlineDetailActivity.this.startActivity(new Intent(DoctorQAOnlineDetailActivity.this, DoctorQAOnlineSubmitActivity.class));
				}
			}
		});
		actionBar.setCustomView(actionBarView);
		actionBar.setDisplayShowCustomEnabled(true);
	}
	
	
	@Override
	public int getContentView() {
		return R.layout.activity_doctor_qaonline_detail;
	}

	/**
	 * The answer arrives in onSuccess as GET_BBS_DETAIL and uses the current page and pageSize.
	 */
	private void requestBBSDetailList() {
		JSONObject param = new JSONObject();
		try {
			param.put("sid", id);
			param.put("page", page);
			param.put("pageSize", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post("/mobile/v2/bbs_detail", param, GET_BBS_DETAIL, true);
	}

	/**
	 * bbs提交回复
	 */
	private void requestBBSReply() {
		// Empty input shows a toast and sends nothing; text made only of spaces is still sent.
		if(TextUtils.isEmpty(doctor_qa_online_input.getText().toString())) {
			showToast("回复内容不能为空");
		} else {
			JSONObject param = new JSONObject() ;
			try {
				param.put("bbsId", id );
				param.put("content", doctor_qa_online_input.getText() + "");
				param.put("dataSource", "4");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			post("/mobile/v2/bbs_reply", param, GET_BBS_REPLY, false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.doctor_qa_online_send:
			// 点击提交回复
			hideSystemKeyBoard(this,doctor_qa_online_send);
			if(BlueOceanApplication.getInstance().mustLogin(this)){
				requestBBSReply();	
			}
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Starts again from page 1, so the result replaces the list instead of appending.
		page = 1 ;
		isLoadMore = false ;
		requestBBSDetailList();
	}
	
	/**
	 * 隐藏系统键盘
	 * @param activity
	 * @param v	任意一个控件，用于获取面板
	 */
	public static void hideSystemKeyBoard(Activity activity, View v) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Any view attached to the window can supply the token that identifies which window the
		// keyboard is closed for.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	@Override
	public void onLoadMore() {
		// The page is raised before the request; onFailure and the empty-page branch lower it if
		// nothing is added.
		++ page ;
		isLoadMore = true ;
		requestBBSDetailList();
	}
}
