/*
 * Keeps the app's user profile and settings in static fields shared across the process. Save
 * writes them to the private SharedPreferences file "BTLinkerUserInfo" and Read restores them,
 * choosing locale-aware defaults for the shortcut and step-setting texts. The constructor only
 * stores the Context that Save, Read and ShowRightLanguage use, so one instance must be built
 * before them, and the last Context passed wins. A date helper and a click debouncer share no
 * state with the profile fields.
 */
package com.veltedor.btlinker;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.obvetec.platform.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class UserInfor
{
	/**
	 * These initial values hold only until Read runs, and some of Read's defaults differ: login
	 * name and nickname fall back to an empty string there, not "Anony".
	 */
	public static String sLoginName="Anony";
	public static String sLoginPassword;
	public static String sNickname="Anony";
	public static String sSex="men";
	public static String sBirthday="1980-01-01";
	public static String sHeight="170";
	public static String sWeight="65";
	public static String sTelephone;
	public static String sEmail="Anony@163.com";
	public static String sDeviceName="BTL00501";
	public static String sAddress="";
	public static String sKilometer="0";
	public static String sTargetCaloris="500";
	public static boolean sRadarOpen=true;
	public static String sRadarNear_Far="Far";
	public static String sRankTop = "0";
	/**
	 * Starts true, but Read sets it to false when no "rememberPassword" key has been saved.
	 */
	public static boolean bRememberPassword=true;
	public static String sStepLen="50";//步长
	public static String sMacAddress="20:CE:39:87:72:31";
	/**
	 * Read gives this to sMacAddress when no "macAddress" key exists; Save never writes this
	 * field.
	 */
	public static String sDefaultMacAddress="20:CE:39:87:72:31";
	public static String sRegistDate="";//用户注册时间
	public static String sSportWay;//运动方式
	/**
	 * Read gives a resource default to only one of the Chinese and English pairs, chosen by
	 * ShowRightLanguage; the other pair defaults to an empty string.
	 */
	public static String sKeySettingDate="";//设置快捷键的运动方式---中文
	public static String m_sSettingWay="";//设置记步时间---中文
	public static String sKeySettingDate_en="";//设置快捷键的运动方式---英文
	public static String m_sSettingWay_en="";//设置记步时间---英文
	public static String m_sTakePicture="";
	public static String sBaiduUserImage="";
	public static String sImageFilePath;
	public static String sWalkingStepLen;
	public static String sJogStepLen;
	public static String sRunningStepLen;
	 /**
	  * Time in milliseconds of the last click that isFastDoubleClick accepted; it is static, so
	  * every caller shares one window.
	  */
	 private static long lastClickTime = 0;   
	    //手机的振动开关
	public static boolean m_bVibrationSwitch=false;
	public static boolean bKeyButtonState=true;
	/**
	 * Set only by the constructor; Save and Read dereference it, so a UserInfor must have been
	 * built before they run.
	 */
	static Context m_context;
	
	//记录是否来电
	public static boolean m_bCallColsed=false;
	public static String m_sPkg="";
	public static String m_sCls="";
	//分隔符
	public static final String SPLIT_FLAG="#";
	public UserInfor(Context context)
	{
		m_context=context;
	}
	/**
	 * Writes each profile field under a fixed key. Android treats putString with a null value,
	 * such as sTelephone before Read assigns it, as removing that key.
	 */
	public static void Save()
	{

		SharedPreferences sp = m_context.getSharedPreferences("BTLinkerUserInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("loginName", sLoginName);
		editor.putString("loginPassword", sLoginPassword);
		editor.putString("nickname", sNickname);
		editor.putString("sex", sSex);
		editor.putString("birthday", sBirthday);
		editor.putString("height", sHeight);
		editor.putString("weight", sWeight);
		editor.putString("telephone", sTelephone);
		editor.putString("email", sEmail);
		editor.putString("deviceName", sDeviceName);
		editor.putString("address", sAddress);
		editor.putString("kilometer",sKilometer);
		editor.putString("target",sTargetCaloris);
		editor.putString("stepLen", sStepLen);
		editor.putBoolean("radarOpen", sRadarOpen);
		editor.putString("sradarNear_Far", sRadarNear_Far);
		editor.putString("rankTop", sRankTop);
		editor.putBoolean("rememberPassword", bRememberPassword);
		editor.putString("macAddress", sMacAddress);
		editor.putString("registDate", sRegistDate);
		editor.putString("sportWay", sSportWay);
		editor.putString("keySettingDate", sKeySettingDate);
		editor.putString("sSettingWay", m_sSettingWay);
		editor.putString("keySettingDate_en", sKeySettingDate_en);
		editor.putString("sSettingWay_en", m_sSettingWay_en);
		editor.putBoolean("keyButtonState", bKeyButtonState);
		editor.putString("baiduuserimage", sBaiduUserImage);
		editor.putString("imagefilePath", sImageFilePath);
		editor.putString("walkingStepLen", sWalkingStepLen);
		editor.putString("jogStepLen", sJogStepLen);
		editor.putString("runningStepLen", sRunningStepLen);
		editor.putBoolean("vibrationSwitch", m_bVibrationSwitch);
		editor.putString("pkg", m_sPkg);
		editor.putString("cls", m_sCls);
		editor.putString("sTakePicture", m_sTakePicture);
		
		
		
		// commit writes synchronously, so the values are stored when Save returns.
		editor.commit();
		}

	/**
	 * Replaces each field that Save writes with its stored value or a default, discarding changes
	 * made in memory since the last Save.
	 */
	public static void Read()
	{
		
		SharedPreferences sp = m_context.getSharedPreferences("BTLinkerUserInfo", Context.MODE_PRIVATE);
		sLoginName=sp.getString("loginName","");
		sLoginPassword=sp.getString("loginPassword","");
		sNickname=sp.getString("nickname","");
		sSex=sp.getString("sex", "men");
		sBirthday=sp.getString("birthday", "1980-01-01");
		sHeight=sp.getString("height", "170");
		sWeight=sp.getString("weight", "65");
		sTelephone=sp.getString("telephone","");
		sAddress=sp.getString("address","");
		sEmail=sp.getString("email","Anony@163.com");
		sDeviceName=sp.getString("deviceName","BTL00501");
		sKilometer=sp.getString("kilometer","0");
		// getString returns a stored empty string unchanged, so an empty distance or calorie
		// target is mapped back to its default here.
		if(sKilometer.length()==0)
			sKilometer="0";
		sTargetCaloris=sp.getString("target","500");
		if(sTargetCaloris.length()==0)
			sTargetCaloris="500";
		sRadarOpen=sp.getBoolean("radarOpen", true);
		sRadarNear_Far=sp.getString("sradarNear_Far","Far");
		bRememberPassword=sp.getBoolean("rememberPassword", false);
		sStepLen=sp.getString("stepLen", "50");
		sRankTop=sp.getString("rankTop", "0");
		if(sRankTop.equals("0"))
			sRankTop="0";
		
		sMacAddress=sp.getString("macAddress",sDefaultMacAddress);
		sRegistDate=sp.getString("registDate", "");
		// The default is the localized Walking resource, so it depends on the language active when
		// Read runs with no saved value.
		sSportWay=sp.getString("sportWay", m_context.getResources().getString(R.string.Walking));
		// Only "zh" takes the Chinese branch; "en" and every other code, for example "fr", share
		// the English defaults.
		if (ShowRightLanguage().equals("en")) {
			sKeySettingDate_en=sp.getString("keySettingDate_en",m_context.getResources().getString(R.string.Off));
			m_sSettingWay_en=sp.getString("sSettingWay_en",m_context.getResources().getString(R.string.bt_shake_and_voice));
			sKeySettingDate=sp.getString("keySettingDate", "");
			m_sSettingWay=sp.getString("sSettingWay", "");
		} else if (ShowRightLanguage().equals("zh")) {
			sKeySettingDate_en=sp.getString("keySettingDate_en","");
			m_sSettingWay_en=sp.getString("sSettingWay_en","");
			sKeySettingDate=sp.getString("keySettingDate",m_context.getResources().getString(R.string.Off));
			m_sSettingWay=sp.getString("sSettingWay",m_context.getResources().getString(R.string.bt_shake_and_voice));
		}else {
			sKeySettingDate_en=sp.getString("keySettingDate_en",m_context.getResources().getString(R.string.Off));
			m_sSettingWay_en=sp.getString("sSettingWay_en",m_context.getResources().getString(R.string.bt_shake_and_voice));
			sKeySettingDate=sp.getString("keySettingDate", "");
			m_sSettingWay=sp.getString("sSettingWay", "");
		}
		bKeyButtonState=sp.getBoolean("keyButtonState", false);
		sBaiduUserImage=sp.getString("baiduuserimage", "");
		sImageFilePath=sp.getString("imagefilePath", "");
		sWalkingStepLen=sp.getString("walkingStepLen", "50");
		sJogStepLen=sp.getString("jogStepLen", "60");
		sRunningStepLen=sp.getString("runningStepLen", "70");
		m_bVibrationSwitch=sp.getBoolean("vibrationSwitch", false);
		m_sPkg=sp.getString("pkg", "");
		m_sCls=sp.getString("cls", "");
		m_sTakePicture=sp.getString("sTakePicture", "");
		 
	
		
		
		}
	public static String ShowRightLanguage()
	{
		// "zh" stays the result if reading the configuration throws, for example when no Context
		// has been stored yet; any code other than "en" or "zh", such as "fr", is returned as is.
		String language = "zh";
		Locale locale; 
		try {
			locale = m_context.getResources().getConfiguration().locale;
			language = locale.getLanguage();
			Log.d("yyx", "language=" + language);
			if (language.equals("en")) {
				return "en";
			} else if (language.equals("zh")) {
				return "zh";
			}
		} catch (Exception e) {
		}
		return language;
	}
	//根据iday获取是 前面第二天 还是 之后第三天
	public static String GetEveryDateAndCompare(int iday) 
	{
		Log.d("yyx", "iday = " + iday);
		String dayBefore = "";
		// Returns the date iday days before now as yyyy-MM-dd; a negative iday gives a later date.
		Calendar c = Calendar.getInstance();

		Date date = new Date();

		c.setTime(date);

		int day = c.get(Calendar.DATE);

		// The calendar is lenient, so an out-of-range day rolls into the next or previous month:
		// on day 5 with iday 7 the field becomes -2, which resolves to the third-to-last day of
		// the previous month.
		c.set(Calendar.DATE, day - iday);

		dayBefore = new SimpleDateFormat("yyyy-MM-dd")

		.format(c.getTime());

		return dayBefore;
	}
	/**
     * 防止在1.5秒之内重复点击
     */
	public static boolean isFastDoubleClick() { 
	    // A click counts as fast only when 0 < elapsed < 1500 ms, and a fast click does not move
	    // lastClickTime, so the window runs from the last accepted click. Example: after a click
	    // accepted at 1000, a click at 2000 returns true, and one at 2600 (elapsed 1600) returns
	    // false and becomes the new reference.
	    long time = System.currentTimeMillis();   
	    long timeD = time - lastClickTime; 
	    if ( 0 < timeD && timeD < 1500) {   
	        return true;   
	    }   
	    lastClickTime = time;   
	    return false;   
	}
}
