/*
 * Lists the wearable device types and opens each device's screen only after Bluetooth LE checks
 * pass. checkBleIsAvaiable requires API level 18 or later, the BLE system feature and an adapter.
 * If the adapter is off, it is switched on and no screen opens, so the user has to tap again.
 */
package com.obvetec.platform.activity.membercenter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.obvetec.platform.R;
import com.obvetec.platform.base.BaseHttpActivity;

import org.json.JSONException;

/**
 * 穿戴设备
 */
public class MyWearableActivity extends BaseHttpActivity {

	@Override
	protected int getContentView() {
		return R.layout.activity_my_wearable;
	}

	@Override
	protected void initView(View view) {
		setTitle("穿戴设备");

	}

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
		switch (v.getId()){
			case R.id.ll_mysmartband:	//智能手环
				checkBleIsAvaiable(SmartBandDeviceScanActivity.class);
				break;
			case R.id.ll_mybloodpress:	//血压
				checkBleIsAvaiable(MyWearableBloodPressActivity.class);
				break;
			case R.id.ll_myweight:	//体重
				checkBleIsAvaiable(MyWearableWeightActivity.class);
				break;
			case R.id.ll_mysugar:	//血糖
				checkBleIsAvaiable(BloodSugarDeviceScanActivity.class);
				break;
		}
	}

	private  void checkBleIsAvaiable(Class clazz){

		// The Bluetooth LE APIs used below, such as BluetoothManager, exist from JELLY_BEAN_MR2
		// (API 18).
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2){
			Toast.makeText(MyWearableActivity.this, "系统版本过低", Toast.LENGTH_SHORT).show();
		}else if(!this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(MyWearableActivity.this,"蓝牙版本过低",Toast.LENGTH_SHORT).show();
		}else{
			BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
			BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
			// The title-bar spinner is turned on before the adapter checks and is not turned off
			// in this method.
			setSupportProgressBarIndeterminateVisibility(true);

			if (mBluetoothAdapter == null) {
				Toast.makeText(this, "蓝牙不支持",Toast.LENGTH_SHORT).show();
			}else{
				if(!mBluetoothAdapter.isEnabled()){
					// enable() starts switching the adapter on. The target screen opens only on a
					// later tap, once isEnabled returns true.
					mBluetoothAdapter.enable();
				}else{
					Intent intent = new Intent(MyWearableActivity.this, clazz);
					startActivity(intent);
				}
			}
		}
	}
}
