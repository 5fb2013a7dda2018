/*
 * Drives a Bluetooth LE wearable through a bound BluetoothLeService: it binds the service, sends
 * fixed 20-byte command frames, and parses 20-token reply strings into key/value maps. All state
 * is static and shared across threads. Callers clear entries in m_bUpdateFinished and start an
 * UpdateThread. On each pass that thread sends the command for the first pending entry, and it
 * rebinds the service when the link is down. It broadcasts "UpdateFinished" once UpdatedItem has
 * set every flag, or "unbinded" after its pass limit. An AntiLostThread, started by RSSIStart,
 * polls the link while no update loop runs and broadcasts RSSI; Init must run first so m_context
 * is set.
 */
package com.veltedor.lib.bluetooth;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.veltedor.btlinker.UserInfor;
import com.veltedor.lib.util.XrzUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BTLinkerUtils {
	
	static final String Tag = "";
	
	/**
	 * Set only by Init; every bind, unbind and broadcast in this class uses it, so all of those
	 * need Init to have run first.
	 */
	static Context m_context = null;
	/**
	 * Gates every Command* method: while false they send nothing and return true. Written by the
	 * service callback, SetConnectState and UpdadeRSSI, and read from several threads without
	 * locking.
	 */
	public static boolean m_bConnected;
	public static BluetoothLeService m_btsBluetoothLeService; 
	/**
	 * One flag per sync task, true meaning done or not requested. As UpdateThread uses them: 0
	 * sleep, 1 sport, 2 time, 3 personal data, 4 version, 5 temperature, 6 UV, 7 yesterday's
	 * sleep, 8 yesterday's sport, 9 test mode, 10 device name, 11 reset, 12 phone, 13 detail
	 * steps, 14 alarms.
	 */
	public static boolean m_bUpdateFinished[] = new boolean[15];
	/**
	 * Action of every Intent this class broadcasts; the "Action" extra then tells receivers which
	 * event it is.
	 */
	public static String BTLINKER_UTILS_RECEIVER = "BtLinker_utils_receiver";
	public static int m_iUpdateRSSIInt = 0;
	/**
	 * Set true before each bindService call whatever that call returns, and used to decide whether
	 * unbindService is tried.
	 */
	public static boolean m_bBoundService = false;
	/**
	 * When true, Init rebinds an already bound service, and AntiLostThread sends one time sync on
	 * its next connected poll and clears it.
	 */
	public static boolean m_bNewDevice = false;
	/**
	 * Counts connected passes of UpdateThread; above 10 the loop rebinds the service and starts
	 * the count again from 0.
	 */
	private static int m_iUpdateTimes = 0;
	private static int m_iRunTimes = 0;//update loop counter, delay ms = 1000 + m_iRunTimes*100
	/**
	 * Shared stop flags: setting one ends every running loop of that kind at its next check, since
	 * all of them read the same field.
	 */
	public static boolean m_bAntiLostThreadStop = true;
	static boolean m_bThreadUpdateStop = true;
	static Thread antiLostThread;
	static Thread updateThread;
	/**
	 * Poll interval in ms for AntiLostThread, replaced by RSSIStart.
	 */
	static int m_iSleepTime = 2000;
	private static int m_iHeight;
	private static int m_iWeight;
	private static int m_iSex;
	private static int m_iStepLen;
	private static String m_sDevicename;
	 /**
	  * Number and type handed from ShowPhone to the update loop, which sends them with
	  * CommandPhone.
	  */
	 static String m_sPhoneNo;
	 static byte m_byPhoneType;
	private static byte m_Alarm1Hour;
	private static byte m_Alarm1Min;
	private static byte m_Alarm1Mode;
	private static byte m_Alarm2Hour;
	private static byte m_Alarm2Min;
	private static byte m_Alarm2Mode;
	private static byte m_Alarm3Hour;
	private static byte m_Alarm3Min;
	private static byte m_Alarm3Mode;
	private static boolean m_bAlarm1Enable;
	private static boolean m_bAlarm2Enable;
	private static boolean m_bAlarm3Enable;


	/**
	 * Returns at once below API level 18, where Android has no BLE API, leaving m_context null.
	 * The first call binds the service; later calls rebind only when m_bNewDevice is set,
	 * disconnecting the old link first. Every call that gets past the version check marks all 15
	 * tasks finished, dropping any pending work.
	 */
	public static void Init(Context context){
		if (XrzUtils.getAndroidSDKVersion() < 18)
			return;
		m_context = context;
		if (!m_bBoundService){
			Log.i("Lam", "Not Bounded");
			m_bBoundService = true;
			gattServiceIntent = new Intent(m_context, BluetoothLeService.class);
			if (m_context.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE))
				Log.e("Lam", "bindservice success");
			else
				Log.e("Lam", "bindservice fail");
		}else {
			if (m_bNewDevice){
				Log.i("Lam", " Bounded");
				if(m_btsBluetoothLeService != null){
					m_btsBluetoothLeService.disconnect();
					m_context.unbindService(mServiceConnection);
				}
				
				m_bBoundService = true;
				gattServiceIntent = new Intent(m_context, BluetoothLeService.class);
				m_context.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
			}
		}
		for (int i = 0; i < m_bUpdateFinished.length; i++) {
			m_bUpdateFinished[i] = true;
		}
	}
	/**
	 * Only asks the service to disconnect; the binding and m_bConnected stay as they are.
	 */
	public static void diconnect(){
		if(m_btsBluetoothLeService != null)
			m_btsBluetoothLeService.disconnect();
	}
	/**
	 * Lets outside code set the flag that the Command* methods and both loops check.
	 */
	public static void SetConnectState(boolean bConnect){
		m_bConnected = bConnect;
	}
	public boolean GetConnectState(){
		return m_bConnected;
	}
	/**
	 * Stops the update loop at its next check and unbinds; the try block swallows any exception
	 * from unbindService, such as the one Android throws for a connection it does not hold.
	 * m_bBoundService is left true.
	 */
	public static void Destroy(){
		m_bThreadUpdateStop = true;
		
		try {
			if (m_bBoundService )
				m_context.unbindService(mServiceConnection);
		} catch (Exception e) {

		}
		m_btsBluetoothLeService = null;
		
	
	}
	
	/**
	 * Builds the frame used by the simple requests: bytes 0 and 1 are 0x80 and 0x11, byte 2 the
	 * command, bytes 3 and 4 package count and index, the rest zero. Returns false only when
	 * connected and the service is missing or WriteToDevice fails; when not connected nothing is
	 * sent and it still returns true, so true does not mean the device got the frame.
	 */
	static boolean CommandBT(byte CmdNum,byte PackageNum,byte PackageIndex){
		Log.i("","CommandBT");
		if(m_bConnected){
			final byte[] value = new byte[20]; 
			value[0] = (byte) -128;
			value[1] = (byte) 17;
			value[2] = CmdNum;
			value[3] = PackageNum;
			value[4] = PackageIndex;
			value[5] = (byte) 0;
			value[6] = (byte) 0;
			value[7] = (byte) 0;
			value[8] = (byte) 0;
			value[9] = (byte) 0;
			value[10] = (byte) 0;
			value[11] = (byte) 0;
			value[12] = (byte) 0;
			value[13] = (byte) 0;
			value[14] = (byte) 0;
			value[15] = (byte) 0;
			value[16] = (byte) 0;
			value[17] = (byte) 0;
			value[18] = (byte) 0;
			value[19] = (byte) 0; 

			if (m_btsBluetoothLeService != null && m_btsBluetoothLeService.WriteToDevice(value)){
				Log.i("","CommandBT successful!");
			}else {
				Log.e("","CommandBT error!");
				return false;
			}
		}

		return true;
	}
	/**
	 * Today's sport request, sent by the loop for task 1.
	 */
	static boolean CommandRequestSport(){
		Log.i("","CommandRequestSport");
		return  CommandBT((byte) 0xa5,(byte) 1,(byte) 1);
	}
	public static boolean CommandBeep(){
		Log.i("","CommandBeep");
		return  CommandBT((byte) 0xa0,(byte) 1,(byte) 1);
	}
	/**
	 * Sends the type in byte 5, the length in byte 6 and the characters in bytes 7 on, after a
	 * leading "+86" is removed. A null or too long number returns false before the connection is
	 * checked. Each char is cast to byte, keeping its low 8 bits; "+8612345" goes out as length 5
	 * followed by the bytes of "12345".
	 */
	public static boolean CommandPhone(byte byType,String sPhoneNo){
		Log.e("","CommandPhone");
		if (sPhoneNo == null)
			return false;
		String sPhoneNoTemp = null;
		if (sPhoneNo.startsWith("+86")){
			sPhoneNoTemp = sPhoneNo.substring(3);
			sPhoneNo = sPhoneNoTemp;
		}
		int iLen = sPhoneNo.length();
		// 7 header bytes plus 13 characters fill the 20-byte frame exactly.
		if (iLen > 13)
			return false;
		Log.i("","CommandPhone1" + sPhoneNo);
		if(m_bConnected){
			final byte[] value = new byte[20]; 
			Log.i("","CommandPhone2" + sPhoneNo);
			value[0] = (byte) -128;
			value[1] = (byte) 17;
			value[2] = (byte) 0xac;
			value[3] = (byte) 1;
			value[4] = (byte) 1;
			value[5] = (byte) byType;
			value[6] = (byte) iLen;
			for (int i = 0; i < iLen; i++) {
				value[i + 7] = (byte) sPhoneNo.charAt(i);
			}
			if (m_btsBluetoothLeService != null && m_btsBluetoothLeService.WriteToDevice(value)){
				Log.i("","CommandBT successful!");
			}else {
				Log.e("","CommandBT error!");
				return false;
			}
		}
		
		return true;
	}
	/**
	 * Each UpdateFromDevice* method clears its flag and starts a new UpdateThread; except for
	 * UpdateFromDeviceSport, which leaves a running loop to pick up its flag, the one already
	 * running is not stopped and both share the same static counters and flags.
	 */
	public static void UpdateFromDeviceSport(){
		
		// Resetting the counter also gives a loop that is already running its full pass budget
		// again, since it reads m_iRunTimes on every pass.
		m_iRunTimes = 0;
		m_bUpdateFinished[1] = false;
		if (updateThread == null || !updateThread.isAlive()){
			updateThread = new Thread(new UpdateThread());
			updateThread.start();
		}
	}
	/**
	 * Task 0; the loop sends CommandRequestSleep24HoursAnalize(1, 1) on each pass until
	 * UpdatedItem(0) is called.
	 */
	public static void UpdateFromDeviceSleep(){
		
		m_iRunTimes = 0;
		m_bUpdateFinished[0] = false;
		updateThread = new Thread(new UpdateThread());
		updateThread.start();
	}
	/**
	 * Task 7, sent with command 0xc3 and package values 1 and 1.
	 */
	public static void UpdateFromDeviceYesterdaySleep(){
		
		m_iRunTimes = 0;
		m_bUpdateFinished[7] = false;
		updateThread = new Thread(new UpdateThread());
		updateThread.start();
	}
	/**
	 * Task 8; the loop reaches it only after tasks 7 and 13 are done.
	 */
	public static void UpdateFromDeviceYesterdaySport(){
		
		m_iRunTimes = 0;
		m_bUpdateFinished[8] = false;
		updateThread = new Thread(new UpdateThread());
		updateThread.start();
	}
	
		/**
		 * Does nothing while any update loop is running, so the number is dropped rather than
		 * queued. Task 12 is marked done as the loop sends it, so the number goes out once
		 * whatever the device answers.
		 */
		public static void ShowPhone(byte iPhoneType,String sPhoneNo){
			if (!m_bThreadUpdateStop){
				Log.e("Lam", "Runing thread");
				return;
			}
		
			
			m_iRunTimes = 0;
			m_sPhoneNo = sPhoneNo;
			m_byPhoneType = iPhoneType;
			m_bUpdateFinished[12] = false;
			updateThread = new Thread(new UpdateThread());
			updateThread.start();
		}
	
	/**
	 * Rebinds the service before starting the loop, calling disconnect and unbindService directly,
	 * so it needs Init to have run and the service to be connected. Clearing m_bNewDevice keeps
	 * AntiLostThread from sending its own time sync.
	 */
	public static void UpdateFromDeviceTestMode(){
		
		m_iRunTimes = 0;
		m_bUpdateFinished[9] = false;

		m_bNewDevice = false;
		m_btsBluetoothLeService.disconnect();
		m_context.unbindService(mServiceConnection);
		m_bBoundService = true;
		gattServiceIntent = new Intent(m_context, BluetoothLeService.class);
		m_context.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
		updateThread = new Thread(new UpdateThread());
		updateThread.start();
	}
	/**
	 * Clears tasks 0 and 1 together; the loop sends the sleep request first and the sport request
	 * only after task 0 is done.
	 */
	public static void UpdateFromDeviceSportSleep(){
		
		m_iRunTimes = 0;
		m_bUpdateFinished[1] = false;
		m_bUpdateFinished[0] = false;
		updateThread = new Thread(new UpdateThread());
		updateThread.start();
	}
	/**
	 * Task 4, answered by the version request.
	 */
	public static void UpdateFromDeviceVersion(){
		
		m_iRunTimes = 0;
		m_bUpdateFinished[4] = false;
		updateThread = new Thread(new UpdateThread());
		updateThread.start();
	}
	/**
	 * Task 5, the temperature request.
	 */
	public static void UpdateFromDeviceTemp(){
		
		m_iRunTimes = 0;
		m_bUpdateFinished[5] = false;
		updateThread = new Thread(new UpdateThread());
		updateThread.start();
	}
	/**
	 * Task 6, the UV request.
	 */
	public static void UpdateFromDeviceUV(){
		
		m_iRunTimes = 0;
		m_bUpdateFinished[6] = false;
		updateThread = new Thread(new UpdateThread());
		updateThread.start();
	}
	/**
	 * Task 13 is marked done as soon as the loop sends its request, so it goes out once per call.
	 */
	public static void UpdateFromDeviceDetailStep(){
		
		m_iRunTimes = 0;
		m_bUpdateFinished[13] = false;
		updateThread = new Thread(new UpdateThread());
		updateThread.start();
	}
	/**
	 * Queues the time sync (task 2) and personal data (task 3), plus the name (task 10) when
	 * bDeviceName is true. The values are kept in static fields that CommandSyncPersonal and
	 * CommandSyncDeviceName read when the loop sends them; by the loop's order the name goes
	 * first, then time, then personal data.
	 */
	public static void SyncToDevicePersonalTime(boolean bDeviceName,int iHeight,int iWeight,int iSex,int iStepLen,String sDeviceName){
		m_bUpdateFinished[2] = false;
		m_bUpdateFinished[3] = false;
		if (bDeviceName){
			m_bUpdateFinished[10] = false;
		}
		
		m_iHeight = iHeight;
		m_iWeight = iWeight;
		m_iSex = iSex;
		m_iStepLen = iStepLen;
		m_sDevicename = sDeviceName;
		updateThread = new Thread(new UpdateThread());
		updateThread.start();
	}
	public static void SyncToDeviceTime(){
		Log.e("Lam", "SyncToDeviceTime");
		m_bUpdateFinished[2] = false;
		updateThread = new Thread(new UpdateThread());
		updateThread.start();
	}
	
	/**
	 * Stores all three alarms for CommandSyncAlarm, then queues task 14, the last one the loop
	 * checks, so every other pending task goes out before it.
	 */
	public static void SyncToDeviceAlarm(boolean Alarm1Enable,byte Alarm1Hour,byte Alarm1Min,byte Alarm1Mode,
			boolean Alarm2Enable,byte Alarm2Hour,byte Alarm2Min,byte Alarm2Mode,
			boolean Alarm3Enable,byte Alarm3Hour,byte Alarm3Min,byte Alarm3Mode
			){
		Log.e("Lam", "SyncToDeviceAlarm");
		m_bAlarm1Enable = Alarm1Enable;
		m_bAlarm2Enable = Alarm2Enable;
		m_bAlarm3Enable = Alarm3Enable;
		m_Alarm1Hour = Alarm1Hour;
		m_Alarm1Min = Alarm1Min;
		m_Alarm1Mode = Alarm1Mode;
		m_Alarm2Hour = Alarm2Hour;
		m_Alarm2Min = Alarm2Min;
		m_Alarm2Mode = Alarm2Mode;
		m_Alarm3Hour = Alarm3Hour;
		m_Alarm3Min = Alarm3Min;
		m_Alarm3Mode = Alarm3Mode;

		m_bUpdateFinished[14] = false;
		updateThread = new Thread(new UpdateThread());
		updateThread.start();
	}
	
	/**
	 * Apart from Init and the loop's send-once tasks 11, 12 and 13, this is the only way a task is
	 * marked done; iItem must be 0 to 14 or the array access throws.
	 */
	public static void UpdatedItem(int iItem){
		m_bUpdateFinished[iItem] = true;
	}
	
	/**
	 * True only when all 15 flags are set; the update loop stops on this.
	 */
	public static boolean isUpdateFinished(){
		for (int i = 0; i < m_bUpdateFinished.length; i++) {
			if (!m_bUpdateFinished[i])
				return false;
		}
		return true;
	}

	/**
	 * Gives "yyyy-MM-dd HH:mm" in the default time zone, the layout CommandSyncTime cuts apart by
	 * fixed offsets.
	 */
	public static String DateTime2String(Date date){
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String dateString = dateFormat.format(date);
		Log.e("Lam", dateString);
		return dateString;
	}
	/**
	 * Adds one to the character at index 11, the tens digit of the hour, so 09:15 becomes 19:15.
	 * getBytes and new String use the platform charset, in which these ASCII digits are single
	 * bytes.
	 */
	public static String PreDateTime2String(Date date){
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String dateString = dateFormat.format(date);
		Log.e("Lam", dateString);
		byte[] b = dateString.getBytes();
		b[11]+=1;
		String NewString = new String(b);
		Log.e("Lam", NewString);
		return NewString;
	}
	/**
	 * Task 11 is marked done before the reset command is sent, so each call sends it at most once
	 * even if the write fails.
	 */
	public static void ResetDevice(){
		m_bUpdateFinished[11] = false;
		updateThread = new Thread(new UpdateThread());
		updateThread.start();
	}
	/**
	 * CommandBT's result is dropped here.
	 */
	public static void CommandResetDevice(){
		BTLinkerUtils.CommandBT((byte) 0xC7,(byte) 1,(byte) 1);
	}
	
	/**
	 * Expects the DateTime2String layout: year from chars 0 to 3, month 5 to 6, day 8 to 9, hour
	 * 11 to 12, minute from 14 on. The year goes as two bytes, high then low: 2050 gives 8 and 2.
	 * When connected, a string shorter than 15 chars or with non-digits in those places throws
	 * before anything is sent.
	 */
	public static boolean CommandSyncTime(String sDateTime){
		Log.i("","CommandSyncTime");
		if(m_bConnected){
			final byte[] value = new byte[20]; 
			value[0] = (byte) -128;
			value[1] = (byte) 17;
			value[2] = (byte) 0xa7;
			value[3] = (byte) 1;
			value[4] = (byte) 1;
			value[5] = (byte) (Integer.parseInt(sDateTime.substring(0, 4))/256);
			value[6] = (byte) (Integer.parseInt(sDateTime.substring(0, 4))%256);
			value[7] = (byte) Integer.parseInt(sDateTime.substring(5, 7));
			value[8] = (byte) Integer.parseInt(sDateTime.substring(8, 10));
			value[9] = (byte) Integer.parseInt(sDateTime.substring(11, 13));
			value[10] = (byte) Integer.parseInt(sDateTime.substring(14));
			value[11] = (byte) 0;
			value[12] = (byte) 0;
			value[13] = (byte) 0;
			value[14] = (byte) 0;
			value[15] = (byte) 0;
			value[16] = (byte) 0;
			value[17] = (byte) 0;
			value[18] = (byte) 0;
			value[19] = (byte) 0; 

			if (m_btsBluetoothLeService != null && m_btsBluetoothLeService.WriteToDevice(value)){
				Log.i("","CommandRequestInfor successful!");
			}else {
				Log.e("","CommandRequestInfor error!");
				return false;
			}
		}

		return true;
		
	}

	/**
	 * Sends the values stored by SyncToDevicePersonalTime, or zeros if it never ran. Each int is
	 * cast to a byte, keeping its low 8 bits: a height of 300 is sent as 44.
	 */
	public static boolean CommandSyncPersonal(){
		Log.i("","CommandSyncPersonal");
		if(m_bConnected){
			final byte[] value = new byte[20]; 
			value[0] = (byte) -128;
			value[1] = (byte) 17;
			value[2] = (byte) 0xa2;
			value[3] = (byte) 1;
			value[4] = (byte) 1;
			value[5] = (byte) m_iHeight;
			value[6] = (byte) m_iWeight;
			value[7] = (byte) m_iSex;
			value[8] = (byte) m_iStepLen;
			value[9] = (byte) 0;
			value[10] = (byte) 0;
			value[11] = (byte) 0;
			value[12] = (byte) 0;
			value[13] = (byte) 0;
			value[14] = (byte) 0;
			value[15] = (byte) 0;
			value[16] = (byte) 0;
			value[17] = (byte) 0;
			value[18] = (byte) 0;
			value[19] = (byte) 0; 

			if (m_btsBluetoothLeService != null && m_btsBluetoothLeService.WriteToDevice(value)){
				Log.i("","CommandRequestInfor successful!");
			}else {
				Log.e("","CommandRequestInfor error!");
				return false;
			}
		}

		return true;
		
	}

	public static boolean CommandSyncAlarm(){
		Log.i("","CommandSyncAlarm");
		if(m_bConnected){
			final byte[] value = new byte[20]; 
			value[0] = (byte) -128;
			value[1] = (byte) 17;
			value[2] = (byte) 0xab;
			value[3] = (byte) 1;
			value[4] = (byte) 1;
			// Bits 0, 1 and 2 mark alarms 1, 2 and 3 enabled: alarms 1 and 3 on gives 1 + 4 = 5.
			byte bAlarmEnable = 0;
			if (m_bAlarm1Enable)
				bAlarmEnable = 1;
			if (m_bAlarm2Enable)
				bAlarmEnable += 2;
			if (m_bAlarm3Enable)
				bAlarmEnable += 4;
			value[5] = bAlarmEnable;
			value[6] = (byte) m_Alarm1Hour;
			value[7] = (byte) m_Alarm1Min;
			value[8] = (byte) m_Alarm1Mode;
			value[9] = (byte) m_Alarm2Hour;
			value[10] = (byte) m_Alarm2Min;
			value[11] = (byte) m_Alarm2Mode;
			value[12] = (byte) m_Alarm3Hour;
			value[13] = (byte) m_Alarm3Min;
			value[14] = (byte) m_Alarm3Mode;
			value[15] = (byte) 0;
			value[16] = (byte) 0;
			value[17] = (byte) 0;
			value[18] = (byte) 0;
			value[19] = (byte) 0; 

			if (m_btsBluetoothLeService != null && m_btsBluetoothLeService.WriteToDevice(value)){
				Log.i("","CommandRequestInfor successful!");
			}else {
				Log.e("","CommandRequestInfor error!");
				return false;
			}
		}

		return true;
		
	}

	/**
	 * Reads the name stored by SyncToDevicePersonalTime and copies at most 15 characters into
	 * bytes 5 to 19, dropping the rest; a shorter name leaves the remaining bytes zero.
	 */
	public static boolean CommandSyncDeviceName(){
		Log.i("","CommandSyncDeviceName");
		if(m_bConnected){
			final byte[] value = new byte[20]; 
			value[0] = (byte) -128;
			value[1] = (byte) 17;
			value[2] = (byte) 0xc6;
			value[3] = (byte) 1;
			value[4] = (byte) 1;
			Log.e("Lam",m_sDevicename );
			for (int i = 0; i < m_sDevicename.length(); i++) {
				if (i > 14)
					break;
				value[i+5] = (byte) m_sDevicename.charAt(i);
			}
			if (m_btsBluetoothLeService != null && m_btsBluetoothLeService.WriteToDevice(value)){
				Log.i("","CommandSyncDeviceName successful!");
			}else {
				Log.e("","CommandSyncDeviceName error!");
				return false;
			}
		}

		return true;
		
	}

	/**
	 * Command 0xa9 with caller-chosen package values; the loop always passes 1 and 1.
	 */
	public static boolean CommandRequestSleep24HoursAnalize(byte byPackageNumber,byte byPackageIndex){
		Log.i("","CommandSleep24HoursAnalize"+byPackageNumber+" "+byPackageIndex);
		return  CommandBT((byte) 0xa9,byPackageNumber,byPackageIndex);
	}
	public static boolean CommandRequestYesterdaySleep24HoursAnalize(byte byPackageNumber,byte byPackageIndex){
		Log.i("","CommandRequestYesterdaySleep24HoursAnalize"+byPackageNumber+" "+byPackageIndex);
		return  CommandBT((byte) 0xc3,byPackageNumber,byPackageIndex);
	}
	public static boolean CommandRequestYesterdaySport(byte byPackageNumber,byte byPackageIndex){
		return CommandBT((byte) 0xC4, byPackageNumber, byPackageIndex);
	}
	public static boolean CommandRequestTestMode(byte byPackageNumber,byte byPackageIndex){
		return CommandBT((byte) 0xc5, byPackageNumber, byPackageIndex);
	}
	public static boolean CommandRequestVersion(){
		Log.i("","CommandRequestVersion");
		return CommandBT((byte) 0xae, (byte) 1, (byte) 1);
	}
	 boolean CommandRequestLongSitRemind(){
		Log.i("","CommandRequestLongSitRemind");
		return  CommandBT((byte) 0xaa,(byte) 1,(byte) 1);
	}

	/**
	 * Shared by every bind and unbind, so Android treats them all as one connection. On connect it
	 * stores the service, tries initialize (a failure is only logged) and connects to
	 * UserInfor.sMacAddress, storing the result in m_bConnected.
	 */
	private static final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
        	Log.i("", "bind service");
            m_btsBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            if (!m_btsBluetoothLeService.initialize()) {
                Log.e("", "Unable to initialize Bluetooth");
            }
            // Automatically connects to the device upon successful start-up initialization.
            m_bConnected = m_btsBluetoothLeService.connect(UserInfor.sMacAddress);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        	// Android calls this when the service's process goes away, not on unbindService. With
        	// the field cleared, both loops take their rebind branch on the next pass.
        	m_btsBluetoothLeService = null;
        	Log.i("", "Disconnected");
        }
    };
    private static Intent gattServiceIntent;

    static Handler handlerRSSIUpdate =  new Handler();  
    /**
     * Reposts itself 2000 ms after each update, so once posted it repeats until removed from the
     * handler.
     */
    static Runnable updateRSSIThread  = new  Runnable() {   
        public void run() {   
        	UpdadeRSSI();
            handlerRSSIUpdate.postDelayed(updateRSSIThread, 2000);   
        } 
    };  
    /**
     * Broadcasts action "updateRSSI" with the negated signal from the service, 1000 standing for
     * no link: GetRSSI returning -70 gives 70. A negated value of exactly 1000 also clears
     * m_bConnected, and a cleared flag forces 1000 whatever the service reported.
     */
    static void UpdadeRSSI(){
		 
		 
		 int Rssi = 1000;
		 if(m_btsBluetoothLeService != null){
			 Rssi = -m_btsBluetoothLeService.GetRSSI();
			 if (Rssi == 1000)	
				 m_bConnected = false;		 
		 }
		if (!m_bConnected)
			Rssi = 1000;		 	
		Intent it = new Intent(BTLINKER_UTILS_RECEIVER);  
		it.putExtra("Action","updateRSSI");
		it.putExtra("RSSI",Rssi);
		m_context.sendBroadcast(it);
	 }

	/**
	 * Each pass sends the command for the first pending task in the order 10, 11, 2, 3, 0, 1, 4,
	 * 5, 6, 7, 13, 8, 9, 12, 14, so a task whose flag never gets set is resent every pass and
	 * holds back all later ones until the loop gives up.
	 */
	static class UpdateThread implements Runnable{
		public void run(){
				// Every loop shares this flag, so when one loop finishes or times out and sets it
				// true, any other running loop ends at its next check.
				m_bThreadUpdateStop = false;
				m_iRunTimes = 0;
				while(!m_bThreadUpdateStop){
					Log.i("Lam","m_iRunTimes=" + m_iRunTimes);
					
					// Pass limit: the loop stops as the 18th pass begins (m_iRunTimes 17), after
					// 17 sleeps growing from 1000 to 2600 ms, about 30.6 s in total, unless a
					// caller reset the counter meanwhile.
					if (m_iRunTimes > 16 ){
						Log.i("Lam","m_iRunTimes>19");	
						Intent it = new Intent(BTLINKER_UTILS_RECEIVER);  
						it.putExtra("Action","unbinded");
						m_context.sendBroadcast(it);
						m_bThreadUpdateStop = true;
						break;
					}
					
					// All three must hold: the service exists, the stored flag says connected, and
					// the service reports a live link.
					if (m_btsBluetoothLeService != null && m_bConnected && m_btsBluetoothLeService.isConnected()){
	
						m_iUpdateTimes++;
						Log.e("Lam","m_iUpdateTimes=" + m_iUpdateTimes);
						if (!m_bUpdateFinished[10]){
							CommandSyncDeviceName() ;
						}else{
							if (!m_bUpdateFinished[11]){
								m_bUpdateFinished[11] = true;
								CommandResetDevice();
							}else{
								if (!m_bUpdateFinished[2]){
									CommandSyncTime(BTLinkerUtils.DateTime2String(new Date()));
								}else{
									if (!m_bUpdateFinished[3]){
										CommandSyncPersonal();
									}else	{						
										if (!m_bUpdateFinished[0]){
											CommandRequestSleep24HoursAnalize((byte)1,(byte)1);
										} else{
											if (!m_bUpdateFinished[1]){
												CommandRequestSport();
											} else{
													if (!m_bUpdateFinished[4]){
														CommandRequestVersion();
													} else	{
														if (!m_bUpdateFinished[5]){
															CommandRequestTemp();
														} else	{
															if (!m_bUpdateFinished[6]){
																CommandRequestUV();
															} else	{
																if (!m_bUpdateFinished[7]){
																	Log.e("Lam","request yesterday sleep");
																	CommandRequestYesterdaySleep24HoursAnalize((byte)1,(byte)1);
																}else{
																	// Task 13 is marked done right after its request, so
																	// unlike its neighbours it does not wait for
																	// UpdatedItem.
																	if (!m_bUpdateFinished[13]){
																		Log.e("Lam","update detail step");
																		CommandRequestDetailStep();
																		m_bUpdateFinished[13] = true;
																	}else{
																		if (!m_bUpdateFinished[8]){
																			Log.e("Lam","request yesterday sport");
																			CommandRequestYesterdaySport((byte)1,(byte)1);
																		}else{
																			if (!m_bUpdateFinished[9]){
																				CommandRequestTestMode((byte)1,(byte)1);
																			}else if (!m_bUpdateFinished[12]){
																				m_bUpdateFinished[12] = true;
																				CommandPhone(m_byPhoneType, m_sPhoneNo);
																			}else if (!m_bUpdateFinished[14]){
																				CommandSyncAlarm();
																			}

																		}
																	}
																}												
															}
														}	
													}
											}
										}
									}
								}
							}
						}
			
						// Checked after sending, so a task marked done as it is sent (11, 12, 13)
						// can end the loop on that same pass.
						if (isUpdateFinished()){
							Log.e("update","finished m_iUpdateTimes=" + m_iUpdateTimes);
							m_iUpdateTimes = 0;
							m_iRunTimes = 0;
							Intent it = new Intent(BTLINKER_UTILS_RECEIVER);  
							it.putExtra("Action","UpdateFinished");
							m_context.sendBroadcast(it);
							m_bThreadUpdateStop = true;
							break;
						}else{
							Log.e("","not isUpdateFinished " + m_iUpdateTimes);
						}
						
						// m_iUpdateTimes is reset only here and on success, so its count carries
						// over from a loop that timed out into the next one.
						if (m_iUpdateTimes > 10)	{
							m_iUpdateTimes = 0;
							// Too many attempts: rebind the service to reconnect to the device.
							if (m_btsBluetoothLeService != null){
								Log.e("","Start to reconnect in " + m_iUpdateTimes + "m_bConnected=" + m_bConnected);
								if (m_bBoundService){
									m_btsBluetoothLeService.disconnect();
									m_context.unbindService(mServiceConnection);
								}
								
								m_bBoundService = true;
								gattServiceIntent = new Intent(m_context, BluetoothLeService.class);
								m_context.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
							}
						}
					}else{
						// Not connected: only every 10th pass (m_iRunTimes 0, 10) drops the old
						// binding, but a bind is requested on every pass; the try block covers
						// unbindService failing for a connection Android no longer holds.
						if (m_btsBluetoothLeService != null){
							Log.e("","Start to reconnect out" + m_iUpdateTimes + "m_bConnected=" + m_bConnected);
							if (m_iRunTimes % 10  == 0 && m_bBoundService){
								try {
									m_btsBluetoothLeService.disconnect();
									m_context.unbindService(mServiceConnection);
								} catch (Exception e) {
									Log.e("Lam", "m_bBoundService");
								}
							}
						}
						Log.e("Lam", "m_btsBluetoothLeService=" + m_btsBluetoothLeService + UserInfor.sMacAddress);
						m_bBoundService = true;
						gattServiceIntent = new Intent(m_context, BluetoothLeService.class);
						if (!m_context.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE))
						  Log.e("Lam", "bindservice fail");
					}		
					
					try {
						int iSleepTime =  1000 + (m_iRunTimes*100);
						Log.e("Lam","iSleepTime=" + iSleepTime + "m_iRunTimes=" + m_iRunTimes  + "(m_iRunTimes*100)=" + (m_iRunTimes*100));
						Thread.sleep(iSleepTime);					//delay time		
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					m_iRunTimes++;
				}
		}

	}

	/**
	 * Each call starts another AntiLostThread; all of them share m_bAntiLostThreadStop, so one
	 * RSSIStop ends every one at its next wake-up, up to m_iSleepTime ms later.
	 */
	public static void RSSIStart(int iSleepTime){
		m_iSleepTime = iSleepTime;
		m_bAntiLostThreadStop = false;
		if (m_btsBluetoothLeService != null)
			m_btsBluetoothLeService.InitRSSI();
		antiLostThread = new Thread(new AntiLostThread());
		antiLostThread.start();
	}
	public static void RSSIStop(){
		m_bAntiLostThreadStop = true;
	}
	static class AntiLostThread implements Runnable{
		public void run(){
			m_bAntiLostThreadStop = false;
			long lRunTimes = 0;
			Log.e("Lam","AntiLostThread started" );
			while(!m_bAntiLostThreadStop){
				// the link is only checked while no update thread is running
				if (m_bThreadUpdateStop){
					if (m_btsBluetoothLeService != null && m_bConnected && m_btsBluetoothLeService.isConnected()){
						UpdadeRSSI();
						// Sent once per new device, since the flag is cleared before the sync; the
						// extra 1000 ms sleep comes on top of the normal poll interval.
						if (m_bNewDevice){
							m_bNewDevice = false;
							CommandSyncTime(DateTime2String(new Date()));
							try {
								Thread.sleep(1000);					//delay time			
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}else{
						if (m_btsBluetoothLeService != null){
							UpdadeRSSI();
							// lRunTimes starts at 0, so the first disconnected poll unbinds, and
							// after that every 10th poll.
							if (lRunTimes % 10  == 0 && m_bBoundService){
								try {
									m_btsBluetoothLeService.disconnect();
									m_context.unbindService(mServiceConnection);
								} catch (Exception e) {
									Log.e("Lam", "m_bBoundService");
								}
							}
						}
						
						// A loop started before Init skips the bind here instead of calling into a
						// null context.
						if (m_context != null){
							m_bBoundService = true;
							gattServiceIntent = new Intent(m_context, BluetoothLeService.class);
							if (!m_context.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE))
							 Log.e("Lam", "bindservice fail");
						}
					}
				}
				try {
					Thread.sleep(m_iSleepTime);					//delay time			
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				// Wraps the counter so it goes 100000, 100001, 1, 2, keeping the every-10th check
				// on multiples of 10.
				if (lRunTimes > 100000)
					lRunTimes = 0;
				lRunTimes++;
			}
		}

	}
	/**
	 * Delegates to the service, so it needs a bound service.
	 */
	public static int ConvertRSSI2Distance(int iMin,int iK,int iRSSI) {
		return m_btsBluetoothLeService.ConvertRSSI2Distance(iMin, iK, iRSSI);
	}
	public static boolean CommandRequestTemp(){
		Log.i("","CommandTemp");
		return CommandBT((byte) -63, (byte) 1, (byte) 1);
	}

	public static boolean CommandRequestUV(){
		Log.i("","CommandRequestUV");
		return CommandBT((byte) -81, (byte) 1, (byte) 1);
	}
	public static boolean CommandRequestDetailStep(){
		Log.i("","CommandRequestDetailStep");
		return CommandBT((byte) -56, (byte) 1, (byte) 1);
	}
	/**
	 * Parses one reply given as 20 tokens split on single spaces and matched as text, e.g. "81 11
	 * B1 ..."; the first three tokens joined form the "head" key. Returns null for null or empty
	 * input, any other token count or an unknown head, and heads must match in upper case.
	 * Multi-byte fields are joined as text, not converted: tokens "01" and "2C" give "012C",
	 * leaving number parsing to the caller.
	 */
	public static Map<String,String> DataToInfo(String data){
		
		Map<String,String> datas = new HashMap<String, String>();
		if (data == null || data.length() <=0)
			return null;
		// Two spaces in a row give an empty token and so a count other than 20.
		String[] SubDatas = data.split(" ");
		if (SubDatas.length != 20) {
			return null;
		}
			String head = SubDatas[0]+SubDatas[1]+SubDatas[2];
			Log.e("Lam", "head="+head);
			datas.put("head",head);
			if (head.equals("8111B1")) {
				// The battery token is stored as given, without conversion.
				String battery = SubDatas[4];
				datas.put("battery", battery);
			}else if(head.equals("811101")
					|| head.equals("8111B0")
					|| head.equals("8111B2") 
					|| head.equals("8111D6") 
					|| head.equals("8111BB")){
				// only the head is reported for these packets
			}else if(head.equals("8111B5")
					|| head.equals("8111D4")){/*
					DaySteps	[3, 4]	16 bit digit
					DayDistance	[5, 6]	16 bit digit
					DayCalories	[7, 8]	16 bit digit
					DaySleepTime	[9, 10]	16 bit digit
					DayWalkTime	[11, 12]	16 bit digit
					DayJogTime	[13, 14]	16 bit digit
					DayRunTime	[15, 16]	16 bit digit
					DaySitTime	[17, 18]	16 bit digit
						 */
				String DaySteps = SubDatas[3]+SubDatas[4];
				String DayDistance = SubDatas[5]+SubDatas[6];
				String DayCalories = SubDatas[7]+SubDatas[8];
				String DaySleepTime = SubDatas[9]+SubDatas[10];
				String DayWalkTime = SubDatas[11]+SubDatas[12];
				String DayJogTime = SubDatas[13]+SubDatas[14];
				String DayRunTime = SubDatas[15]+SubDatas[16];
				String DaySitTime = SubDatas[17]+SubDatas[18];
				datas.put("walk", DayWalkTime);
				datas.put("jog", DayJogTime);
				datas.put("run", DayRunTime);
				datas.put("rest", DaySitTime);
				datas.put("sleep", DaySleepTime);
				datas.put("steps", DaySteps);
				datas.put("distance", DayDistance);
				datas.put("calories", DayCalories);
			}else if(head.equals("8111B7")){//B7:	year[5,6]	Month[7,7]	Day[8,8]	Hour[9,9]	Min[10,10]
				String year = SubDatas[5]+SubDatas[6];
				String month = SubDatas[7];
				String day = SubDatas[8];
				String hour = SubDatas[9];
				String min = SubDatas[10];
				datas.put("year", year);
				datas.put("month", month);
				datas.put("day", day);
				datas.put("hour", hour);
				datas.put("min", min);
			}else if(head.equals("8111B9")){///B9:Package Num	[3,3]package index[4,4]  1byte data[5,19]
				String PackageNum = SubDatas[3];
				String PackageIndex = SubDatas[4];
				datas.put("PackageNum", PackageNum);
				datas.put("PackageIndex", PackageIndex);
				// The index is parsed as decimal: package 1 carries 15 data tokens (5 to 19),
				// package 2 nine tokens (5 to 13) followed by start and end hour and minute. Any
				// other index adds only the package fields, and a token with hex letters throws
				// NumberFormatException.
				if (Integer.parseInt(PackageIndex) == 1){
					String SleepAnalize = SubDatas[5];
					for (int i = 6; i < 20; i++) {
						SleepAnalize += SubDatas[i];
					}
					datas.put("SleepAnalize", SleepAnalize);
				}else if (Integer.parseInt(PackageIndex) == 2){
					String SleepAnalize = SubDatas[5];
					for (int i = 6; i < 14; i++) {
						SleepAnalize += SubDatas[i];
					}
					datas.put("SleepAnalize", SleepAnalize);
					String StartHour = SubDatas[14];//8bits
					String StartMin = SubDatas[15];//8bits
					datas.put("StartHour",StartHour);
					datas.put("StartMin",StartMin);
					String EndHour = SubDatas[16];//8bits
					String EndMin = SubDatas[17];//8bits
					datas.put("EndHour",EndHour);
					datas.put("EndMin",EndMin);
					Log.e("Lam", "SleepAnalize put2=" + SleepAnalize + "Put end");
				}
			}else if(head.equals("8111D3")){
				/*
			Package Num	[3,3]
			Package index	[4,4]	1st or 2nd package
			1byte data1	[5,19]
			*/
				String PackageNum = SubDatas[3];
				String PackageIndex = SubDatas[4];
				datas.put("PackageNum", PackageNum);
				datas.put("PackageIndex", PackageIndex);
				Log.e("Lam", "8111D3 put1 sPackageNum=" + PackageNum + "sPackageIndex=" + PackageIndex);
				// Same layout and index handling as the B9 packet above.
				if (Integer.parseInt(PackageIndex) == 1){
					String SleepAnalize = SubDatas[5];
					for (int i = 6; i < 20; i++) {
						SleepAnalize += SubDatas[i];
					}
					datas.put("SleepAnalize", SleepAnalize);
					Log.e("Lam", "SleepAnalizeyesterday put1=" + SleepAnalize + "Put end");
				}else if (Integer.parseInt(PackageIndex) == 2){
					String SleepAnalize = SubDatas[5];
					for (int i = 6; i < 14; i++) {
						SleepAnalize += SubDatas[i];
					}
					datas.put("SleepAnalize", SleepAnalize);
					String StartHour = SubDatas[14];//8bits
					String StartMin = SubDatas[15];//8bits
					datas.put("StartHour",StartHour);
					datas.put("StartMin",StartMin);
					String EndHour = SubDatas[16];//8bits
					String EndMin = SubDatas[17];//8bits
					datas.put("EndHour",EndHour);
					datas.put("EndMin",EndMin);
					Log.e("Lam", "SleepAnalizeyesterday put2=" + SleepAnalize + "Put end");
				}

			}else if(head.equals("8111B6")){// Number of package [3,3]	order of package[4,4]	 sleep describe for 24 hours
				String PackageNum = SubDatas[3];
				String PackageIndex = SubDatas[4];
				// The data bytes 5..19 are joined, as for the other sleep packets.
				String SleepAnalize = SubDatas[5];
				for (int i = 6; i < 20; i++) {
					SleepAnalize += SubDatas[i];
				}
				// Unlike B9 and D3, the index does not change which tokens are stored.
				datas.put("PackageNum", PackageNum);
				datas.put("PackageIndex", PackageIndex);
				datas.put("SleepAnalize", SleepAnalize);
			}else if (head.equals("8111B8")) { 	// B8: walk[7,8], jog[9,10], run[11,12], rest[13,14], sleep[15,16]
				String walk = SubDatas[7]+SubDatas[8];
				String jog = SubDatas[9]+SubDatas[10];
				String run = SubDatas[11]+SubDatas[12];
				String rest = SubDatas[13]+SubDatas[14];
				String sleep = SubDatas[15]+SubDatas[16];
				datas.put("walk", walk);
				datas.put("jog", jog);
				datas.put("run", run);
				datas.put("rest", rest);
				datas.put("sleep", sleep);
			}else if (head.equals("8111BF")) {	//BF:Data[5,6] 
				String uv = SubDatas[5]+SubDatas[6];
				datas.put("uv", uv);
			}else if (head.equals("8111BE")) {	//BE:Data[5,16]
				// Firmware version joins tokens 5, 7 and 9 with dots, as text: "01", "02", "03"
				// give "01.02.03".
				String fwversion = SubDatas[5]+"."+SubDatas[7]+"."+SubDatas[9];
				datas.put("fwversion", fwversion);
				String sensorversion = SubDatas[10]+SubDatas[11]+SubDatas[12]+SubDatas[13];
				datas.put("sensorversion", sensorversion);
				String batlevel = SubDatas[14];
				datas.put("batlevel", batlevel);
				// Only the time is converted, reading each token as hex: "0A" and "1E" give
				// "10:30".
				String time = Integer.parseInt(SubDatas[15], 16)+":"+Integer.parseInt(SubDatas[16], 16);
				datas.put("time", time);
			}else if (head.equals("8111D5")) {	//Temperature[5, 6]	UVData[7, 8]	StepCount[9, 10]	TotalDistance[11, 12]
							//	Firmware Version[13], [15], [17]	BatteryLevel[18]
				String temp = SubDatas[5]+SubDatas[6];
				datas.put("temp", temp);
				String uv = SubDatas[7]+SubDatas[8];
				datas.put("uv", uv);
				String step = SubDatas[9]+SubDatas[10];
				datas.put("step", step);
				String distance = SubDatas[11]+SubDatas[12];
				datas.put("distance", distance);
				String fwversion = SubDatas[13]+"."+SubDatas[15]+"."+SubDatas[17];
				datas.put("fwversion", fwversion);
				String batlevel = SubDatas[18];
				datas.put("batlevel", batlevel);
			}else if (head.equals("8111D8")) {	//DailyWalk[5, 6]	DailyJog[7, 8]	DailyRun[9, 10]	YesterdayWalk[11, 12]
							//YesterdayJog[13, 14]	YesterdayRun[15, 16]
				String todaywalk = SubDatas[5]+SubDatas[6];
				datas.put("todaywalk", todaywalk);
				String todayjog = SubDatas[7]+SubDatas[8];
				datas.put("todayjog", todayjog);
				String todayrun = SubDatas[9]+SubDatas[10];
				datas.put("todayrun", todayrun);
				String yesterdaywalk = SubDatas[11]+SubDatas[12];
				datas.put("yesterdaywalk", yesterdaywalk);
				String yesterdayjog = SubDatas[13]+SubDatas[14];
				datas.put("yesterdayjog", yesterdayjog);
				String yesterdayrun = SubDatas[15]+SubDatas[16];
				datas.put("yesterdayrun", yesterdayrun);
			}else {
				// Unknown heads give null rather than a map holding only the head.
				return null;
			}
			return datas;
	}

}
