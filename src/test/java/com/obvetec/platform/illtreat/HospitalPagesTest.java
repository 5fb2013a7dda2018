/*
 * Robolectric tests of the hospital detail page opened from the first row of the appointment list,
 * of its departments and doctors tabs, and of the pages they open. Labels are read by view id
 * through text, which BookingTest also imports; rows and pick come from HospitalListTest. Buttons
 * that need a session are checked from a signed-out device, which must land on the login page, and
 * back returns to the page under test. One test changes a hospital row in the shared backend store
 * and restores it in finally.
 */
package com.obvetec.platform.illtreat;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvetec.platform.activity.LoginActivity;
import com.obvetec.platform.activity.healthmanager.PhysicalHospitalCategoryHomeActivity;
import com.obvetec.platform.activity.illtreat.CheckHealthListActivity;
import com.obvetec.platform.activity.illtreat.HospitalIntrodutionActivity;
import com.obvetec.platform.activity.illtreat.IllTreatDoctorIntroActivity;
import com.obvetec.platform.activity.illtreat.OfficesIntroductionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import start.Device;

import static com.obvetec.platform.illtreat.HospitalListTest.pick;
import static com.obvetec.platform.illtreat.HospitalListTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HospitalPagesTest {

    /**
     * Casts with no null check, so if find returns null this throws NullPointerException, and a
     * view that isn't a TextView throws ClassCastException.
     */
    static String text(Device device, String id) {
        return ((TextView) device.find(id, null)).getText().toString();
    }

    @Test
    public void hospitalPageShowsDetailIntroLoginAndSuites() throws Exception {
        Device device = Device.launch().act("tap img_appoint").act("item ill_treat_more_listview 1");
        assertTrue(device.top() instanceof HospitalIntrodutionActivity);
        // The detail page shows the hospital's address and the consultation and transfer prices
        // from the backend row.
        assertEquals("北京市朝阳区东单北大街1号", text(device, "ill_treat_address"));
        assertEquals("100元起/次", text(device, "tv_remote_price"));
        assertEquals("300元/次", text(device, "tv_transfer_price"));
        String screen = device.screen();
        assertTrue(screen.contains("内科") && screen.contains("外科"));
        // The more-info button must reveal the long introduction text.
        device.act("tap btn_ill_treat_more_info");
        assertTrue(device.screen().contains("北京协和医院建于1921年"));
        // Remote consultation needs a session, so this signed-out device is sent to login.
        device.act("back").act("tap btn_illtreat_remote");
        assertTrue(device.top() instanceof LoginActivity);
        device.act("back").act("tap btn_illtreat_healthcheck");
        assertTrue(device.top() instanceof CheckHealthListActivity);
        // Two check-up packages are listed; getView position 2 counts the adapter's header rows
        // too, and clicking it opens the package page with uuid 702.
        assertEquals(2, rows(device, "listView"));
        assertTrue(device.screen().contains("协和心脏专项套餐"));
        ListView list = (ListView) device.find("listView", null);
        list.getAdapter().getView(2, null, list).performClick();
        device.settle();
        assertTrue(device.top() instanceof PhysicalHospitalCategoryHomeActivity);
        assertEquals(702, device.top().getIntent().getIntExtra("uuid", -1));
    }

    @Test
    public void consultationWithoutReferralStillShowsTheConsultPrice() throws Exception {
        // The store's hospital row is changed in place before the page is opened, and finally sets
        // canReferral back to true even when the assertion fails, so later tests see the usual
        // row.
        JsonObject hospital = BackendServer.startShared().store.list("hospitals").get(0).getAsJsonObject();
        hospital.addProperty("canReferral", false);
        try {
            Device device = Device.launch().act("tap img_appoint").act("item ill_treat_more_listview 1");
            // With referral switched off, the consultation price must still be shown.
            assertEquals("100元起/次", text(device, "tv_remote_price"));
        } finally {
            hospital.addProperty("canReferral", true);
        }
    }

    @Test
    public void departmentsTabOpensDepartmentPageWhoseAppointOpensDoctors() throws Exception {
        Device device = Device.launch().act("tap img_appoint").act("item ill_treat_more_listview 1").act("tap \"科室\"");
        // The first hospital lists three departments; item 1 opens the department page with its
        // name, introduction and six doctor rows.
        assertEquals(3, rows(device, "ill_treat_office_more_listview"));
        device.act("item ill_treat_office_more_listview 1");
        assertTrue(device.top() instanceof OfficesIntroductionActivity);
        assertEquals("心内科", text(device, "tv_deptname"));
        assertTrue(text(device, "offices_simple_introduction_content").startsWith("心内科诊治冠心病"));
        assertEquals(6, rows(device, "lv_office_introduction"));
        // The transfer button also needs a session.
        device.act("tap btn_illtreat_transfer");
        assertTrue(device.top() instanceof LoginActivity);
        device.act("back").act("item lv_office_introduction 2");
        assertTrue(device.top() instanceof IllTreatDoctorIntroActivity);
        assertEquals("王芳", text(device, "tv_doctor_name"));
        // The department's appoint button opens the hospital page again, not a booking form,
        // carrying the hospital id and page index 2.
        device.act("back").act("tap btn_illtreat_appoint");
        Intent opened = device.top().getIntent();
        assertTrue(device.top() instanceof HospitalIntrodutionActivity);
        assertEquals(101, opened.getIntExtra("hospitalId", -1));
        assertEquals(2, opened.getIntExtra("page", -1));
    }

    @Test
    public void doctorsTabPagesAndFiltersByDepartmentAndType() throws Exception {
        Device device = Device.launch().act("tap img_appoint").act("item ill_treat_more_listview 1").act("tap \"医生\"");
        // Doctors load in pages like hospitals: ten rows first, eleven after load more.
        assertEquals(10, rows(device, "ill_treat_doctor_more_listview"));
        device.act("tap \"查看更多\"");
        assertEquals(11, rows(device, "ill_treat_doctor_more_listview"));
        device.act("tap tv_dept_list");
        // Dialog entry 3 picks a department with two doctors, and entry 0 of the second filter
        // narrows them to one.
        pick(device, 3);
        assertEquals("骨科", text(device, "tv_dept_list"));
        assertEquals(2, rows(device, "ill_treat_doctor_more_listview"));
        device.act("tap tv_op_list");
        pick(device, 0);
        assertEquals(1, rows(device, "ill_treat_doctor_more_listview"));
        device.act("item ill_treat_doctor_more_listview 1");
        assertTrue(device.top() instanceof IllTreatDoctorIntroActivity);
        assertEquals("陈刚", text(device, "tv_doctor_name"));
    }
}
