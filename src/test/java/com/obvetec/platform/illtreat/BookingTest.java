/*
 * Robolectric tests that open the doctor page with a doctorId extra, choose calendar cells and
 * follow a booking to payment, to the appointment list, through profile completion or to login.
 * Each outcome is checked twice: on the screen the device reports, and in the appointments list of
 * the backend store reached through BackendServer.startShared. lastAppointment keeps the last row
 * for a member rather than expecting one, so earlier bookings in the same store don't upset the
 * check.
 */
package com.obvetec.platform.illtreat;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obvetec.platform.Session;
import com.obvetec.platform.activity.LoginActivity;
import com.obvetec.platform.activity.illtreat.AppointRegSubmitActivity;
import com.obvetec.platform.activity.illtreat.IllTreatDoctorIntroActivity;
import com.obvetec.platform.activity.membercenter.ImproveMyInfoActivity;
import com.obvetec.platform.activity.membercenter.MyOutpatientAppointmentActivity;
import com.obvetec.platform.activity.PaymentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import start.Device;

import static com.obvetec.platform.illtreat.HospitalPagesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {

    /**
     * The id goes in as a String extra under doctorId, so callers pass "401" and not a number.
     */
    static Intent doctor(String id) {
        return new Intent(RuntimeEnvironment.getApplication(), IllTreatDoctorIntroActivity.class).putExtra("doctorId", id);
    }

    /**
     * Scans every appointment in list order and overwrites last on each match, so the result is
     * the match latest in the list; with no match it returns null, and the callers' get would then
     * throw NullPointerException.
     */
    static JsonObject lastAppointment(int memberId) throws Exception {
        JsonObject last = null;
        for (JsonElement e : BackendServer.startShared().store.list("appointments")) {
            if (e.getAsJsonObject().get("memberId").getAsInt() == memberId) {
                last = e.getAsJsonObject();
            }
        }
        return last;
    }

    @Test
    public void doctorCalendarShowsSlotStatesAndPricedBookingGoesToPayment() throws Exception {
        Device device = Session.loggedIn().open(doctor("401"));
        assertEquals("李明", text(device, "tv_doctor_name"));
        String day1 = device.screen();
        // The first calendar day is expected to show a morning slot marked full and a 20 yuan fee.
        assertTrue(day1.contains("08:00-12:00") && day1.contains("已满") && day1.contains("20元"));
        // Grid positions pick calendar cells; cell 8 must show the suspended label and no longer
        // show the previous day's full label.
        device.act("item gv_calendar 8");
        assertTrue(device.screen().contains("停诊"));
        assertFalse(device.screen().contains("已满"));
        device.act("item gv_calendar 12");
        // A day without slots must fill the empty view with some text.
        assertTrue(text(device, "tv_emptyview").length() > 0);
        device.act("item gv_calendar 7").act("tap \"预约\"");
        assertTrue(device.top() instanceof AppointRegSubmitActivity);
        assertTrue(text(device, "appoint_alert_label").contains("李明医生"));
        assertEquals("张三", text(device, "appoint_reg_submit_username"));
        assertEquals("11010519800512001X", text(device, "appoint_reg_submit_idcard"));
        assertEquals("身份证", text(device, "tv_voucher"));
        // The slot chosen from cell 7 has a fee, so submitting leads to payment rather than to the
        // appointment list.
        device.act("tap btn_submit");
        assertTrue(device.top() instanceof PaymentActivity);
        // The stored row must keep the slot id 601, the 20.0 price and, under crdo, the ID number
        // shown on the form.
        JsonObject booked = lastAppointment(1001);
        assertEquals(601, booked.get("sId").getAsInt());
        assertEquals(20.0, booked.get("price").getAsDouble(), 0);
        assertEquals("11010519800512001X", booked.get("crdo").getAsString());
    }

    @Test
    public void freeBookingShowsInTheAppointmentList() throws Exception {
        // The slot in cell 9 is expected to be free, so submitting skips payment and lands on the
        // member's outpatient appointment list.
        Device device = Session.loggedIn().open(doctor("401")).act("item gv_calendar 9").act("tap \"预约\"").act("tap btn_submit");
        assertTrue(device.top() instanceof MyOutpatientAppointmentActivity);
        String orderNo = lastAppointment(1001).get("orderNo").getAsString();
        assertEquals(604, lastAppointment(1001).get("sId").getAsInt());
        assertTrue(device.screen().contains("李明医生"));
        assertTrue(device.screen().contains("预约成功"));
        assertTrue(orderNo.startsWith("GH"));
    }

    @Test
    public void incompleteProfileIsCompletedBeforeTheForm() throws Exception {
        // This member's profile lacks the details the form needs, so booking first opens the
        // profile form with the mobile number already filled in.
        Device device = Session.loggedIn("qianyi", "123456").open(doctor("402")).act("tap \"预约\"");
        assertTrue(device.top() instanceof ImproveMyInfoActivity);
        assertEquals("13800000006", text(device, "et_mobile"));
        // Submitting with only the real name must keep the profile form open.
        device.act("type et_real_name 赵六").act("tap btn_submit");
        assertTrue(device.top() instanceof ImproveMyInfoActivity);
        device.act("type et_card_id 110105198001010024");
        ((TextView) device.find("tv_birthday", null)).setText("1980-01-01");
        device.act("tap btn_submit");
        assertTrue(device.top() instanceof AppointRegSubmitActivity);
        assertEquals("赵六", text(device, "appoint_reg_submit_username"));
        // The completed name must also be saved to the member's profile in the backend store.
        assertEquals("赵六", BackendServer.startShared().store.member("qianyi").profile.get("realName").getAsString());
    }

    @Test
    public void bookingNeedsLogin() throws Exception {
        // Device.launch starts without a session, so the booking button must route to login.
        Device device = Device.launch().open(doctor("402")).act("tap \"预约\"");
        assertTrue(device.top() instanceof LoginActivity);
    }
}
