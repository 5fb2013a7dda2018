/*
 * Integer codes 0 to 15 naming kinds of update, such as sleep, sport, time, personal data, alarm
 * and device reset, each value distinct and consecutive.
 */
package com.veltedor.lib.bluetooth;

/**
 * Update mode constants.
 *
 */
public class UpdateMode 
{
	public final static int UPDATE_SLEEP=0;
	public final static int UPDATE_SPORT=1;
	public final static int UPDATE_TIME=2;
	public final static int UPDATE_PERSONAL=3;
	public final static int UPDATE_VERSION=4;
	public final static int UPDATE_TEMP = 5;
	public final static int UPDATE_UV = 6;
	public final static int UPDATE_YESTERDAY_SLEEP = 7;
	public final static int UPDATE_YESTERDAY_SPORT = 8;
	public final static int UPDATE_TESTMODE = 9;
	public final static int UPDATE_DEVICENAME = 10;
	public final static int UPDATE_RESETDEVICE = 11;
	public final static int UPDATE_PHONE = 12;
	public final static int UPDATE_STEP_DETAIL = 13;
	public final static int UPDATE_ALARM = 14;
	/**
	 * Highest code in the set.
	 */
	public final static int UPDATE_END = 15;
}
