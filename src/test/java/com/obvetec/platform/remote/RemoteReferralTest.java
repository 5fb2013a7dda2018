/*
 * Covers the referral form, RemoteSubmitActivity, opened from a department page: filling it,
 * choosing the voucher type, the notice web page, a camera picture, submitting to payment, and
 * then listing and cancelling the stored referral. Other tests cover its refusals and the redirect
 * to the profile screen. It reuses RemoteConsultTest's static helpers to open pages, read fields,
 * pick dates and read the backend store. fill sets the form fields in a fixed order, and newest
 * finds the latest "IMG_" file in the app cache directory, where camera shots are written.
 */
package com.obvetec.platform.remote;

import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.obvetec.platform.Session;
import com.obvetec.platform.activity.PaymentActivity;
import com.obvetec.platform.activity.WebActivity;
import com.obvetec.platform.activity.illtreat.RemoteSubmitActivity;
import com.obvetec.platform.activity.membercenter.ImproveMyInfoActivity;
import com.obvetec.platform.activity.membercenter.MyRemoteAndConsultationListActivity;
import com.obvetec.platform.activity.membercenter.MyRemoteDetailActivity;
import com.obvetec.platform.application.BlueOceanApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import backend.BackendServer;
import start.Device;

import static com.obvetec.platform.remote.RemoteConsultTest.department;
import static com.obvetec.platform.remote.RemoteConsultTest.last;
import static com.obvetec.platform.remote.RemoteConsultTest.pickDay;
import static com.obvetec.platform.remote.RemoteConsultTest.pictures;
import static com.obvetec.platform.remote.RemoteConsultTest.stored;
import static com.obvetec.platform.remote.RemoteConsultTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemoteReferralTest {

    /**
     * The visit date is 5 days ahead and arrival 3 days ahead, so arrival comes before the visit,
     * and the refusal test breaks this by moving arrival to 8 days.
     */
    private static void fill(Device device) throws Exception {
        device.act("type tv_disease 冠心病").act("type tv_last_hospital 朝阳社区医院").act("type et_referral_reason 需介入治疗");
        device.act("tap tv_office_name").act("tap \"心内科\"");
        pickDay(device, "tv_visit_date", 5);
        pickDay(device, "tv_arrive_date", 3);
    }

    @Test
    public void referralFromTheDepartmentPageIsUploadedWithItsPictureAndGoesToPayment() throws Exception {
        Device device = Session.loggedIn().open(department(201)).act("tap btn_illtreat_transfer");
        assertTrue(device.top() instanceof RemoteSubmitActivity);
        assertEquals("北京协和医院", text(device, "tv_tran_hospital"));
        assertEquals("张三", text(device, "tv_name"));
        assertEquals("400元", text(device, "tv_novipprice"));
        assertEquals("300元", text(device, "tv_vipprice"));
        fill(device);
        // Ticking the operation box is stored as the referral type "手术".
        device.act("tap cb_referral_operation");
        // The voucher type is chosen before its number is typed, and the number is stored as the
        // request's cardNo.
        device.act("tap tv_voucher").act("tap \"诊疗卡\"").act("type vouchernum A1002003");
        device.act("tap tv_notice");
        assertTrue(device.top() instanceof WebActivity);
        WebView page = (WebView) device.find("webView", null);
        // The notice page URL is built from the application's webHost.
        assertEquals(BlueOceanApplication.getInstance().webHost + "/transferingConsultationNotice.html", shadowOf(page).getLastLoadedUrl());
        // Going back returns to the filled form, which still holds its values for the camera step.
        device.act("back").act("tap attachment_layout").act("tap postings_ppw_camera");
        assertTrue(device.screen().contains("asks for a picture: android.media.action.IMAGE_CAPTURE"));
        device.act("picture");
        assertEquals(1, pictures(device));
        device.act("tap cb_notice").act("tap btn_confirm");
        assertTrue(device.top() instanceof PaymentActivity);
        JsonObject row = last("referrals", 1001);
        assertEquals(300.0, row.get("totalFee").getAsDouble(), 0);
        assertEquals("心内科", row.get("department").getAsString());
        assertEquals("手术", row.get("referralType").getAsString());
        assertEquals("A1002003", row.getAsJsonObject("request").get("cardNo").getAsString());
        assertEquals(1, row.getAsJsonArray("attachments").size());
        File shot = new File(BlueOceanApplication.getInstance().getCacheDirPath());
        // Only the byte counts of the uploaded attachment and the newest cached shot are compared,
        // not their contents.
        assertEquals(stored(row, 0).length, Files.readAllBytes(newest(shot).toPath()).length);
        device.open(new Intent(RuntimeEnvironment.getApplication(), MyRemoteAndConsultationListActivity.class));
        assertTrue(device.screen().contains("转诊医院：北京协和医院"));
        assertTrue(device.screen().contains("价格：300.0元"));

        // Opens the list row at position 1, which shows the detail of the referral just stored.
        device.act("item listView 1");
        assertTrue(device.top() instanceof MyRemoteDetailActivity);
        assertEquals(row.get("orderNo").getAsString(), text(device, "tv_remote_detail_order_no"));
        assertEquals("心内科", text(device, "tv_remote_detail_department"));
        // Cancelling asks for confirmation, and confirming returns to the list, where the referral
        // is marked as cancelled.
        device.act("tap tv_remote_detail_cancel").act("tap \"确定\"");
        assertTrue(device.top() instanceof MyRemoteAndConsultationListActivity);
        assertTrue(row.get("cancelled").getAsBoolean());
        assertTrue(device.screen().contains("已撤销"));
    }

    /**
     * Returns the "IMG_" file with the latest modification time, with ties going to the later file
     * in listing order, or null when there is none.
     */
    private static File newest(File dir) {
        File newest = null;
        for (File f : dir.listFiles()) {
            // The ternary keeps the current newest unless f is an "IMG_" file modified no earlier
            // than it.
            newest = f.getName().startsWith("IMG_") && (newest == null || f.lastModified() >= newest.lastModified()) ? f : newest;
        }
        return newest;
    }

    @Test
    public void arrivalAfterTheVisitAndMissingPicturesAreRefused() throws Exception {
        Device device = Session.loggedIn().open(department(202)).act("tap btn_illtreat_transfer");
        int before = BackendServer.startShared().store.list("referrals").size();
        fill(device);
        // An arrival 8 days ahead falls after the visit 5 days ahead, so the toast appears as soon
        // as the date is picked, before any submit.
        pickDay(device, "tv_arrive_date", 8);
        assertEquals("就诊日期不能早于预计到达日期", ShadowToast.getTextOfLatestToast());
        // With no picture attached, submitting is refused.
        device.act("tap tv_voucher").act("tap \"身份证\"").act("tap cb_notice").act("tap btn_confirm");
        assertEquals("请上传附件", ShadowToast.getTextOfLatestToast());
        // A cancelled camera shot leaves no file in the cache (S19).
        device.act("tap attachment_layout").act("tap postings_ppw_camera");
        // The newest file is read right after the camera tap, so it is the file made for this
        // shot, which cancelling the shot must delete.
        File shot = newest(new File(BlueOceanApplication.getInstance().getCacheDirPath()));
        device.act("picture cancel");
        assertFalse(shot.exists());
        assertEquals(0, pictures(device));
        assertEquals(before, BackendServer.startShared().store.list("referrals").size());
    }

    @Test
    public void incompleteProfileOpensTheProfileScreenFirst() throws Exception {
        // The "hosId" extra is added to the department intent, and this member's incomplete
        // profile opens the profile screen with the mobile number already filled in.
        Device device = Session.loggedIn("qianer", "123456").open(department(301).putExtra("hosId", 103)).act("tap btn_illtreat_transfer");
        assertTrue(device.top() instanceof ImproveMyInfoActivity);
        assertEquals("13800000007", text(device, "et_mobile"));
    }
}
