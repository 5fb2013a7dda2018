/*
 * Builds a package-selection screen. As soon as the views are bound, it requests the upgrade
 * package list with type 1. A successful reply is parsed into UpgradePackageListModel, and its
 * personal, single and group lists each feed one adapter: a grid and two lists. Tapping an item in
 * any of the three opens MemberUpgradePayActivity with that item's packId. The combination text
 * view opens NewMemberUpgradeSuiteActivity. Failures and non-success replies change nothing on
 * screen, because those paths have no code.
 */
package com.obvetec.platform.activity.membercenter.memberupgrade;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.adapter.MemberUpgradeCombinePackageAdapter;
import com.obvetec.platform.adapter.MemberUpgradeIndividuactionAdapter;
import com.obvetec.platform.adapter.MemberUpgradeSinglePackageAdapter;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.model.UpgradePackageCommonModel;
import com.obvetec.platform.model.UpgradePackageListModel;
import com.obvetec.platform.utils.ResultUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员升级界面，此界面已经废弃
 *
 */
@Deprecated
public class MemberUpgradeMainActivity extends BaseHttpActivity {
	private static final String TAG = MemberUpgradeMainActivity.class.getSimpleName();

	private GridView gvSuite;// 套餐列表
	private ListView lvSingleSuite, lvCombinationSuite;// 单项套餐，组合服务
	
	private TextView combination;
	private MemberUpgradeIndividuactionAdapter individuactionAdapter;
	private MemberUpgradeSinglePackageAdapter singlePackageAdapter;
	private MemberUpgradeCombinePackageAdapter combinePackageAdapter;
	/**
	 * Set only when a package-list reply succeeds. It stays null before that or if every reply
	 * fails.
	 */
	private UpgradePackageListModel packageListModel;

	private void findViews() {
		gvSuite = (GridView) findViewById(R.id.gv_Suite);
		lvSingleSuite = (ListView) findViewById(R.id.lv_SingleSuite);
		lvCombinationSuite = (ListView) findViewById(R.id.lv_CombinationSuite);
		combination = (TextView) findViewById(R.id.tv_combination);
		combination.setOnClickListener(this);

		// All three listeners cast the clicked item to UpgradePackageCommonModel. Each adapter's
		// getItem must therefore return that type, or the cast throws ClassCastException.
		gvSuite.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UpgradePackageCommonModel model = (UpgradePackageCommonModel) parent.getAdapter().getItem(position);
				startToDetailActivity(model.packId);

			}
		});

		lvSingleSuite.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UpgradePackageCommonModel model = (UpgradePackageCommonModel) parent.getAdapter().getItem(position);
				startToDetailActivity(model.packId);
			}
		});

		lvCombinationSuite.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UpgradePackageCommonModel model = (UpgradePackageCommonModel) parent.getAdapter().getItem(position);
				startToDetailActivity(model.packId);
			}
		});

	}

	/**
	 * Despite its name, this opens MemberUpgradePayActivity and passes packId as an int extra
	 * named "packId".
	 */
	private void startToDetailActivity(int packId) {
		Intent intent = new Intent(this, MemberUpgradePayActivity.class);
		intent.putExtra("packId", packId);
		startActivity(intent);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_member_upgrade_main;
	}

	@Override
	protected void initView(View view) {
		setTitle("会员升级");
		findViews();
		// findViews must run before requestData, because onSuccess sets adapters on the views it
		// binds.
		requestData();
	}

	private void requestData() {
		JSONObject object = new JSONObject();
		try {
			// Type 1 is the only filter sent, and it is fixed for this screen.
			object.put("type", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The reply is handled in onSuccess. onFailure and reLoad do nothing.
		postDialog("/mobile/v2/upgrade_package_list", object);
	}

	@Override
	protected void onStartRequest(int requestCode) {

	}

	@Override
	protected void onSuccess(String json, int requestCode) throws JSONException {
		ResultBean resultBean = ResultUtil.getResult(json, false);
		if (resultBean.isSuccess()) {
			// The reply's result payload is parsed into a single model. Its three fields drive the
			// three views below.
			packageListModel = toObject(resultBean.getResult(), UpgradePackageListModel.class);
			// Each successful reply builds new adapters, which replace any set by an earlier
			// reply.
			individuactionAdapter = new MemberUpgradeIndividuactionAdapter(this, packageListModel.personal);
			gvSuite.setAdapter(individuactionAdapter);// 单人套餐gridveiw

			singlePackageAdapter = new MemberUpgradeSinglePackageAdapter(this, packageListModel.single);
			lvSingleSuite.setAdapter(singlePackageAdapter);// 单项服务

			combinePackageAdapter = new MemberUpgradeCombinePackageAdapter(this, packageListModel.group);
			lvCombinationSuite.setAdapter(combinePackageAdapter);// 组合服务
		}
	}

	@Override
	protected void onFailure(int requestCode) {

	}

	@Override
	protected void reLoad() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_combination:// 穿件组合服务
			Intent intent = new Intent(this, NewMemberUpgradeSuiteActivity.class);
			startActivity(intent);
			break;
		}
	}

}
