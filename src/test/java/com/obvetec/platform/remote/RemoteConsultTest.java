/*
 * Exercises the remote consultation form, RemoteConsultSubmitActivity, reached from a department
 * page, a doctor page or after completing the profile, checking the values it fills in, how its
 * price changes, gallery and camera attachments, its validation toasts and the row the backend
 * stores. The static helpers are shared with RemoteReferralTest. department builds the intent,
 * text reads a TextView, pickDay sets a date through the picker dialog, and pictures counts
 * attachment tiles. last and stored read the rows and uploaded bytes back from the shared
 * BackendServer store.
 */
package com.obvetec.platform.remote;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obvetec.platform.Session;
import com.obvetec.platform.activity.PaymentActivity;
import com.obvetec.platform.activity.illtreat.IllTreatDoctorIntroActivity;
import com.obvetec.platform.activity.illtreat.OfficesIntroductionActivity;
import com.obvetec.platform.activity.illtreat.RemoteConsultSubmitActivity;
import com.obvetec.platform.activity.membercenter.ImproveMyInfoActivity;
import com.obvetec.platform.activity.membercenter.MyRemoteAndConsultationListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;

import backend.BackendServer;
import start.Device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RemoteConsultTest {

    /**
     * The department page is chosen by the int "deptId" extra, and RemoteReferralTest adds a
     * "hosId" extra to this same intent.
     */
    static Intent department(int deptId) {
        return new Intent(RuntimeEnvironment.getApplication(), OfficesIntroductionActivity.class).putExtra("deptId", deptId);
    }

    /**
     * Passing null as the second argument finds the view by id name alone, and the result is cast,
     * so the id must name a TextView.
     */
    static String text(Device device, String idName) {
        return ((TextView) device.find(idName, null)).getText().toString();
    }

    /** Picks a day in the date picker that the tap opened: today plus some days. */
    static void pickDay(Device device, String tap, int days) throws Exception {
        // The tap must open a DatePickerDialog, because the dialog is cast right after it.
        device.act("tap " + tap);
        // Calendar.add carries over into the next month or year, so adding 3 days to the 30th of a
        // 30-day month gives the 3rd of the next month.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        DatePickerDialog picker = (DatePickerDialog) device.dialog();
        // Calendar.MONTH is zero-based, like the month that updateDate expects, so it is passed on
        // unchanged.
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // Clicking the positive button fires the form's date listener, and settle lets the work it
        // queues finish before the next check.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        device.settle();
    }

    /** The pictures shown in the attachment tiles (the add tile aside). */
    static int pictures(Device device) {
        // One ImageView belongs to the add tile, so a form with one picked picture holds two
        // ImageViews and gives 1.
        return count(device.find("attachment_layout", null)) - 1;
    }

    /**
     * Counts v itself when it is an ImageView, then recurses into its children, and the loop
     * condition checks for a ViewGroup at every step, so a plain view ends the recursion.
     */
    private static int count(View v) {
        int n = v instanceof ImageView ? 1 : 0;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            n += count(((ViewGroup) v).getChildAt(i));
        }
        return n;
    }

    /** The member's newest row of a collection. */
    static JsonObject last(String collection, int memberId) throws Exception {
        // Keeps overwriting with each match, so the member's row nearest the end of the store list
        // wins, and the result is null when the member has no row.
        JsonObject last = null;
        for (JsonElement e : BackendServer.startShared().store.list(collection)) {
            if (e.getAsJsonObject().get("memberId").getAsInt() == memberId) {
                last = e.getAsJsonObject();
            }
        }
        return last;
    }

    static byte[] stored(JsonObject row, int i) throws Exception {
        // The row's "attachments" array holds keys into the store's files map, and this returns
        // the bytes stored under the i-th key.
        return BackendServer.startShared().store.files.get(row.getAsJsonArray("attachments").get(i).getAsString());
    }

    private static void writeCase(Device device) throws Exception {
        // Fills the four case text fields, which are required before the attachment check is
        // reached.
        device.act("type et_goal 明确诊断").act("type et_result 冠心病").act("type et_digest 胸闷三月").act("type et_project 药物治疗");
    }

    @Test
    public void consultationFromTheDepartmentPageIsUploadedWithItsPictureAndGoesToPayment() throws Exception {
        // Department 201 opens the form with its hospital, the member's name and both prices
        // filled in.
        Device device = Session.loggedIn().open(department(201)).act("tap btn_illtreat_remote");
        assertTrue(device.top() instanceof RemoteConsultSubmitActivity);
        assertEquals("心内科 北京协和医院", text(device, "tv_hospital_dept"));
        assertEquals("张三", text(device, "tv_name"));
        assertEquals("350.0元", text(device, "tv_novipprice"));
        assertEquals("300.0元", text(device, "tv_vipprice"));
        pickDay(device, "tv_office_day", 3);
        device.act("tap tv_office_time").act("tap \"下午 14:00-17:00\"");
        device.act("tap tv_spec_doctor").act("tap \"李明\"");
        assertEquals("主任医师", text(device, "tv_doctor_level"));
        // The doctor's level is filled in from the chosen doctor, and the field is disabled so it
        // cannot be edited.
        assertFalse(device.find("tv_doctor_level", null).isEnabled());
        device.act("tap rb_yes");
        // Tapping rb_yes raises the member price from 300.0 to 450.0, and that price is the one
        // the stored row carries.
        assertEquals("450.0元", text(device, "tv_vipprice"));
        writeCase(device);
        device.act("tap attachment_layout").act("tap postings_ppw_annex");
        // The gallery pick is started with an ACTION_PICK intent, which the harness answers on the
        // next "picture" step.
        assertTrue(device.screen().contains("asks for a picture: android.intent.action.PICK"));
        device.act("picture");
        assertEquals(1, pictures(device));
        // cb_notice has to be ticked before submitting.
        device.act("tap cb_notice").act("tap btn_submit");
        assertTrue(device.top() instanceof PaymentActivity);
        // 1001 is the member id of the default logged-in account.
        JsonObject row = last("remoteConsultations", 1001);
        assertEquals(450.0, row.get("price").getAsDouble(), 0);
        assertEquals("李明", row.get("doctor").getAsString());
        assertTrue(row.get("bookTime").getAsString().endsWith("下午 14:00-17:00"));
        assertEquals("冠心病", row.getAsJsonObject("request").get("InitialDiagnosis").getAsString());
        assertEquals(1, row.getAsJsonArray("attachments").size());
        // Sorting the DCIM files by path makes the last one the picture the harness wrote, whose
        // bytes must match the uploaded attachment exactly.
        File dcim = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM);
        File[] taken = dcim.listFiles();
        Arrays.sort(taken);
        assertArrayEquals(Files.readAllBytes(taken[taken.length - 1].toPath()), stored(row, 0));
    }

    // The member's detail of an application made in the app: its hospital, applicant, case text and picture.
    @Test
    public void theMembersDetailShowsTheApplicationAndItsPicture() throws Exception {
        Device device = Session.loggedIn().open(department(202)).act("tap btn_illtreat_remote");
        device.act("tap tv_office_time").act("tap \"下午 14:00-17:00\"");
        writeCase(device);
        device.act("tap attachment_layout").act("tap postings_ppw_annex").act("picture");
        // The first btn_submit sends the form and the second is "pay later" on the payment screen,
        // which leads to the member's list, where the remote-consultation tab and the row for the
        // department are tapped.
        device.act("tap cb_notice").act("tap btn_submit").act("tap btn_submit").act("tap \"远程会诊\"").act("tap \"会诊科室：消化内科\"");
        assertEquals("北京协和医院", text(device, "my_net_doctor_remote_detail_consultation_hospital"));
        assertEquals("张三", text(device, "my_net_doctor_remote_detail_order_custom"));
        assertEquals("胸闷三月", text(device, "my_net_doctor_remote_detail_patient_summary"));
        // The report area holds one child for the single attached picture.
        assertEquals(1, ((ViewGroup) device.find("my_net_doctor_remote_detail_check_report", null)).getChildCount());
    }

    @Test
    public void doctorPageFormKeepsItsDoctor() throws Exception {
        // The doctor id is passed as the String "402", and the form opened from this page keeps
        // the doctor, the level, the consultation type and the price.
        Intent doctor = new Intent(RuntimeEnvironment.getApplication(), IllTreatDoctorIntroActivity.class).putExtra("doctorId", "402");
        Device device = Session.loggedIn().open(doctor).act("tap btn_illtreat_remote");
        assertTrue(device.top() instanceof RemoteConsultSubmitActivity);
        assertEquals("王芳", text(device, "tv_spec_doctor"));
        assertEquals("副主任医师", text(device, "tv_doctor_level"));
        assertEquals("视频会诊", text(device, "tv_office_type"));
        assertEquals("300.0元", text(device, "tv_vipprice"));
    }

    @Test
    public void missingFieldsAndEarlyDaysAreRefused() throws Exception {
        // cb_notice is ticked first, so each refusal below comes from the form fields and not from
        // the notice.
        Device device = Session.loggedIn().open(department(202)).act("tap btn_illtreat_remote").act("tap cb_notice");
        int before = BackendServer.startShared().store.list("remoteConsultations").size();
        device.act("tap btn_submit");
        // The checks run in order: an empty goal is refused first, then once the case text is
        // filled the missing attachment, then a consultation date of today as earlier than the
        // minimum date.
        assertEquals("会诊目的不能为空", ShadowToast.getTextOfLatestToast());
        writeCase(device);
        device.act("tap btn_submit");
        assertEquals("请选择附件", ShadowToast.getTextOfLatestToast());
        pickDay(device, "tv_office_day", 0);
        device.act("tap btn_submit");
        assertEquals("会诊日期不能小于会诊最小日期", ShadowToast.getTextOfLatestToast());
        // None of the refused submits added a row.
        assertEquals(before, BackendServer.startShared().store.list("remoteConsultations").size());
    }

    @Test
    public void cameraAndGalleryPicturesGoWithAFreeTrialConsultation() throws Exception {
        // A second seeded member chooses the image-and-text consultation type, which shows the
        // price as free.
        Device device = Session.loggedIn("zhouyi", "123456").open(department(201)).act("tap btn_illtreat_remote");
        device.act("tap tv_office_type").act("tap \"图文会诊\"");
        assertEquals("免费", text(device, "tv_novipprice"));
        writeCase(device);
        device.act("tap attachment_layout").act("tap postings_ppw_annex").act("picture");
        File dcim = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM);
        File[] taken = dcim.listFiles();
        Arrays.sort(taken);
        // The newest gallery file by name is kept, so the test can check that the cancelled pick
        // leaves it on disk and that its bytes are uploaded.
        File own = taken[taken.length - 1];
        // A gallery pick that the user cancels leaves the picture picked before alone (S13).
        device.act("tap attachment_layout").act("tap postings_ppw_annex").act("picture cancel");
        assertTrue(own.exists());
        device.act("tap attachment_layout").act("tap postings_ppw_camera");
        assertTrue(device.screen().contains("asks for a picture: android.media.action.IMAGE_CAPTURE"));
        device.act("picture");
        // One gallery picture plus one camera picture gives two tiles.
        assertEquals(2, pictures(device));
        device.act("tap cb_notice").act("tap btn_submit");
        assertEquals("远程会诊申请已提交，请等待医院安排", ShadowToast.getTextOfLatestToast());
        JsonObject row = last("remoteConsultations", BackendServer.startShared().store.member("zhouyi").memberId);
        // The free trial stores a price of 0 both on the row and in the request's TotalFee.
        assertEquals(0, row.get("price").getAsDouble(), 0);
        assertEquals(0, row.getAsJsonObject("request").get("TotalFee").getAsDouble(), 0);
        assertEquals(2, row.getAsJsonArray("attachments").size());
        // The gallery picture, though picked first, is checked at index 1 of the row's
        // attachments.
        assertArrayEquals(Files.readAllBytes(own.toPath()), stored(row, 1));
        device.open(new Intent(RuntimeEnvironment.getApplication(), MyRemoteAndConsultationListActivity.class)).act("tap \"远程会诊\"");
        assertTrue(device.screen().contains("会诊科室：心内科"));
    }

    @Test
    public void incompleteProfileIsCompletedAndTheFormLoadsAgain() throws Exception {
        // This member's profile is incomplete, so tapping the form button opens the profile screen
        // first.
        Device device = Session.loggedIn("zhouer", "123456").open(department(201)).act("tap btn_illtreat_remote");
        assertTrue(device.top() instanceof ImproveMyInfoActivity);
        device.act("type et_real_name 周二").act("type et_card_id 110105198801010022");
        ((TextView) device.find("tv_birthday", null)).setText("1988-01-01");
        device.act("tap btn_submit");
        assertTrue(device.top() instanceof RemoteConsultSubmitActivity);
        assertEquals("周二", text(device, "tv_name"));
        // With a text as the second argument, find looks for a view that has this id and shows
        // that text.
        assertNotNull(device.find("tv_vipprice", "300.0元"));
    }
}
