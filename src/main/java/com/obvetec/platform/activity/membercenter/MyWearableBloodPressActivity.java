/*
 * Shows blood-pressure readings that arrive from a Bluetooth service and uploads them to the
 * server. initView binds BthCommService through the application context; once the service is
 * connected, its thread gets BloodJLBthCallBack, which turns data strings and status actions into
 * messages for mHandler on the main thread. mHandler hands data strings to dealWithData, which
 * parses the three numbers, colours and fills the text views, and then calls saveData to store a
 * local record and upload it. A separate request at startup fetches the device purchase URL, which
 * the "no device found" dialog offers to open in the shop.
 */
package com.obvetec.platform.activity.membercenter;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obvetec.platform.R;
import com.obvetec.platform.activity.cloudshop.CloudShopIndexActivity;
import com.obvetec.platform.application.BlueOceanApplication;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.bluetoothlib.BthCommService;
import com.obvetec.platform.bluetoothlib.IBleCommThread;
import com.obvetec.platform.bluetoothlib.IBthMsgCallback;
import com.obvetec.platform.model.HealthSportIndex;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.utils.ResultUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWearableBloodPressActivity extends BaseHttpActivity {

	/**
	 * Stays null until onSuccess finds key "02" in the purchase-URL reply; until then the dialog's
	 * buy button does nothing.
	 */
	private String url;// 购买设备url

	private static final String TAG = MyWearableBloodPressActivity.class.getSimpleName();
	private BloodJLBthCallBack bloodJLBthCallBack = null;
	private IBleCommThread bthThread;

	/**
	 * Set to 0 by saveData and raised by one in each postData call; onFailure compares it against
	 * 2.
	 */
	private int requestCount = 0;// 记录上传次数

	/**
	 * The what codes for mHandler: a failed init carries the result code in arg1, data carries the
	 * raw string in obj, and a status message carries the action string in obj.
	 */
	private static final int INIT_BHT_FAILE = 1;  //蓝牙连接出错
	private static final int RECRIVE_BLOODYL_DATA = 0;  // 接收到的数据(血压计返回的字符串)
	public static final int RECRIVE_BLOODYL_MESSAGE = 2; // 消息

	private TextView tvDiastolic; // 收缩压
	private TextView tvSystolic; // 舒张压
	private TextView tvPulse; // 脉率
	private TextView tvMessage; // 状态描述
	private Button btn_restart;

	private static final int POST_TAG = 1;

	private FinalDb finalDb;

	private WebView webView;// 历史数据WebView


	/**
	 * Must run after the layout is set, because it calls findViewById; initView calls it after
	 * setTitle.
	 */
	private void findViews() {
		tvPulse = (TextView) findViewById(R.id.tv_pulse);
		tvSystolic = (TextView) findViewById(R.id.tv_systolic);
		tvDiastolic = (TextView) findViewById(R.id.tv_diastolic);
		tvMessage = (TextView) findViewById(R.id.tv_message);
		btn_restart = (Button) findViewById(R.id.btn_restart);
		webView = (WebView) findViewById(R.id.webView);
		// 启用JavaScript
		webView.getSettings().setJavaScriptEnabled(true);
		//加载数据
		webView.loadUrl(BlueOceanApplication.getInstance().host + "/ChartIndex.html?type=3&mid=" + BlueOceanApplication.getInstance().getMemberId() );
		// onClick has no case for any id, so tapping this button currently does nothing.
		btn_restart.setOnClickListener(this);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_my_wearable_blood_press;
	}

	/**
	 * The service is bound before request() is sent, so Bluetooth messages and the purchase-URL
	 * reply can arrive in either order.
	 */
	@Override
	protected void initView(View view) {
		setTitle("血压计");
		finalDb = FinalDb.create(this);
		findViews();
		bloodJLBthCallBack = new BloodJLBthCallBack();

		Intent BthServiceIntent = new Intent(MyWearableBloodPressActivity.this, BthCommService.class);

		BthServiceIntent.putExtra("BizCode", 3);
		BthServiceIntent.putExtra("Models", 1);
		// The bind goes through the application context, and onDestroy unbinds through the same
		// context; binding and unbinding must use the same context for the unbind to match.
		getApplication().bindService(BthServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
		request();
	}

	@Override
	protected void onStartRequest(int requestCode) {

	}

	/**
	 * 处理蓝牙回调的数据、状态和错误消息
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		// This handler is created on the thread that constructs the activity, so callbacks from
		// the Bluetooth thread reach the views only through it.
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case INIT_BHT_FAILE: // 消息报告错误信息
					// Only the codes -2, -1 and -3 produce a toast; any other non-zero init result
					// is dropped without a message.
					switch (msg.arg1) {
						case -2:
							Toast.makeText(MyWearableBloodPressActivity.this, "该手机系统不是4.3以上版本", Toast.LENGTH_LONG).show();
							break;
						case -1:
							Toast.makeText(MyWearableBloodPressActivity.this, "该手机不支持蓝牙4.0", Toast.LENGTH_LONG).show();
							break;
						case -3:
							Toast.makeText(MyWearableBloodPressActivity.this, "该手机不支持蓝牙", Toast.LENGTH_LONG).show();
							break;
					}
					break;
				case RECRIVE_BLOODYL_DATA:
					//接收血压计返回的原始数据
					String data = (String) msg.obj;
					dealWithData(data);
					break;
				case RECRIVE_BLOODYL_MESSAGE:
					//接收返回的状态信息
					String message = (String) msg.obj;
					// Each status action only updates tvMessage, except this one, which also
					// offers the shop; the begin-connect case hides btn_restart, and no case here
					// shows it again.
					if (message.equals("com.example.bluetooth.le.ACTION_GATT_FINISH_SEARCH")) {
						tvMessage.setText("扫描完成，没有发现设备");
						new AlertDialog.Builder(MyWearableBloodPressActivity.this).setTitle("温馨提示").setMessage("暂无设备，您可以去商城选购").setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}).setPositiveButton("立即购买", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (!TextUtils.isEmpty(url)) {
									Intent intent1 = new Intent(MyWearableBloodPressActivity.this, CloudShopIndexActivity.class);
									intent1.putExtra("isOtherUrl", true);
									intent1.putExtra("otherUrl", url);
									startActivity(intent1);
								}
							}
						}).show();
					} else if (message.equals("com.example.bluetooth.le.ACTION_GATT_BEGIN_CONNECT")) {
						tvMessage.setText("开始连接设备");
						btn_restart.setVisibility(View.GONE);
					} else if (message.equals("com.example.bluetooth.le.ACTION_GATT_CONNECTED")) {
						tvMessage.setText("设备连接完成");
					} else if (message.equals("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED")) {
						tvMessage.setText("设备断开,1秒后继续开始扫描");
					} else if (message.equals("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED")) {
						tvMessage.setText("发现设备通信服务信息");
					} else if (message.equals("com.example.bluetooth.le.ACTION_DATA_AVAILABLE")) {
						tvMessage.setText("进行数据处理");
					}
					break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});


	/**
	 * 蓝牙线程回调，将收到的数据和状态消息转发给 mHandler 处理
	 */
	public class BloodJLBthCallBack implements IBthMsgCallback {

		/**
		 * Runs on the Bluetooth thread; the BizCode and Models arguments are not forwarded, only
		 * the raw string.
		 */
		@Override
		public void OnReceive(String data, int BizCode, int Models) {
			Message msg = Message.obtain();
			msg.what = RECRIVE_BLOODYL_DATA;
			msg.obj = data;
			mHandler.sendMessage(msg);
		}

		@Override
		public void OnMessage(String Action) {
			Message msg = Message.obtain();
			msg.what = RECRIVE_BLOODYL_MESSAGE;
			msg.obj = Action;
			mHandler.sendMessage(msg);
		}

	}

	/**
	 * The type "02" sent here matches the key that onSuccess reads back.
	 */
	private void request() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", "02");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post("/mobile/v2/get_device_buy_url", jsonObject, false);
	}

	@Override
	protected void onSuccess(String json, int requestCode) throws JSONException {
		// Upload replies (POST_TAG) are ignored; any other request code is treated as the
		// purchase-URL reply and parsed.
		if (requestCode == POST_TAG) {
			return;
		}
		ResultBean resultBean = ResultUtil.getResult(json, false);// 获取结果
		JSONObject jsonObject = new JSONObject(resultBean.getResult());
		if (!jsonObject.isNull("02")) {
			url = jsonObject.getString("02");
		}
	}

	@Override
	protected void onFailure(int requestCode) {
		//上传失败时重发，总上传次数不超过2次
		if (requestCode == POST_TAG) {
			// Each postData call raises requestCount, so the loop ends: after saveData's first
			// upload the count is 1, and one more call brings it to 2.
			while (requestCount < 2) {
				postData();
			}
		}
	}

	@Override
	protected void reLoad() {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_my_wearable_blood_press, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The calendar item opens MyCalendarActivity, home closes the screen, and any other item
		// goes to the superclass, whose result is returned.
		boolean result = true;
		int id = item.getItemId();

		if (id == R.id.action_calendar) {
			startActivity(new Intent(MyWearableBloodPressActivity.this, MyCalendarActivity.class));
		} else if (id == android.R.id.home) {
			finish();
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			default:
				break;
		}

	}

	//*****************************************************  解绑事件
	@Override
	protected void onDestroy() {
		super.onDestroy();
		getApplicationContext().unbindService(mServiceConnection);
	}

	/**
	 * 封闭建立 与BthCommService 服务的联接的事件实现(连接初始化)
	 */
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			// The callback is set before init() and start(), so status and data messages from the
			// thread can reach mHandler.
			bthThread = ((BthCommService.MyBinder) service).getThread();
			bthThread.setBthCallBack(bloodJLBthCallBack); // 这里的 bloodJLBthCallBack 为 IBthMsgCallback的实现类
			int res = bthThread.init(); // 初始化蓝牙，返回0表示成功
			// Only a result of 0 starts the thread; a failed init is reported to mHandler with its
			// code so that a toast is shown.
			if (res == 0) {
				bthThread.start();
			} else {
				Message msg = Message.obtain();
				msg.what = INIT_BHT_FAILE;
				msg.arg1 = res;
				mHandler.sendMessage(msg);

			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
		}
	};


	//*****************************************************************  接收到数据之后的操作
	/**
	 * 存储数据
	 */

	private void saveData() {
		// All three text views must hold text before a record is written; dealWithData fills all
		// three just before it calls this method.
		if (!TextUtils.isEmpty(tvDiastolic.getText().toString()) && !TextUtils.isEmpty(tvSystolic.getText().toString()) && !TextUtils.isEmpty(tvPulse.getText().toString())) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String time = sdf.format(new Date());
			HealthSportIndex healthSportIndex = new HealthSportIndex();
			healthSportIndex.setPluse(tvPulse.getText().toString());
			// The mapping matches postData: tvSystolic's text goes to the diastolic field and
			// tvDiastolic's text goes to the systolic field.
			healthSportIndex.setDiastolic(tvSystolic.getText().toString());
			healthSportIndex.setSystolic(tvDiastolic.getText().toString());
			healthSportIndex.setDataType(2);
			healthSportIndex.setSource("BTL_XY_EPA46B4");
			healthSportIndex.setIsAuto(1);
			healthSportIndex.setDate(time);
			finalDb.save(healthSportIndex);
			// Resetting here gives each new reading its own retry budget in onFailure.
			requestCount = 0;
			postData();
			webView.reload();
		}
	}

	/**
	 * 数据上传
	 */
	private void postData() {
		// The count is raised before sending, so the first upload of a reading leaves requestCount
		// at 1.
		requestCount++;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("pulse", tvPulse.getText().toString());
			jsonObject.put("diastolic", tvSystolic.getText().toString());
			jsonObject.put("systolic", tvDiastolic.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post("/mobile/saveRunningRecord", jsonObject, POST_TAG, false);
	}

	/**
	 * 处理数据信息
	 */
	private void dealWithData(String data) {
		if(data!=null){
			// Tokens are split on single spaces, so the token positions below depend on the device
			// string using exactly one space between fields.
			String[] val = data.split(" ");
			//判断数据的格式
			if(data.length() > 10) {
				// A full result needs at least 9 tokens so that index 8 exists; shorter splits are
				// ignored.
				if (val.length <= 8) {
					return;
				}

				// Tokens 2, 4 and 8 are parsed as decimal. For example, 120, 80 and 72 all fall
				// inside their open ranges (90–130, 60–90, 60–130) and are shown in white; a value
				// of 130 or 90 at either bound is shown in red.
				int isys = Integer.parseInt(val[2]);
				int idia2 = Integer.parseInt(val[4]);
				int iplues = Integer.parseInt(val[8]);

				if(isys>90 && isys<130){
					tvDiastolic.setTextColor(getResources().getColor(R.color.white));
				}else{
					tvDiastolic.setTextColor(getResources().getColor(R.color.red));
				}
				if(idia2>60 && idia2<90){
					tvSystolic.setTextColor(getResources().getColor(R.color.white));
				}else{
					tvSystolic.setTextColor(getResources().getColor(R.color.red));
				}
				if(iplues >60 && iplues <130){
					tvPulse.setTextColor(getResources().getColor(R.color.white));
				}else{
					tvPulse.setTextColor(getResources().getColor(R.color.red));
				}

				// isys is shown in tvDiastolic and idia2 in tvSystolic, which is the same pairing
				// that saveData and postData read back.
				tvSystolic.setText(""+idia2);
				tvDiastolic.setText (""+isys);
				tvPulse.setText (""+iplues);
				saveData();

			}
			else if (val.length > 1)
			{
				// An interim string such as "x 95" shows 95 in tvSystolic and resets the other two
				// views to "0"; nothing is saved on this path.
				int idia = Integer.parseInt(val[1]);
				tvSystolic.setText(""+idia);
				tvDiastolic.setText ("0");
				tvPulse.setText ("0");
			}
		}
	}
}
