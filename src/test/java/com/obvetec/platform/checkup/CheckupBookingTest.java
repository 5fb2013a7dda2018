/*
 * Robolectric tests that walk the checkup booking flow through the Device harness and check two
 * things: the screen the app lands on, and the orders the shared BackendServer stored under
 * "suiteOrders". Each test reaches a suite detail screen in one of two ways: by intent through
 * suitePage, or through the package list shared with CheckupListTest. It then reads view texts by
 * id, fills the order sheet and submits. The orders helper filters the live store by member id and
 * suite name, so a count taken after a submit shows what that submit added. The day and pickDate
 * helpers express dates as offsets from today.
 */
package com.obvetec.platform.checkup;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obvetec.platform.Session;
import com.obvetec.platform.activity.LoginActivity;
import com.obvetec.platform.activity.PaymentActivity;
import com.obvetec.platform.activity.WebActivity;
import com.obvetec.platform.activity.healthmanager.AppointPhysicalOrderSheetActivity;
import com.obvetec.platform.activity.healthmanager.PhysicalHospitalCategoryHomeActivity;
import com.obvetec.platform.activity.membercenter.ImproveMyInfoActivity;
import com.obvetec.platform.activity.membercenter.MyPhsicalActivity;
import com.obvetec.platform.application.BlueOceanApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import backend.BackendServer;
import start.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckupBookingTest {

    /**
     * Casts whatever find returns to TextView. The tests show find returns null for an absent
     * view, so reading a missing id fails here with a NullPointerException, not a clean assertion.
     */
    private static String text(Device device, String id) {
        return ((TextView) device.find(id, null)).getText().toString();
    }

    /**
     * The uuid goes in as an int extra with an empty suiteTitle. The instanceof check makes a
     * wrong landing screen fail here, before any text lookup. It returns the same device so calls
     * can be chained.
     */
    private static Device suitePage(Device device, int uuid) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhysicalHospitalCategoryHomeActivity.class);
        intent.putExtra("uuid", uuid);
        intent.putExtra("suiteTitle", "");
        device.open(intent);
        assertTrue(device.top() instanceof PhysicalHospitalCategoryHomeActivity);
        return device;
    }

    /**
     * Rescans every stored order on each call and keeps those whose memberId and medicalName both
     * match. It returns an empty list when none match, which is how rejected submits are shown to
     * have stored nothing.
     */
    private static List<JsonObject> orders(int memberId, String suiteName) throws Exception {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : BackendServer.startShared().store.list("suiteOrders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("memberId").getAsInt() == memberId && o.get("medicalName").getAsString().equals(suiteName)) {
                out.add(o);
            }
        }
        return out;
    }

    /**
     * Adds whole 24-hour blocks to the current time and formats the result in the default time
     * zone. For example, fromToday = 3 adds 259,200,000 ms, giving the date three days ahead as
     * yyyy-MM-dd, the same form the order sheet shows.
     */
    private static String day(int fromToday) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L * fromToday));
    }

    private static void pickDate(Device device, int fromToday) throws Exception {
        // Tapping the date field is what opens the dialog, so device.dialog() must follow it
        // directly.
        device.act("tap appoint_reg_submit_date");
        DatePickerDialog picker = (DatePickerDialog) device.dialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        // Calendar.MONTH is zero-based, which matches what DatePickerDialog.updateDate expects, so
        // it is passed through unchanged.
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Settling lets the positive click's listener write the date into the field before the
        // caller asserts or submits.
        device.settle();
    }

    // A suite of hospital 101 (from its page's 体检 list): features, address and the hospital's introduction.
    @Test
    public void hospitalSuiteShowsFeaturesAddressAndIntroduction() throws Exception {
        Device device = suitePage(Device.launch(), 701);
        assertEquals("套餐特点：常规项目齐全，半日完成", text(device, "tv_features"));
        assertEquals("医院地址：北京市朝阳区东单北大街1号", text(device, "tv_address"));
        // act returns the device, so the introduction tab is tapped and its text read in one
        // expression.
        assertTrue(text(device.act("tap \"医院介绍\""), "tv_hospital_intro").startsWith("北京协和医院体检中心"));
    }

    @Test
    public void packagePageShowsSuiteAndHospital() throws Exception {
        // btn_all switches the screen to the full package list before a row is opened; without it
        // the member-card list is shown, as packageList leaves it.
        Device device = CheckupListTest.packageList().act("tap btn_all").act("item lv_physical 1");
        assertTrue(device.top() instanceof PhysicalHospitalCategoryHomeActivity);
        assertEquals("套餐详情", device.top().getTitle().toString());
        assertEquals("入职基础体检--天河体检中心", text(device, "tv_set_meal"));
        assertEquals("适应人群：新入职员工", text(device, "tv_suite"));
        assertEquals("价格：260元", text(device, "tv_price"));
        assertEquals("医院地址：广州市天河区天河路100号", text(device, "tv_address"));
        assertTrue(device.screen().contains("血常规"));

        device.act("tap \"医院介绍\"");
        assertEquals("天河体检中心提供团体与个人体检，周末照常开放。", text(device, "tv_hospital_intro"));

        // No one is logged in on this device, so buying is expected to redirect to the login
        // screen.
        device.act("tap \"体检套餐\"").act("tap tv_buynow");
        assertTrue(device.top() instanceof LoginActivity);

        // The two backs leave the login screen and the detail screen, returning to the list.
        // Suites from the member-card tab get a detail page without a buy button, so find returns
        // null.
        device.act("back").act("back").act("tap btn_free").act("item lv_freePhysical 1");
        assertTrue(device.top() instanceof PhysicalHospitalCategoryHomeActivity);
        assertEquals("金卡年度体检--北大医院体检中心", text(device, "tv_set_meal"));
        assertEquals("价格：1200元", text(device, "tv_price"));
        assertNull(device.find("tv_buynow", null));
    }

    @Test
    public void bookingAPricedPackageOpensPayment() throws Exception {
        // A logged-in session makes the order sheet prefill the member's name, sex, ID number and
        // voucher, which the following assertions pin.
        Device device = Session.loggedIn().act("tap img_check").act("tap btn_all").act("item lv_physical 1").act("tap tv_buynow");
        assertTrue(device.top() instanceof AppointPhysicalOrderSheetActivity);
        assertEquals("您正在预约天河体检中心入职基础体检", text(device, "appoint_alert_label"));
        assertEquals("张三", text(device, "appoint_reg_submit_username"));
        assertEquals("男", text(device, "appoint_reg_submit_sex"));
        assertEquals("11010519800512001X", text(device, "appoint_reg_submit_idcard"));
        // No date has been picked yet, so the sheet's default is tomorrow.
        assertEquals(day(1), text(device, "appoint_reg_submit_date"));
        assertEquals("260.00元", text(device, "appoint_reg_submit_price"));
        assertEquals("医保卡", text(device, "tv_voucher"));
        assertEquals("YB20260001", text(device, "vouchernum"));

        // The count must be 1 to 3. Typing 4 puts an error on the field and disables submit
        // without needing a submit attempt.
        device.act("type appoint_reg_submit_number 4");
        assertEquals("请输入1~3之间的整数!", String.valueOf(((EditText) device.find("appoint_reg_submit_number", null)).getError()));
        assertFalse(device.find("btn_submit", null).isEnabled());
        device.act("type appoint_reg_submit_number 2");
        // Two people total 600.00 and one person 260.00. This shows the total is recomputed on
        // every edit, both up and down.
        assertEquals("600.00元", text(device, "appoint_reg_submit_price"));
        device.act("type appoint_reg_submit_number 1");
        assertEquals("260.00元", text(device, "appoint_reg_submit_price"));

        device.act("tap tv_voucher").act("tap \"身份证\"");
        assertEquals("身份证", text(device, "tv_voucher"));
        // Choosing ID card as the voucher removes the card-number layout entirely, so find returns
        // null rather than a hidden view.
        assertNull(device.find("voucher_laytout", null));

        device.act("tap tv_notice");
        assertTrue(device.top() instanceof WebActivity);
        // WebActivity's layout is searched depth-first for its WebView, and the Robolectric shadow
        // reports the last URL loaded into it.
        WebView page = findWebView(device.top().getWindow().getDecorView());
        assertEquals(BlueOceanApplication.getInstance().webHost + "/CheckupServiceNotes.html", shadowOf(page).getLastLoadedUrl());
        // Going back returns to the same order sheet, so the entered count and voucher are still
        // in place for the date checks.
        device.act("back");

        // Today (offset 0) is before the earliest allowed date, tomorrow. With the notice box
        // ticked, only the date can be what blocks the submit.
        pickDate(device, 0);
        device.act("tap cb_notice").act("tap btn_submit");
        assertEquals("选择日期不能小于" + day(1), ShadowToast.getTextOfLatestToast());
        assertTrue(orders(1001, "入职基础体检").isEmpty());
        // 99999999999 exceeds Integer.MAX_VALUE (2147483647). Submitting it must still produce the
        // 1~3 toast rather than a crash, and the store stays unchanged.
        device.act("type appoint_reg_submit_number 99999999999").act("tap btn_submit");
        assertEquals("预约体检人数必须是1~3之间.", ShadowToast.getTextOfLatestToast());
        // The count is reset to 1 so the next submit tests only the valid date.
        device.act("type appoint_reg_submit_number 1");

        // A date three days ahead is accepted. A priced suite then moves on to PaymentActivity.
        pickDate(device, 3);
        device.act("tap btn_submit");
        assertTrue(device.top() instanceof PaymentActivity);
        assertEquals("体检预约订单", device.top().getTitle().toString());
        List<JsonObject> booked = orders(1001, "入职基础体检");
        // Exactly one order proves that neither earlier rejected submit stored anything, and that
        // this submit stored one.
        assertEquals(1, booked.size());
        assertEquals(day(3), booked.get(0).get("medicalTime").getAsString());
        assertEquals("11010519800512001X", booked.get(0).get("craID").getAsString());
        assertEquals(260.0, booked.get(0).get("price").getAsDouble(), 0.001);
        assertTrue(booked.get(0).get("showPay").getAsBoolean());
    }

    /**
     * Searches the view tree depth-first in child order and returns the first WebView found, or
     * null when the tree holds none.
     */
    private static WebView findWebView(android.view.View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    @Test
    public void freeBookingShowsInMyCheckups() throws Exception {
        // Suite 8012 costs nothing. Its order sheet totals 0.00 and submitting skips payment,
        // landing on the member's checkup list.
        Device device = suitePage(Session.loggedIn(), 8012).act("tap tv_buynow");
        assertEquals("0.00元", text(device, "appoint_reg_submit_price"));
        device.act("tap cb_notice").act("tap btn_submit");
        assertTrue(device.top() instanceof MyPhsicalActivity);
        String shown = device.screen();
        assertTrue(shown, shown.contains("社区公益体检"));
        assertTrue(shown, shown.contains("预约医院：南山社区体检站"));
        // No date was picked, so the booked date is the default of tomorrow.
        assertTrue(shown, shown.contains("体检日期：" + day(1)));
        assertEquals(1, orders(1001, "社区公益体检").size());
    }

    @Test
    public void idCardOnlyMemberBooksWithoutACardNumber() throws Exception {
        // This member is expected to have only an ID card on file. The voucher defaults to ID card
        // with no number field, and the booking still goes through.
        Device device = suitePage(Session.loggedIn("sunqi", "123456"), 8012).act("tap tv_buynow");
        assertEquals("身份证", text(device, "tv_voucher"));
        assertNull(device.find("voucher_laytout", null));
        device.act("tap cb_notice").act("tap btn_submit");
        assertTrue(device.top() instanceof MyPhsicalActivity);
    }

    @Test
    public void groupBookingGoesToMyCheckupsUnpaid() throws Exception {
        // Suite 8003 is booked for three people at a shown total of 2700.00. Submitting lands on
        // the checkup list instead of payment.
        Device device = suitePage(Session.loggedIn(), 8003).act("tap tv_buynow").act("type appoint_reg_submit_number 3");
        assertEquals("2700.00元", text(device, "appoint_reg_submit_price"));
        device.act("tap btn_submit");
        assertTrue(device.top() instanceof MyPhsicalActivity);
        assertTrue(device.screen().contains("体检类型：团体体检"));
        JsonObject o = orders(1001, "中老年关爱体检").get(0);
        // The stored order keeps the head count and the same total that was shown, not a
        // per-person price.
        assertEquals(3, o.get("reservationCount").getAsInt());
        assertEquals(2700.0, o.get("price").getAsDouble(), 0.001);
    }

    @Test
    public void incompleteProfileIsSentToCompleteIt() throws Exception {
        // This member's profile is expected to be incomplete, so buying redirects to the profile
        // completion screen instead of the order sheet.
        Device device = suitePage(Session.loggedIn("lisi", "123456"), 8002).act("tap tv_buynow");
        assertTrue(device.top() instanceof ImproveMyInfoActivity);
    }
}
