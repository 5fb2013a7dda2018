/*
 * Scans for nearby Bluetooth LE devices for up to ten seconds at a time, lists each one once, and
 * passes the tapped device to onDeviceChosen before closing the screen. scanLeDevice is the single
 * switch for starting and stopping. It first cancels both pending runnables, so at most one timer
 * is queued, and mScanning records whether a scan is live. onResume starts a fresh scan with an
 * empty list, onPause stops it, and the scan button toggles between the two. If Bluetooth is off,
 * enabling it is requested and the scan is retried once, one second later.
 */
package com.obvetec.platform.activity.membercenter;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvetec.platform.R;
import com.obvetec.platform.adapter.ViewHolder;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.base.CommonBaseAdapter;
import com.veltedor.btlinker.UserInfor;
import com.veltedor.lib.bluetooth.BTLinkerUtils;

import org.json.JSONException;

/**
 * 搜索智能手环：扫描附近的BLE设备并列出，点选一台即作为要连接的手环（UserInfor.sMacAddress），
 * 然后进入"智能手环"页面读取数据。子类可换成别的设备（deviceLabel、onDeviceChosen）。
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class SmartBandDeviceScanActivity extends BaseHttpActivity {

	/** 每次扫描10秒 */
	private static final long SCAN_PERIOD = 10000;

	/**
	 * Stays null when the device offers no Bluetooth adapter; initView then finishes the screen,
	 * and onResume and onPause skip scanning.
	 */
	private BluetoothAdapter mBluetoothAdapter;
	private DeviceAdapter deviceAdapter;
	private TextView tvScanState;
	private Button btnScan;
	/**
	 * True only between a successful startLeScan and the matching stop; scan results that reach
	 * the UI thread while it is false are dropped.
	 */
	private boolean mScanning;
	/**
	 * Created with no Looper argument during activity construction, so it is bound to that thread
	 * and both runnables run on it.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Posted SCAN_PERIOD after a successful start, so a scan ends by itself after 10 seconds
	 * unless it is stopped first.
	 */
	private final Runnable stopScanRunnable = new Runnable() {
		@Override
		public void run() {
			scanLeDevice(false);
		}
	};

	private final Runnable startScanRunnable = new Runnable() {
		@Override
		public void run() {
			// Runs once, one second after enable() was requested; if the adapter still reports
			// off, it only shows a hint and does not post itself again.
			if (mBluetoothAdapter.isEnabled()) {
				scanLeDevice(true);
			} else {
				tvScanState.setText("蓝牙未打开，请打开蓝牙后点击重新搜索");
			}
		}
	};

	private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			// Scan callbacks can arrive on another thread, so the list change is moved onto the UI
			// thread. The mScanning check there drops results that were queued just before a stop.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mScanning) {
						deviceAdapter.addDevice(device);
					}
				}
			});
		}
	};

	@Override
	protected int getContentView() {
		return R.layout.activity_smart_band_device_scan;
	}

	@Override
	protected void initView(View view) {
		setTitle("搜索" + deviceLabel());
		tvScanState = (TextView) findViewById(R.id.tv_scan_state);
		btnScan = (Button) findViewById(R.id.btn_scan);
		btnScan.setOnClickListener(this);
		ListView lvDevices = (ListView) findViewById(R.id.lv_devices);
		deviceAdapter = new DeviceAdapter(this);
		lvDevices.setAdapter(deviceAdapter);
		lvDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A null item is ignored by chooseDevice.
				chooseDevice((BluetoothDevice) deviceAdapter.getItem(position));
			}
		});

		BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		// getSystemService can return null; that case and a null adapter both lead to the "not
		// supported" toast and finish().
		mBluetoothAdapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, "蓝牙不支持", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mBluetoothAdapter != null) {
			// Clears devices from an earlier scan before starting again each time the screen comes
			// back.
			deviceAdapter.removeAll();
			scanLeDevice(true);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mBluetoothAdapter != null) {
			// Stops the scan and cancels any pending timer while the screen is hidden.
			scanLeDevice(false);
		}
	}

	/**
	 * This screen sends no requests in the shown code, so this callback and the three that follow
	 * are left empty.
	 */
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
		switch (v.getId()) {
			case R.id.btn_scan:
				// The same button stops a running scan or, when idle, clears the list and starts a
				// new one.
				if (mScanning) {
					scanLeDevice(false);
				} else {
					deviceAdapter.removeAll();
					scanLeDevice(true);
				}
				break;
		}
	}

	/**
	 * 开始（扫描10秒后自动停止）或停止扫描。
	 */
	private void scanLeDevice(boolean enable) {
		// Cancelling both runnables first means a manual stop or restart also drops the old
		// auto-stop timer and any pending retry. Without this, a stale timer could cut a newer
		// scan short.
		mHandler.removeCallbacks(stopScanRunnable);
		mHandler.removeCallbacks(startScanRunnable);
		if (enable) {
			if (!mBluetoothAdapter.isEnabled()) {
				// 先打开蓝牙，1秒后再开始扫描
				mScanning = false;
				// enable() only requests the change and returns before Bluetooth is on, so the
				// scan is retried from startScanRunnable after 1000 ms.
				mBluetoothAdapter.enable();
				tvScanState.setText("正在打开蓝牙……");
				btnScan.setText("重新搜索");
				mHandler.postDelayed(startScanRunnable, 1000);
				return;
			}
			// startLeScan returns false when the scan cannot start; mScanning then stays false and
			// the button offers a retry.
			mScanning = mBluetoothAdapter.startLeScan(mLeScanCallback);
			if (mScanning) {
				mHandler.postDelayed(stopScanRunnable, SCAN_PERIOD);
				tvScanState.setText("正在搜索" + deviceLabel() + "，请打开" + deviceLabel() + "并靠近手机……");
				btnScan.setText("停止搜索");
			} else {
				tvScanState.setText("无法搜索蓝牙设备");
				btnScan.setText("重新搜索");
			}
		} else {
			// stopLeScan is called only for a live scan, but the status text and button are
			// updated on every stop, including from onPause.
			if (mScanning) {
				mScanning = false;
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
			}
			// For example, a scan that ends after 10 seconds with three listed devices asks the
			// user to choose; with none, it shows the "not found" hint.
			if (deviceAdapter.getCount() > 0) {
				tvScanState.setText("搜索完成，请选择您的" + deviceLabel());
			} else {
				tvScanState.setText("没有发现" + deviceLabel() + "，请确认" + deviceLabel() + "已打开并靠近手机");
			}
			btnScan.setText("重新搜索");
		}
	}

	/**
	 * 要搜索的设备的名称。
	 */
	protected String deviceLabel() {
		// Subclasses override this to change the title and every status message.
		return "手环";
	}

	/**
	 * 选定设备：停止搜索，交给 onDeviceChosen。
	 */
	private void chooseDevice(BluetoothDevice device) {
		if (device == null) {
			return;
		}
		// Stops scanning first so no more devices are added once the choice is made.
		scanLeDevice(false);
		onDeviceChosen(device);
		// Called after onDeviceChosen, so the next screen is already started when this one is
		// removed.
		finish();
	}

	/**
	 * 选定手环：记下它的地址，进入智能手环页面。
	 */
	protected void onDeviceChosen(BluetoothDevice device) {
		// The address is kept in a static field of UserInfor rather than passed in the Intent.
		UserInfor.sMacAddress = device.getAddress();
		// 让 BTLinkerUtils.Init 重新绑定服务，连接这台手环
		BTLinkerUtils.m_bNewDevice = true;
		startActivity(new Intent(this, MySmartBandActivity.class));
	}

	/**
	 * 搜索到的设备列表，同一地址只列一次。
	 */
	private static class DeviceAdapter extends CommonBaseAdapter<BluetoothDevice> {

		public DeviceAdapter(Context context) {
			super(context);
		}

		public void addDevice(BluetoothDevice device) {
			// Compares by address, so two BluetoothDevice objects for the same address count as
			// one row; each scan result costs one pass over the list.
			for (BluetoothDevice d : mList) {
				if (d.getAddress().equals(device.getAddress())) {
					return;
				}
			}
			mList.add(device);
			// The list is refreshed only when a row was actually added.
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_smart_band_device, null);
			}
			TextView tvDeviceName = ViewHolder.get(convertView, R.id.tv_device_name);
			TextView tvDeviceAddress = ViewHolder.get(convertView, R.id.tv_device_address);
			BluetoothDevice device = mList.get(position);
			String name = device.getName();
			// A null or empty name, which many LE devices report, shows the "unknown device"
			// placeholder.
			tvDeviceName.setText(TextUtils.isEmpty(name) ? "未知设备" : name);
			tvDeviceAddress.setText(device.getAddress());
			return convertView;
		}
	}
}
