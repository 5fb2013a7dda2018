/*
 * Shows today's steps, calories, distance and sleep read from a Bluetooth band, then stores and
 * uploads them. initView asks the band for sleep data. Replies arrive as broadcasts in
 * mGattUpdateReceiver and go to ReceiveInfor, which joins the sleep packets, counts the sleep
 * minutes and then asks for sport data. The sport reply fills the views, closes the loading dialog
 * and calls saveData, which writes a HealthSportIndex row and starts postData. Both receivers are
 * registered in onResume and removed in onPause, so replies are handled only while the screen is
 * in front.
 */
package com.obvetec.platform.activity.membercenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veltedor.lib.bluetooth.BTLinkerUtils;
import com.obvetec.platform.R;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.model.HealthSportIndex;
import com.obvetec.platform.utils.IphoneDialog;
import com.obvetec.platform.widgets.RoundProgressBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的智能手环
 */
public class MySmartBandActivity extends BaseHttpActivity {

	/**
	 * Set to true by showBluetoothOrwithout when the link reports a disconnect, and back to false
	 * on connect.
	 */
	private boolean m_bscanReboot = false;
	/**
	 * Calories, steps, distance and rest hold the band's raw hex strings and are parsed in base 16
	 * wherever they are used; the "0" defaults keep that parsing valid before any data arrives.
	 */
	private String m_sCalories = "0";
	private String m_sStep = "0";
	/**
	 * Sleep in decimal minutes, such as "465". It stays null until a sleep reply, or the sport
	 * reply's fallback, fills it.
	 */
	private String m_sSleep;
	private String m_sKilometer = "0";
	private String m_sOffice = "0";

	private Button	sportsBtn,sleepBtn;
	private View sportsView,sleepView;

	private RoundProgressBar sportsProgressBar;
	private TextView tvStepCount,tvCalory,tvMile;
	private RoundProgressBar sleepProgressBar;
	private TextView tvSleep,tvHealthTips;

	private FinalDb finalDb;

	private TextView tvTodayTime;

	private IphoneDialog iphoneDialog;


	/**
	 * Listens for link state from BTLinkerUtils. On a disconnect it closes the loading dialog, so
	 * the dialog does not stay up waiting for data that cannot arrive.
	 */
	private BroadcastReceiver BTLinkerReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (BTLinkerUtils.BTLINKER_UTILS_RECEIVER.equals(action)) {
				String sAction = intent.getStringExtra("Action");
				if (sAction.equals("disconnected")) {
					showBluetoothOrwithout(false);
					iphoneDialog.dismiss();
				} else if (sAction.equals("connected")) {
					showBluetoothOrwithout(true);
				}
			}
		}
	};

	/**
	 * Counts upload attempts since the last saveData. postData raises it and onFailure keeps
	 * retrying while it is below 2.
	 */
	private int requestCount = 0;

	/**
	 * Hex string of sleep states, built up across the packets of one sleep reply.
	 */
	private String m_sSleepAnalize;

	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// Only data packets are handled here, although makeGattUpdateIntentFilter also lets
			// connect, disconnect and discovery actions through.
			if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
				ReceiveInfor(intent);

			}
		}
	};


	private void findViews(){
		sportsView = findViewById(R.id.layout_sports);
		sleepView = findViewById(R.id.layout_sleep);

		tvHealthTips = (TextView)findViewById(R.id.tv_health_tips);

		sportsProgressBar = (RoundProgressBar)findViewById(R.id.sportsProgressBar);
		tvStepCount = (TextView)findViewById(R.id.tv_stepCount);
		tvCalory = (TextView)findViewById(R.id.tv_calory);
		tvMile = (TextView)findViewById(R.id.tv_mile);

		sleepProgressBar = (RoundProgressBar)findViewById(R.id.sleepProgressBar);
		tvSleep = (TextView)findViewById(R.id.tv_sleep);

		sportsBtn = (Button)findViewById(R.id.btn_sports);
		sleepBtn = (Button)findViewById(R.id.btn_sleep);

		tvTodayTime = (TextView)findViewById(R.id.tv_todaytime);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		tvTodayTime.setText(simpleDateFormat.format(new Date()));


		iphoneDialog = new IphoneDialog(this);
		iphoneDialog.setCancelable(true);
		iphoneDialog.setMessage("正在读取数据中……");
		// The dialog is shown before any request is sent. It is closed by the sport reply or by a
		// disconnect.
		iphoneDialog.show();
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_my_smart_band;
	}

	@Override
	protected void initView(View view) {
		setTitle("智能手环");

		finalDb = FinalDb.create(MySmartBandActivity.this);
		// BTLinkerUtils is set up before the first sleep request below.
		BTLinkerUtils.Init(this);
		findViews();


		// Starts the read chain. Sleep data comes first, then sport data, which ReceiveInfor
		// requests once it has handled the sleep reply.
		BTLinkerUtils.UpdateFromDeviceSleep();

		// The step bar's goal is 5000 steps. The sleep bar runs up to 1440, the minutes in a day,
		// which matches the unit of m_sSleep.
		sportsProgressBar.setMax(5000);
		sportsProgressBar.setProgress(0);
		sleepProgressBar.setMax(1440);
		sleepProgressBar.setProgress(0);
	}

	@Override
	protected void onStartRequest(int requestCode) {

	}

	@Override
	protected void onSuccess(String json, int requestCode) throws JSONException {

	}

	@Override
	protected void onFailure(int requestCode) {
		// Each postData call raises requestCount, so the loop ends. After saveData resets the
		// count, a failed first post (count 1) leads to exactly one more post (count 2).
		while(requestCount < 2){
			postData();
		}
	}

	@Override
	protected void reLoad() {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_my_wearable_blood_press, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		int id = item.getItemId();
		if (id == R.id.action_refresh) {

			// Refresh repeats the sleep-then-sport chain and shows the loading dialog again.
			BTLinkerUtils.UpdateFromDeviceSleep();
			iphoneDialog.show();
			result  = true;
		}else if(id == R.id.action_calendar) {
			Intent intent = new Intent(MySmartBandActivity.this, com.obvetec.platform.activity.membercenter.MyCalendarActivity.class);
			startActivity(intent);
			result  = true;
		}else if(id == android.R.id.home) {
			finish();
			result  = true;
		} else {
			result  = super.onOptionsItemSelected(item);
		}

		return result;
	}


	@Override
	public void onClick(View v) {
		// The two buttons switch between the sports panel and the sleep panel, swap the
		// green/white and blue/black styles, and change the tip text.
		switch (v.getId()){
			case  R.id.btn_sports:  //运动
				sleepView.setVisibility(View.GONE);
				sportsView.setVisibility(View.VISIBLE);

				sportsBtn.setTextColor(getResources().getColor(R.color.white));
				sportsBtn.setBackgroundResource(R.color.color_btn_green);

				sleepBtn.setTextColor(getResources().getColor(R.color.black));
				sleepBtn.setBackgroundResource(R.color.color_btn_blue);

				tvHealthTips.setText(getString(R.string.text_smartband_sports));
				break;
			case  R.id.btn_sleep:   //睡眠
				sleepView.setVisibility(View.VISIBLE);
				sportsView.setVisibility(View.GONE);

				sportsBtn.setTextColor(getResources().getColor(R.color.black));
				sportsBtn.setBackgroundResource(R.color.color_btn_blue);

				sleepBtn.setTextColor(getResources().getColor(R.color.white));
				sleepBtn.setBackgroundResource(R.color.color_btn_green);

				tvHealthTips.setText(getString(R.string.text_smartband_sleep));
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BTLinkerUtils.Destroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Must stay paired with the registrations in onResume, because unregistering a receiver
		// that is not registered throws IllegalArgumentException.
		unregisterReceiver(mGattUpdateReceiver);
		unregisterReceiver(BTLinkerReceiver);
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		
		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
		registerReceiver(BTLinkerReceiver, new IntentFilter(BTLinkerUtils.BTLINKER_UTILS_RECEIVER));
	}
	
	void showBluetoothOrwithout(boolean bLink) {
		if (bLink) {
			m_bscanReboot = false;
		} else {
			m_bscanReboot = true;
		}
	}
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
		return intentFilter;
	}
	
	private void ReceiveInfor(Intent intent) {
		// Handles one decoded packet. "8111B9" is a sleep packet and "8111B5" is the sport
		// summary; the values in the map are hex strings.
		Map<String, String> map = BTLinkerUtils.DataToInfo(intent
				.getStringExtra("com.example.bluetooth.le.EXTRA_DATA"));
		if (map != null && map.get("head") != null) {
			if (map.get("head").equals("8111B9")) {
				int iPackageNum = Integer.parseInt(map.get("PackageNum"));
				int iPackageIndex = Integer.parseInt(map.get("PackageIndex"));
				// Masks for the high bit pair (12 = 1100) and the low bit pair (3 = 0011) of one
				// hex digit. Each pair stands for one 15-minute slot.
				int[] iYiwei = { 3 << 2, 3 };
				// Before the last package, only package 1 is kept and the next package is
				// requested. The last package appends its part and starts the count.
				if (iPackageIndex < iPackageNum) {
					if (iPackageIndex == 1) {
						m_sSleepAnalize = map.get("SleepAnalize");
						BTLinkerUtils.CommandRequestSleep24HoursAnalize((byte) iPackageNum, (byte) iPackageIndex);
					}

				} else {

					m_sSleepAnalize += map.get("SleepAnalize");

					int k = 0;
					int iStartHour = Integer.parseInt(map.get("StartHour"), 16);
					int iStartMin = Integer.parseInt(map.get("StartMin"), 16);
					int iEndHour = Integer.parseInt(map.get("EndHour"), 16);
					int iEndMin = Integer.parseInt(map.get("EndMin"), 16);
					// Times become indices of 15-minute slots in a 96-slot day. For example, 22:30
					// gives 22*4+30/15 = 90, and 06:15 gives 25.
					int startPos = iStartHour * 4 + iStartMin / 15;
					int endPos = iEndHour * 4 + iEndMin / 15;
					
					// count the 15-minute slots that lie between sleep start and end
					for (int i = 0; i < m_sSleepAnalize.length() && i < 48; i++) {
						// Each hex character holds two slots, so the slot index is i*2+j. At most
						// 48 characters, which is 96 slots, are read.
						int byValue = Integer.parseInt(m_sSleepAnalize.substring(i, i + 1),16);
						for (int j = 0; j < 2; j++) {
							// For j = 0 the masked value is shifted right by 2; for j = 1 it is
							// shifted by 0. Either way the result is 0 to 3.
							byte b = (byte) ((byValue & iYiwei[j]) >> (4 - (j + 1) * 2));
							// When start comes after end, the sleep crosses midnight, so slots
							// from start to the end of the day and slots from 0 up to end are
							// counted. With 90 and 25 that is slots 90–95 plus 0–24, 31 slots, or
							// 465 minutes.
							if (startPos <= endPos ? ((startPos <= i * 2 + j) && (i * 2 + j < endPos))
									: ((startPos <= i * 2 + j) || (i * 2 + j < endPos))) {
								k++;
							}
						}

					}
					m_sSleep = "" + k * 15;
				}
				// Runs after each sleep packet that reaches this point and moves the chain on to
				// the sport request.
				BTLinkerUtils.UpdatedItem(0);
				BTLinkerUtils.UpdateFromDeviceSport();
			}
			if (map.get("head").equals("8111B5")) {
				m_sCalories = map.get("calories");
				m_sStep = map.get("steps");
				m_sKilometer = map.get("distance");
				m_sOffice = map.get("rest");
				// The sport packet's own sleep value, parsed as hex, is used only when no sleep
				// reply has set m_sSleep.
				if (TextUtils.isEmpty(m_sSleep)) {
					m_sSleep = "" + Integer.parseInt(map.get("sleep"), 16);
				}


				tvStepCount.setText(Html.fromHtml("<font color='black'>步数：</font><font color='red'>"+Integer.parseInt(m_sStep,16)+"</font>"));
				tvCalory.setText(Html.fromHtml("<font color='black'>卡路里：</font><font color='red'>"+Integer.parseInt(m_sCalories,16)+"</font>"));
				tvMile.setText(Html.fromHtml("<font color='red'>"+Integer.parseInt(m_sKilometer,16)+"</font><font color='black'>米</font>"));

				// Minutes are split into hours and minutes, so 465 becomes 7小时45分钟.
				tvSleep.setText(Html.fromHtml("<font color='black'>睡眠时间：</font><font color='red'>"+Integer.parseInt(m_sSleep)/60+"小时"+Integer.parseInt(m_sSleep)%60+"分钟</font>"));

				sportsProgressBar.setProgress(Integer.parseInt(m_sStep,16));
				sleepProgressBar.setProgress(Integer.parseInt(m_sSleep));

				iphoneDialog.dismiss();
				BTLinkerUtils.UpdatedItem(1);
				// Saving happens after the views are filled and UpdatedItem(1) has been reported.
				saveData();

			}
		}
	}

	private void saveData() {
		// Sleep in hours, for example 465 / 60 = 7.75.
		float sackTime = (float) Integer.parseInt(m_sSleep) / 60;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String time = sdf.format(new Date());
		HealthSportIndex healthSportIndex = new HealthSportIndex();
		healthSportIndex.setStepCount(Integer.parseInt(m_sStep, 16));
		healthSportIndex.setDistance(""+Integer.parseInt(m_sKilometer, 16));
		healthSportIndex.setCalories(""+Integer.parseInt(m_sCalories, 16));
		healthSportIndex.setSackTime(sackTime+"");
		healthSportIndex.setDate(time);
		healthSportIndex.setDataType(1);
		// Every record gets the same source label, data type 1 and the automatic flag.
		healthSportIndex.setSource("BTL_SH_EP61B4");
		healthSportIndex.setIsAuto(1);
		finalDb.save(healthSportIndex);
		// Reset so that onFailure allows one retry for this upload.
		requestCount = 0;
		postData();
	}

	private void postData() {
		requestCount++;
		float sackTime = (float) Integer.parseInt(m_sSleep) / 60;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("stepCount", Integer.parseInt(m_sStep, 16));
			jsonObject.put("distance", Integer.parseInt(m_sKilometer, 16));
			jsonObject.put("calories", Integer.parseInt(m_sCalories, 16));
			// Rounded to two decimals: 470 minutes gives 7.8333, round(783.33) = 783, which
			// becomes 7.83.
			jsonObject.put("sackTime", (float)Math.round(sackTime*100)/100);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post("/mobile/saveRunningRecord", jsonObject, false);
	}
}
