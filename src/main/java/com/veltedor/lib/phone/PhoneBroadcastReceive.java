/*
 * Listens for phone broadcasts and sends the current call number to BTLinkerUtils.ShowPhone.
 * Outgoing calls only record the number and set tel_status. Other broadcasts register a call-state
 * listener, which starts a repeating runnable when the phone rings and stops it when the call goes
 * idle. The number, handler, runnable and listener are static, so every receiver instance shares
 * them and they persist between broadcasts.
 */
package com.veltedor.lib.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.veltedor.lib.bluetooth.BTLinkerUtils;

public class PhoneBroadcastReceive extends  BroadcastReceiver {

	/**
	 * Set to 3 on an outgoing call; nothing else in this class changes it.
	 */
	public static int  tel_status =-1;
	static String phoneNumber = "";
	static Handler handlerUpdate = new Handler();

	static Runnable updateThread = new Runnable() {
		@Override
		public void run() {
			if (phoneNumber.length() > 0) {
				BTLinkerUtils.ShowPhone((byte)0, phoneNumber);
			}
			// The runnable reposts itself every 800 ms, so it keeps sending until the idle case
			// removes it.
			handlerUpdate.postDelayed(updateThread, 800);
		}
	};

	private Context context;
	static PhoneStateListener phoneListener;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		// Any action other than an outgoing call is treated as an incoming-call event, and each
		// such broadcast replaces the listener registered with the TelephonyManager.
		if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
			tel_status=3;
			//如果是去电
			phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
			Log.e("Lam", "phoneNumber=" + phoneNumber);
		} else{
			//如果是来电
			TelephonyManager tm =
					(TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE);
			if (phoneListener != null) {
				tm.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
			}
			phoneListener = new MyPhoneStatusListenter(intent, context);
			tm.listen(phoneListener,
					PhoneStateListener.LISTEN_CALL_STATE);

		}
	}

	class MyPhoneStatusListenter extends PhoneStateListener {
		private Intent intent;
		private Context context;
		public MyPhoneStatusListenter(Intent intent, Context context){
			this.intent = intent;
			this.context = context;
		}
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			Log.w("Lam", "onCallStateChanged" + incomingNumber);
			// Every state change overwrites the number, including the one that reports idle.
			phoneNumber = incomingNumber;
			switch(state){
				case TelephonyManager.CALL_STATE_IDLE:
					Log.w("Lam", "CALL_STATE_IDLE");
					handlerUpdate.removeCallbacks(updateThread);
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					Log.w("Lam", "phone come RINGING ...");

					// Removing before posting keeps a single loop even when ringing is reported
					// more than once; the first send comes after 1200 ms.
					handlerUpdate.removeCallbacks(updateThread);
					handlerUpdate.postDelayed(updateThread, 1200);
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					// Off-hook leaves the loop running, so sending continues through the call
					// until the state returns to idle.
					Log.i("Lam", "phone come OFFHOOK ...");
					break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	}
}
