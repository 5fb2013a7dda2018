/*
 * Robolectric tests that drive the wearable health hub from the screen down to storage. Each test
 * logs in through Session and opens the hub or a chart screen. Most then turn on a simulated
 * peripheral and tap through views by id. They then check the shown text and colours, the row
 * uploaded to the local backend's runningRecords store, the last HealthSportIndex saved in the
 * phone's FinalDb, and the chart URL loaded in the WebView. The band tests poll with waitFor,
 * because the app exchanges data with the band on its own threads over several seconds.
 */
package com.obvetec.platform.wearable;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obvetec.platform.R;
import com.obvetec.platform.Session;
import com.obvetec.platform.activity.cloudshop.CloudShopIndexActivity;
import com.obvetec.platform.activity.membercenter.BloodSugarDeviceScanActivity;
import com.obvetec.platform.activity.membercenter.MySmartBandActivity;
import com.obvetec.platform.activity.membercenter.MyStepStatisticsTableActivity;
import com.obvetec.platform.activity.membercenter.MyWearableActivity;
import com.obvetec.platform.activity.membercenter.MyWearableBloodPressActivity;
import com.obvetec.platform.activity.membercenter.MyWearableBloodSugarActivity;
import com.obvetec.platform.activity.membercenter.MyWearableWeightActivity;
import com.obvetec.platform.activity.membercenter.SmartBandDeviceScanActivity;
import com.obvetec.platform.application.BlueOceanApplication;
import com.obvetec.platform.model.HealthSportIndex;
import com.obvetec.platform.widgets.RoundProgressBar;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import devices.BloodPressureMeter;
import devices.Peripheral;
import devices.Scale;
import devices.SmartBand;
import devices.SugarMeter;
import start.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WearableTest {

    /**
     * Every expected chart URL starts with this loopback address, so a change to the backend's
     * PORT or API path changes all of them.
     */
    private static final String HOST = "http://127.0.0.1:" + BackendServer.PORT + BackendServer.API;

    /** Logged in as zhangsan (1001), the hub opened from the home screen's health panel. */
    private static Device hub() throws Exception {
        Device d = Session.loggedIn().act("tap layout_health");
        // Failing here, before any device is touched, shows that the health panel tap did not
        // reach the hub.
        assertTrue(d.top() instanceof MyWearableActivity);
        return d;
    }

    private static String text(Device d, String id) {
        // The cast throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) d.find(id, null)).getText().toString();
    }

    private static String url(Device d) {
        // Robolectric records the URL of the last loadUrl call on the WebView, or null if nothing
        // was loaded.
        return shadowOf((WebView) d.find("webView", null)).getLastLoadedUrl();
    }

    /** The member's uploaded record that has this key with this value, or null. */
    private static JsonObject uploaded(String key, String value) {
        JsonArray rows;
        try {
            // The IOException is rethrown unchecked so that this helper can run inside the
            // BooleanSupplier lambdas passed to waitFor, which cannot throw checked exceptions.
            rows = BackendServer.startShared().store.list("runningRecords");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (JsonElement e : rows) {
            JsonObject r = e.getAsJsonObject();
            // The first matching row wins. A row without memberId would throw NullPointerException
            // here. Values are compared by their string form, so a stored number 68.5 matches
            // "68.5".
            if (r.get("memberId").getAsInt() == 1001 && r.has(key) && r.get(key).getAsString().equals(value)) {
                return r;
            }
        }
        return null;
    }

    /** The last record saved on the phone, one of its fields. */
    private static Object savedLast(String field) throws Exception {
        // "Last" means the last element of the list findAll returns. An empty table makes
        // rows.get(-1) throw IndexOutOfBoundsException.
        List<HealthSportIndex> rows = FinalDb.create(RuntimeEnvironment.getApplication()).findAll(HealthSportIndex.class);
        Field f = HealthSportIndex.class.getDeclaredField(field);
        f.setAccessible(true);
        // The value comes back boxed. assertEquals(2, savedLast(...)) passes only if the field
        // holds an Integer, and "142" only if the field is a String.
        return f.get(rows.get(rows.size() - 1));
    }

    /** Lets the band's exchanges (on the app's own threads, a second or more apart) go on until done. */
    private static void waitFor(Device d, BooleanSupplier done) throws Exception {
        // The condition is checked before each sleep, so one already true returns at once.
        // Otherwise there are up to 150 rounds of 100 ms, about 15 seconds plus settle time, after
        // which the assertion fails the test.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            d.settle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static int color(int res) {
        // Resolves a colour resource to its ARGB int so it can be compared with
        // getCurrentTextColor.
        return RuntimeEnvironment.getApplication().getResources().getColor(res);
    }

    @Test
    public void hubChecksBluetoothThenOpensTheScanScreens() throws Exception {
        Device d = hub();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // With BLE reported missing, the tap must show the toast and leave the hub in front.
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        d.act("tap ll_mybloodpress");
        assertTrue(d.screen().contains("toast: 蓝牙版本过低"));
        assertTrue(d.top() instanceof MyWearableActivity);

        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // The first tap with the adapter off must switch Bluetooth on and stay on the hub. The
        // second tap at the next step relies on that adapter state to open the scan screen.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        d.act("tap ll_mysugar");
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertTrue(d.top() instanceof MyWearableActivity);

        d.act("tap ll_mysugar");
        assertTrue(d.top() instanceof BloodSugarDeviceScanActivity);
        assertEquals("正在搜索血糖仪，请打开血糖仪并靠近手机……", text(d, "tv_scan_state"));
        // act returns the device, which lets back and the next tap be chained.
        d.act("back").act("tap ll_mysmartband");
        assertTrue(d.top() instanceof SmartBandDeviceScanActivity);
        assertEquals("搜索手环", d.top().getTitle().toString());
    }

    @Test
    public void bloodPressureReadingShownSavedAndUploaded() throws Exception {
        Device d = hub();
        Peripheral.phoneWithBluetoothOn();
        new BloodPressureMeter(142, 84, 72).turnOn();
        d.act("tap ll_mybloodpress");
        assertTrue(d.top() instanceof MyWearableBloodPressActivity);

        // tv_diastolic is the view labelled 收缩压 (systolic), tv_systolic the one labelled 舒张压
        assertEquals("142", text(d, "tv_diastolic"));
        assertEquals("84", text(d, "tv_systolic"));
        assertEquals("72", text(d, "tv_pulse"));
        // Only the systolic value (142) is expected in red; diastolic and pulse stay white.
        assertEquals(color(R.color.red), ((TextView) d.find("tv_diastolic", null)).getCurrentTextColor());
        assertEquals(color(R.color.white), ((TextView) d.find("tv_systolic", null)).getCurrentTextColor());
        assertEquals(color(R.color.white), ((TextView) d.find("tv_pulse", null)).getCurrentTextColor());
        // The backend uses the keys systolic and diastolic for their true values, unlike the
        // swapped view ids above.
        JsonObject row = uploaded("systolic", "142");
        assertNotNull(row);
        assertEquals("84", row.get("diastolic").getAsString());
        assertEquals("72", row.get("pulse").getAsString());
        assertEquals("142", savedLast("systolic"));
        assertEquals("84", savedLast("diastolic"));
        // The saved dataType for blood pressure is 2, while the chart URL below uses type 3. The
        // two codes differ for the same reading.
        assertEquals(2, savedLast("dataType"));
        assertEquals(HOST + "/ChartIndex.html?type=3&mid=1001", url(d));
    }

    @Test
    public void noBloodPressureMeterOffersTheShop() throws Exception {
        Device d = hub();
        Peripheral.phoneWithBluetoothOn();
        d.act("tap ll_mybloodpress");
        assertEquals("正在搜索血压计，请打开血压计", text(d, "tv_message"));
        // No meter is turned on, so the scan can only end by its timeout. Advancing the main
        // looper 10 seconds requires that timeout to be at most that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        d.settle();
        assertEquals("扫描完成，没有发现设备", text(d, "tv_message"));
        assertTrue(d.screen().contains("暂无设备，您可以去商城选购"));

        d.act("tap \"立即购买\"");
        assertTrue(d.top() instanceof CloudShopIndexActivity);
        // The shop page uses the application's webHost, not the backend HOST used for charts.
        assertTrue(d.screen().contains("url " + BlueOceanApplication.getInstance().webHost + "/medicalkit/pIntruduction.html?productId=2102"));
    }

    @Test
    public void weightReadingSavedWhenTheScaleIsDone() throws Exception {
        Device d = hub();
        Peripheral.phoneWithBluetoothOn();
        new Scale(68.5).turnOn();
        d.act("tap ll_myweight");
        assertTrue(d.top() instanceof MyWearableWeightActivity);

        assertEquals("68.5", text(d, "tv_weight"));
        assertEquals("23.7", text(d, "tv_bmi"));
        // The reading is checked only after the message shows that the scale has disconnected.
        assertEquals("设备断开!", text(d, "tv_message"));
        JsonObject row = uploaded("weight", "68.5");
        assertNotNull(row);
        // BMI is compared as a number with a 0.001 tolerance, while the weight is matched by its
        // string form.
        assertEquals(23.7, row.get("BMI").getAsDouble(), 0.001);
        assertEquals("68.5", savedLast("weight"));
        // Weight is saved with dataType 4 but charted with type=7.
        assertEquals(4, savedLast("dataType"));
        assertEquals("BTL_TZ_ES651B4", savedLast("source"));
        assertEquals(HOST + "/ChartIndex.html?type=7&mid=1001", url(d));
    }

    @Test
    public void bloodSugarFromTheScannedMeter() throws Exception {
        Device d = hub();
        Peripheral.phoneWithBluetoothOn();
        new SugarMeter(6.2, 2026, 5, 3).turnOn();
        d.act("tap ll_mysugar");
        // The scan list must show the meter's address before the first item is picked.
        assertEquals(SugarMeter.ADDRESS, text(d, "tv_device_address"));
        d.act("item lv_devices 0");
        assertTrue(d.top() instanceof MyWearableBloodSugarActivity);

        assertEquals("6.2", text(d, "tv_bloodSugarResult"));
        // The expected text has month and day without zero padding.
        assertEquals("2026-5-3", text(d, "tv_time"));
        assertNotNull(uploaded("bloodSugar", "6.2"));
        assertEquals("6.2", savedLast("bloodSugar"));
        assertEquals(HOST + "/ChartIndex.html?type=2&mid=1001", url(d));
    }

    /** Hub, band scan, pick the band, wait for the sync. */
    private static SmartBand syncedBand(Device d) throws Exception {
        Peripheral.phoneWithBluetoothOn();
        SmartBand band = new SmartBand(4321, 3100, 180, 60, 510);
        band.turnOn();
        d.act("tap ll_mysmartband").act("item lv_devices 0");
        assertTrue(d.top() instanceof MySmartBandActivity);
        // The band sync runs on the app's threads, so the screen is polled until the step count
        // appears.
        waitFor(d, () -> text(d, "tv_stepCount").contains("4321"));
        return band;
    }

    @Test
    public void smartBandSyncsSleepAndSport() throws Exception {
        Device d = hub();
        syncedBand(d);
        assertEquals("步数：4321", text(d, "tv_stepCount"));
        assertEquals("卡路里：180", text(d, "tv_calory"));
        assertEquals("3100米", text(d, "tv_mile"));
        // The upload can finish after the screen updates, so the backend row gets a wait of its
        // own.
        waitFor(d, () -> uploaded("stepCount", "4321") != null);
        JsonObject row = uploaded("stepCount", "4321");
        assertEquals(3100, row.get("distance").getAsInt());
        // The expected 7.5 hours is the same sleep as the 450 minutes (7 × 60 + 30) checked on the
        // ring below.
        assertEquals(7.5, row.get("sackTime").getAsDouble(), 0.001);
        assertEquals("7.5", savedLast("sackTime"));

        d.act("tap btn_sleep");
        assertEquals("睡眠时间：7小时30分钟", text(d, "tv_sleep"));
        Field ring = RoundProgressBar.class.getDeclaredField("progress");
        ring.setAccessible(true);
        // RoundProgressBar keeps progress in a private field, read here by reflection.
        assertEquals(450, ring.getInt(d.find("sleepProgressBar", null)));
        // Tapping btn_sleep and then btn_sports must swap which of the two layouts find returns.
        assertTrue(d.find("layout_sleep", null) != null && d.find("layout_sports", null) == null);
        assertEquals(d.top().getString(R.string.text_smartband_sleep), text(d, "tv_health_tips"));
        d.act("tap btn_sports");
        assertTrue(d.find("layout_sports", null) != null && d.find("layout_sleep", null) == null);
        d.act("back");
    }

    @Test
    public void incomingCallNumberShownOnTheBand() throws Exception {
        Device d = hub();
        SmartBand band = syncedBand(d);
        Context app = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Both the shadow call state and the broadcast extras carry the ringing number, so the app
        // sees it whichever source it reads.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "13912345678");
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "13912345678"));
        d.settle();
        waitFor(d, () -> {
            // Each poll also advances the main looper by 800 ms, letting delayed main-thread work
            // reach the band between the real-time sleeps of waitFor.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
            return "13912345678".equals(band.shownNumber());
        });
        // Puts the call state back to idle before leaving the band screen.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        d.act("back");
    }

    @Test
    public void indicatorChartOfTheSessionMember() throws Exception {
        Device d = Session.loggedIn();
        // The chart screen is opened directly, without the hub. Its "type" extra of 5 must reach
        // the loaded URL unchanged.
        d.open(new Intent(RuntimeEnvironment.getApplication(), MyStepStatisticsTableActivity.class).putExtra("type", 5));
        assertEquals("睡眠曲线", d.top().getTitle().toString());
        assertEquals(HOST + "/ChartIndex.html?type=5&mid=1001",
                shadowOf((WebView) d.find("webv_step_statistics_tatble", null)).getLastLoadedUrl());
    }
}
