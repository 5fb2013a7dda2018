/*
 * Reuses SmartBandDeviceScanActivity's scanning, supplying the label 血糖仪 and, when a device is
 * picked, starting MyWearableBloodSugarActivity with that BluetoothDevice under
 * "bloodSugarDevice".
 */
package com.obvetec.platform.activity.membercenter;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;

/**
 * 搜索血糖仪：点选一台，带着它（"bloodSugarDevice"）进入"血糖仪"页面连接并读取数据。
 */
public class BloodSugarDeviceScanActivity extends SmartBandDeviceScanActivity {

	@Override
	protected String deviceLabel() {
		return "血糖仪";
	}

	@Override
	protected void onDeviceChosen(BluetoothDevice device) {
		Intent intent = new Intent(this, MyWearableBloodSugarActivity.class);
		intent.putExtra("bloodSugarDevice", device);
		startActivity(intent);
	}
}
