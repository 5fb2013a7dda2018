/*
 * Exercises the hospital-allowance feature: the notes and news pages, the agreement step, the
 * application form with its field checks, and what members who may not apply see. A submitted
 * application is found in the shared backend store by a unique accident address. Its stored fields
 * are then checked against the choices made in the form. Logged-in runs use seeded accounts with
 * different profiles: one complete, one missing profile data and one not permitted to apply.
 */
package com.obvetec.platform.allowance;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obvetec.platform.Session;
import com.obvetec.platform.activity.LoginActivity;
import com.obvetec.platform.activity.healthmanager.HealthWikiDetail2Activity;
import com.obvetec.platform.activity.hospitalizeAllowance.HAApplyFormActivity;
import com.obvetec.platform.activity.hospitalizeAllowance.HADealActivity;
import com.obvetec.platform.activity.hospitalizeAllowance.HAMainActivity;
import com.obvetec.platform.activity.membercenter.ImproveMyInfoActivity;
import com.obvetec.platform.activity.membercenter.MyAllowanceActivity;
import com.obvetec.platform.application.BlueOceanApplication;
import com.obvetec.platform.fragment.hopitalizeAllowance.AllowanceNewFragment;
import com.obvetec.platform.model.RemoteBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import backend.BackendServer;
import start.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AllowanceTest {

    @Test
    public void allowanceHomeShowsNotesAndNewsAndOpensTheTappedArticle() throws Exception {
        Device device = Device.launch().act("tap img_grant");
        assertTrue(device.top() instanceof HAMainActivity);
        // find takes either a view id or a visible text, with null for the one not used.
        WebView notes = (WebView) device.find("webView", null);
        assertEquals(BlueOceanApplication.getInstance().webHost + "/MedicalSubsidiesNotes.html", shadowOf(notes).getLastLoadedUrl());

        device.act("tap \"补助动态\"");
        ListView list = (ListView) device.find("listView", null);
        // Adapter count minus header and footer rows gives the number of news items, three in the
        // seeded list.
        assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertNotNull(device.find(null, "会员住院补贴标准上调"));

        // The tapped news item passes its uuid as the "uuid" extra, and its title becomes the
        // detail screen's title.
        device.act("item listView 2");
        assertTrue(device.top() instanceof HealthWikiDetail2Activity);
        assertEquals("an-002", device.top().getIntent().getStringExtra("uuid"));
        assertEquals("就医补贴要闻", device.top().getTitle().toString());
    }

    @Test
    public void newsListAsksForTheNextPageAndSaysWhenThereIsNoMore() throws Exception {
        Device device = Device.launch().act("tap img_grant");
        AllowanceNewFragment news = null;
        // The news fragment is found among the support fragment manager's fragments by type. The
        // loop keeps the last match and leaves null if there is none.
        for (Fragment f : ((FragmentActivity) device.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof AllowanceNewFragment) {
                news = (AllowanceNewFragment) f;
            }
        }
        // Asking for the next page adds no rows once the seeded list is exhausted: the list stays
        // at three and a toast says there is no more data.
        news.onLoadMore();
        device.settle();
        ListView list = (ListView) device.find("listView", null);
        assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void applicationIsStoredAndShownInMyApplications() throws Exception {
        Device device = Session.loggedIn().act("tap img_grant").act("tap ha_allowance_about_request_btn");
        assertTrue(device.top() instanceof HADealActivity);
        // Applying without ticking the agreement only shows a toast and stays on the agreement
        // page.
        device.act("tap ha_deal_btn_apply");
        assertEquals("请先确认同意协议", ShadowToast.getTextOfLatestToast());
        device.act("tap ha_deal_ck_agree").act("tap ha_deal_btn_apply");
        assertTrue(device.top() instanceof HAApplyFormActivity);
        assertEquals("张三", text(device, "ha_apply_form_name_et"));
        assertTrue(((android.widget.RadioButton) device.find("rb_male", null)).isChecked());

        // The nanoTime suffix makes the address unique, so the record this run stored can be told
        // apart from others in the shared store.
        String address = "朝阳区望京街" + (System.nanoTime() % 100000) + "号";
        pickDate(device, 2026, Calendar.NOVEMBER, 8);
        device.act("type ha_apply_form_trouble_address_et " + address)
                .act("type ha_apply_form_trouble_case_et 下楼时摔倒导致左腿骨折，住院治疗十天")
                .act("type ha_apply_form_hospital_et 北京朝阳医院")
                .act("type ha_apply_form_instancy_man_et 李四")
                .act("type ha_apply_form_instancy_man_phone_et 13800000002")
                .act("tap ha_apply_form_proposer_status_tv").act("item select_dialog_listview 1")
                .act("tap ha_apply_form_apply_info_get_type_tv").act("item select_dialog_listview 1")
                .act("tap ha_apply_form_submit_btn");
        assertEquals("成功", text(device, "text"));

        JsonObject stored = null;
        for (JsonElement e : BackendServer.startShared().store.list("allowanceApplications")) {
            // The loop keeps the last record with this address; stored stays null if the backend
            // did not keep it.
            if (address.equals(e.getAsJsonObject().get("accidentAddress").getAsString())) {
                stored = e.getAsJsonObject();
            }
        }
        assertEquals(1001, stored.get("memberId").getAsInt());
        // Calendar.NOVEMBER is 10 in zero-based months, yet the stored string has month 11, and
        // the day is not zero-padded.
        assertEquals("2026-11-8", stored.get("accidentTimeStr").getAsString());
        // Item 1 of each selection list is stored as the codes asserted here. The sex value 1
        // matches the male button that was prefilled as checked.
        assertEquals("ycy", stored.get("applicantStatus").getAsString());
        assertEquals("zq", stored.get("applicantMethod").getAsString());
        assertEquals(1, stored.get("sex").getAsInt());

        device.act("tap back_btn");
        assertTrue(device.top() instanceof MyAllowanceActivity);
        // Back from the result opens the member's application list, which shows both this
        // application and one already seeded for the account.
        assertNotNull(device.find(null, "事故地点：" + address));
        assertNotNull(device.find(null, "事故地点：北京市朝阳区建国路"));
    }

    @Test
    public void formRefusesMissingFieldsAndLaterDates() throws Exception {
        Device device = Session.loggedIn().open(new Intent(RuntimeEnvironment.getApplication(), HAApplyFormActivity.class));
        // The count taken first lets the last assertion prove that no refused submission reached
        // the store.
        int before = BackendServer.startShared().store.list("allowanceApplications").size();
        device.act("type ha_apply_form_name_et ").act("tap ha_apply_form_submit_btn");
        assertEquals("请输入申请人姓名", ShadowToast.getTextOfLatestToast());
        device.act("type ha_apply_form_name_et 张三").act("tap ha_apply_form_submit_btn");
        assertEquals("请选择事故时间", ShadowToast.getTextOfLatestToast());

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // A date one day ahead is refused by comparison with the current date, and the field is
        // left empty rather than holding the rejected date.
        pickDate(device, tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        assertEquals("事故日期不能晚于当前日期", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(device, "ha_apply_form_trouble_date_tv"));

        pickDate(device, 2026, Calendar.OCTOBER, 1);
        device.act("type ha_apply_form_trouble_address_et 海淀区").act("type ha_apply_form_trouble_case_et 摔伤住院")
                .act("tap ha_apply_form_submit_btn");
        // The case description must be at least 15 characters; the one typed here has four.
        assertEquals("事故情况不能少于15字", ShadowToast.getTextOfLatestToast());
        // Choosing item 0 in the second selection list makes the recipient's phone required, and
        // that check comes before the hospital's.
        device.act("type ha_apply_form_trouble_case_et 下楼时摔倒导致左腿骨折，住院治疗十天")
                .act("tap ha_apply_form_apply_info_get_type_tv").act("item select_dialog_listview 0")
                .act("tap ha_apply_form_submit_btn");
        assertEquals("请输入收件人电话号码", ShadowToast.getTextOfLatestToast());
        device.act("type ha_apply_form_recevicer_phone_et 13800000009").act("tap ha_apply_form_submit_btn");
        assertEquals("请输入就诊医院", ShadowToast.getTextOfLatestToast());
        device.act("type ha_apply_form_hospital_et 北京海淀医院").act("tap ha_apply_form_submit_btn");
        assertEquals("请输入申请人现状", ShadowToast.getTextOfLatestToast());
        assertEquals(before, BackendServer.startShared().store.list("allowanceApplications").size());
    }

    @Test
    public void incompleteProfileOpensImproveMyInfo() throws Exception {
        // This account lacks profile data, so agreeing and applying opens the profile editor
        // instead of the form. The member's data is passed as a serializable RemoteBean inside a
        // bundle extra.
        Device device = Session.loggedIn("fengshi", "123456").act("tap img_grant").act("tap ha_allowance_about_request_btn")
                .act("tap ha_deal_ck_agree").act("tap ha_deal_btn_apply");
        assertTrue(device.top() instanceof ImproveMyInfoActivity);
        RemoteBean bean = (RemoteBean) device.top().getIntent().getBundleExtra("bundle").getSerializable("remoteBean");
        assertEquals("冯十", bean.getRealName());
        // leaving the profile page unfinished closes the form instead of reopening the page
        assertFalse(device.act("back").top() instanceof ImproveMyInfoActivity);
        assertFalse(device.top() instanceof HAApplyFormActivity);
    }

    @Test
    public void refusedMemberGetsTheMessageInsteadOfTheForm() throws Exception {
        // For an account not allowed to apply, the request button leaves the user on the allowance
        // home with a refusal toast.
        Device device = Session.loggedIn("lisi", "123456").act("tap img_grant").act("tap ha_allowance_about_request_btn");
        assertTrue(device.top() instanceof HAMainActivity);
        assertEquals("住院补贴仅限会员申请，请先升级会员", ShadowToast.getTextOfLatestToast());

        // Resetting the toast record proves the form shows the same refusal itself when opened
        // directly.
        ShadowToast.reset();
        device.open(new Intent(RuntimeEnvironment.getApplication(), HAApplyFormActivity.class));
        assertTrue(device.top() instanceof HAApplyFormActivity);
        assertEquals("住院补贴仅限会员申请，请先升级会员", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggedOutApplyAsksForLogin() throws Exception {
        Device device = Device.launch().act("tap img_grant").act("tap ha_allowance_about_request_btn");
        assertTrue(device.top() instanceof LoginActivity);
    }

    private static void pickDate(Device device, int year, int month, int day) throws Exception {
        device.act("tap ha_apply_form_trouble_date_tv");
        // The tap must have opened a DatePickerDialog. updateDate takes a zero-based month, and
        // clicking the positive button applies the date through the form's own listener.
        DatePickerDialog picker = (DatePickerDialog) device.dialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        device.settle();
    }

    private static String text(Device device, String id) {
        return ((android.widget.TextView) device.find(id, null)).getText().toString();
    }
}
