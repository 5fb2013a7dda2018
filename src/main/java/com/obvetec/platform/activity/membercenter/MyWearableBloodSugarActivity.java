/*
 * Connects to a Bluetooth LE glucose meter that is passed in through the intent, and shows, stores
 * and uploads its readings. GattCallback connects, discovers services, and turns on notifications
 * for one characteristic. Each notified or read value is posted to mHandler, which runs
 * updateBloodSugarUI on the main thread. That method decodes the packet as hex strings and acts on
 * the status byte at index 5. A final reading goes through getSugarValue, which shows it and calls
 * saveData; saveData stores a local record, uploads the value and reloads the history chart.
 */
package com.obvetec.platform.activity.membercenter;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.application.BlueOceanApplication;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.model.HealthSportIndex;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.utils.ByteUtils;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.utils.ToastUtil;
import com.obvetec.platform.widgets.RoundProgressBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Marked with the API level that added the BluetoothGatt calls used below.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class MyWearableBloodSugarActivity extends BaseHttpActivity {


    /**
     * 蓝牙血糖仪，通过 GATT 通知接收测量数据
     * 血糖浓度单位：mmol/l，采用hex转化成10进制数，除以10即可
     */

    private static final String TAG = MyWearableBloodSugarActivity.class.getSimpleName();
	/**
	 * Set only when the intent carries a device; onDestroy closes it and clears it.
	 */
	private BluetoothGatt mBluetoothGatt;
	private GattCallback mGattCallback;

	private TextView bloodSugarResult;// 血糖仪测试结果textView
	private RoundProgressBar bloodSugarProgressBar;// 血糖仪进度条
	private String url;// 购买血糖仪url
	private static final int POST_TAG = 1;
	private FinalDb finalDb;
	private TextView tv_time;//测试血糖的时间
	private WebView webView;// 历史数据WebView


	@Override
	protected int getContentView() {
		return R.layout.activity_my_wearable_blood_sugar;
	}

	@Override
	protected void initView(View view) {
		setTitle("血糖仪");
		request();
		finalDb = FinalDb.create(this);
		tv_time = (TextView) findViewById(R.id.tv_time);
		bloodSugarResult = (TextView) findViewById(R.id.tv_bloodSugarResult);
		webView = (WebView) findViewById(R.id.webView);
		bloodSugarProgressBar = (RoundProgressBar) findViewById(R.id.bloodSugarProgressBar);
		// The maximum is 33, so a reading shows as a whole number of units out of 33.
		bloodSugarProgressBar.setMax(33);
		bloodSugarProgressBar.setProgress(0);
		// 启用JavaScript
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(BlueOceanApplication.getInstance().host + "/ChartIndex.html?type=2&mid=" + BlueOceanApplication.getInstance().getMemberId());
		mGattCallback = new GattCallback();

		// Without a "bloodSugarDevice" extra no connection is made, and the screen shows only the
		// chart and the purchase-URL request.
		BluetoothDevice device = getIntent().getParcelableExtra("bloodSugarDevice");
		if(device!=null){

			// With autoConnect set to true, the stack keeps trying to reconnect when the device
			// comes into range.
			mBluetoothGatt = device.connectGatt(this, true, mGattCallback);
			mBluetoothGatt.connect();

		}

	}

	@Override
	protected void onStartRequest(int requestCode) {

	}

	private void request() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", "04");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post("/mobile/v2/get_device_buy_url", jsonObject, false);
	}

	@Override
	protected void onSuccess(String json, int requestCode) throws JSONException {
		// Upload replies are ignored; other codes are parsed as the purchase-URL reply, keyed "04"
		// to match request().
		if (requestCode == POST_TAG) {
			return;
		}
		ResultBean resultBean = ResultUtil.getResult(json, false);// 获取结果
		JSONObject jsonObject = new JSONObject(resultBean.getResult());
		if (!jsonObject.isNull("04")) {
			url = jsonObject.getString("04");
		}
	}

	/**
	 * Failures are not handled here, so a failed upload is not retried.
	 */
	@Override
	protected void onFailure(int requestCode) {

	}

	@Override
	protected void reLoad() {

	}


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my_wearable_blood_sugar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();

        if (id == R.id.action_calendar) {
            startActivity(new Intent(MyWearableBloodSugarActivity.this, MyCalendarActivity.class));
        } else if(id == android.R.id.home) {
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


    //---------------------------------------------------- 蓝牙连接


    private static final int CONNECTED = 0; //连接成功
	private static final int DISCONNECTED = 1; //连接断开
	private static final int RECEIVE_DATA = 4; //接收数据


	/**
	 * GATT callbacks arrive off the main thread, so everything that touches the UI goes through
	 * mHandler.
	 */
	private void sendMessageToUI(int what, Object data) {
		mHandler.sendMessage(mHandler.obtainMessage(what, data));
	}


	private void updateBloodSugarUI(BluetoothGattCharacteristic characteristic) {
		characteristic.getUuid().toString();
		byte[] b = characteristic.getValue();

		Log.i(TAG, "result-->" + ByteUtils.byteArrayToHexString(b));

		// Index 5 is the status byte; at least 7 entries are needed before it is read.
		String[] results = ByteUtils.byteArrayToHexStrings(b);
		if (results.length > 6) {
			if (results[5].equals("02")) {
				ToastUtil.show("数据同步有误，请重新连接设备");
			} else if (results[5].equals("03")) {
				ToastUtil.showLong("等待滴血");
			} else if (results[5].equals("04") && results.length > 12) {
				getSugarValue(results);
			} else if (results[5].equals("0B")) {
				ToastUtil.showLong("设备已关机");
			} else if (results[5].equals("0A")) {
				ToastUtil.showLong("测量开始，请耐心等待结果");
			}
		}
	}

	private void getSugarValue(String[] results) {
		// Bytes 11 and 12 are joined as a big-endian hex number and divided by 10; for example,
		// "00" and "5A" give 0x005A = 90, which is 9.0 mmol/L.
		int sugarValue = Integer.parseInt(results[11] + results[12], 16);
		float result = sugarValue / 10.0f;
		bloodSugarResult.setText("" + result);
		// The cast drops the fraction, so 9.7 sets the progress to 9.
		bloodSugarProgressBar.setProgress((int) result);
		String time = getTestTime(results);// 测试日期
		tv_time.setText(time);
		tv_time.setVisibility(View.VISIBLE);
		saveData(result);
		ToastUtil.showLong("数据同步完成");
	}

	/**
	 * 获取测试的日期
	 */
	public String getTestTime(String[] results){
		// Each byte is printed in decimal with no zero padding: a month byte of "0C" gives "12",
		// but "03" gives "3". The year is "20" followed by byte 6 in decimal.
		String time = "20" + String.valueOf(Integer.parseInt(results[6], 16)) + "-" + String.valueOf(Integer.parseInt(results[7], 16)) + "-" + String.valueOf(Integer.parseInt(results[8], 16));
		return time;
	}

	/**
	 * 存储数据
	 */
	private void saveData(float sugarValue) {
		// The stored date comes from the phone clock, not from the date decoded from the packet
		// that tv_time shows.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String time = sdf.format(new Date());
		HealthSportIndex healthSportIndex = new HealthSportIndex();
		healthSportIndex.setBloodSugar("" + sugarValue);
		healthSportIndex.setDate(time);
		healthSportIndex.setDataType(3);
		healthSportIndex.setSource("BTL_XY_ES651B4");
		healthSportIndex.setIsAuto(1);
		healthSportIndex.setBloodFlag(0);
		finalDb.save(healthSportIndex);
		// The record is saved locally first, and the upload and chart reload follow, whatever the
		// upload's outcome.
		postData(sugarValue);
		webView.reload();
	}

	/**
	 * 数据上传
	 */
	private void postData(float sugarValue) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("bloodSugar", "" + sugarValue);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post("/mobile/saveRunningRecord", jsonObject, POST_TAG, false);
	}


	/**
	 * Only RECEIVE_DATA is handled; the CONNECTED and DISCONNECTED messages reach this callback
	 * and are ignored.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case RECEIVE_DATA:
					BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) msg.obj;
					updateBloodSugarUI(characteristic);
					break;
				default:
					break;
			}
			return false;
		}
	});


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// disconnect() and close() are followed by nulling the field, so the null check guards
		// this path if it runs again.
		if (mBluetoothGatt != null) {
			mBluetoothGatt.disconnect();
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
	}


	public final class GattCallback extends BluetoothGattCallback {

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
											int newState) {
			// discoverServices is called on mBluetoothGatt, not on the gatt argument;
			// onServicesDiscovered follows when discovery completes.
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				Log.i(TAG, "Connected to GATT server.");
				sendMessageToUI(CONNECTED, null);
				// 连接成功后就去找出该设备中的服务
				Log.i(TAG, "Attempting to start service discovery:" + mBluetoothGatt.discoverServices());

			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				Log.i(TAG, "Disconnected from GATT server.");
				sendMessageToUI(DISCONNECTED, null);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				Log.i(TAG, "onServicesDiscovered received: " + status);

				// The service and characteristic are looked up by fixed UUIDs; if the service is
				// missing, notifications are not enabled and no data arrives.
				UUID service_uuid = UUID.fromString("0000FFE0-0000-1000-8000-00805f9b34fb");
				UUID chara_uuid = UUID.fromString("0000FFE1-0000-1000-8000-00805f9b34fb");
				BluetoothGattService service = gatt.getService(service_uuid);
				if (service != null) {
					BluetoothGattCharacteristic characteristic = service.getCharacteristic(chara_uuid);
					// Enabling notification locally is not enough; writing
					// ENABLE_NOTIFICATION_VALUE to the descriptor makes the device start sending,
					// and each value then arrives in onCharacteristicChanged.
					mBluetoothGatt.setCharacteristicNotification(characteristic, true);
					BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
					if (descriptor != null) {
						descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
						mBluetoothGatt.writeDescriptor(descriptor);
					}
				}
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			// Reads that fail are dropped; successful reads go through the same parsing as
			// notifications, but without a copy.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				sendMessageToUI(RECEIVE_DATA, characteristic);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// Every notification from FFE1 goes through the same parsing path as a successful
			// read. A copy of the value is passed, because the stack reuses the characteristic object.
			BluetoothGattCharacteristic copy = new BluetoothGattCharacteristic(characteristic.getUuid(), characteristic.getProperties(), characteristic.getPermissions());
			byte[] value = characteristic.getValue();
			copy.setValue(value != null ? value.clone() : null);
			sendMessageToUI(RECEIVE_DATA, copy);
		}
	}

}
