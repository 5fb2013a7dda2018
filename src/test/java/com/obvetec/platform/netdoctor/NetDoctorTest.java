/*
 * Exercises the net-doctor area: expert and online doctor lists, doctor search, private-care and
 * telephone orders, their payments, order detail and cancel, and the notices. Tests start a fresh
 * Device or a logged-in Session, drive it with text commands and the static helpers below, and
 * compare screens with the seeded doctors and the records in the shared backend store. The helpers
 * are shared with DoctorQATest; texts lays a list out so its rows exist, and the tap and pick
 * helpers call settle so requests and UI updates finish before the next check. Priced orders are
 * matched to the store by the PaymentModel's out_trade_no, which equals the stored orderNo.
 */
package com.obvetec.platform.netdoctor;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obvetec.platform.R;
import com.obvetec.platform.Session;
import com.obvetec.platform.activity.PaymentActivity;
import com.obvetec.platform.activity.illtreat.IllTreatDoctorIntroActivity;
import com.obvetec.platform.activity.membercenter.ImproveMyInfoActivity;
import com.obvetec.platform.activity.membercenter.MyNetDoctorActivity;
import com.obvetec.platform.activity.membercenter.MyNetDoctorTelDetailActivity;
import com.obvetec.platform.activity.netdoctor.NetDoctorAppointmentActivity;
import com.obvetec.platform.activity.netdoctor.NetDoctorNurseNoticeActivity;
import com.obvetec.platform.activity.netdoctor.NetDoctorNurseSubmitActivity;
import com.obvetec.platform.activity.netdoctor.NetDoctorSearchResultctivity;
import com.obvetec.platform.activity.netdoctor.NetDoctorTelephoneSubmitActivity;
import com.obvetec.platform.activity.netdoctor.NetdoctorDetailActivity;
import com.obvetec.platform.activity.netdoctor.PersonNurseIndexActivity;
import com.obvetec.platform.activity.netdoctor.PersonNurseNoitceActivity;
import com.obvetec.platform.application.BlueOceanApplication;
import com.obvetec.platform.fragment.netdoctor.NetDoctorSearchIllnessFragment;
import com.obvetec.platform.pay.PaymentModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import backend.BackendServer;
import start.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetDoctorTest {

    // Expert doctors with load-more, the private tips, a row opens the doctor page.
    @Test
    public void expertDoctorsPageOnAndOpenTheDoctor() throws Exception {
        // Launched without login, so the expert list and its tip need no session.
        Device d = Device.launch().act("tap img_netdoctor");
        assertEquals("私人医护由签约医生一对一服务，预约后24小时内与您联系。", text(d, "showTip"));
        ListView list = (ListView) d.find("listView", null);
        // The first page holds ten doctors, and load-more adds exactly one more.
        assertEquals(10, texts(list, "tv_name").size());
        loadMore(d, list);
        assertTrue(texts(list, "tv_name").contains("卫东"));
        assertEquals(11, texts(list, "tv_name").size());
        // Advances the main looper's clock by three seconds so delayed posted work runs, after
        // which the nav content is visible.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(d.top().findViewById(R.id.rg_nav_content).isShown());
        // The tap goes to the row holding the doctor's name, and the doctor page receives the
        // doctor id as a String extra.
        tapRow(d, list, d.find("tv_name", "王建国"));
        assertEquals(IllTreatDoctorIntroActivity.class, d.top().getClass());
        assertEquals("3101", d.top().getIntent().getStringExtra("doctorId"));
    }

    // The doctor page of an online doctor (as every online-doctor list opens it): the doctor, the introduction, the seed's prices.
    @Test
    public void onlineDoctorsPageShowsTheDoctor() throws Exception {
        Intent page = new Intent(RuntimeEnvironment.getApplication(), IllTreatDoctorIntroActivity.class).putExtra("doctorId", "3105");
        Device d = Device.launch().open(page);
        assertEquals("周海", text(d, "tv_doctor_name"));
        assertEquals("个人介绍：从事康复医学工作十二年。", text(d, "tv_doctor_intro"));
        assertTrue(text(d, "tv_nurse_price").contains("150"));
        // No field may show the literal text null, which a null value joined into a string would
        // produce.
        assertFalse(d.screen().contains("null"));
    }

    // Private-care home, ordering a priced care type (login) ends in payment type 33.
    @Test
    public void privateCareOrderGoesToPayment() throws Exception {
        // btn_apply on the net-doctor home opens the private-care index, which lists care types
        // and doctors.
        Device d = Session.loggedIn().act("tap img_netdoctor").act("tap btn_apply");
        assertEquals(PersonNurseIndexActivity.class, d.top().getClass());
        assertNotNull(d.find("tv_title", "居家护理月卡"));
        assertNotNull(d.find("tv_name", "李淑芬"));
        // The first care type is priced; choosing it while logged in goes straight to the submit
        // screen and leaves no pending post-login intent.
        d.act("item lv_server 0");
        assertEquals(NetDoctorNurseSubmitActivity.class, d.top().getClass());
        assertNull(BlueOceanApplication.getInstance().getLoginNextIntent());
        assertEquals("您正在预约 “居家护理月卡” 私人医生服务：", text(d, "tv_title"));
        assertTrue(text(d, "tv_price").contains("960"));
        // Choosing a city fills the district without a second choice.
        d.act("tap tv_city");
        chooseItem(d, "上海市");
        assertEquals("徐汇区", text(d, "tv_district"));
        // Agreeing and submitting while address and condition are still empty keeps the submit
        // screen open.
        d.act("tap cb_agree").act("tap btn_submit");
        assertEquals(NetDoctorNurseSubmitActivity.class, d.top().getClass());
        d.act("type et_address 衡山路10号").act("type et_paintinfo 术后需要换药").act("tap btn_submit");
        // getIntent is read from the new top activity, the payment screen, which carries the
        // PaymentModel extra.
        PaymentModel pay = (PaymentModel) d.top().getIntent().getSerializableExtra("PaymentModel");
        assertEquals(PaymentActivity.class, d.top().getClass());
        // Care orders pay with type 33 and the care type's price; the stored order, found by
        // out_trade_no, holds the member, the chosen district's area code and the typed condition.
        assertEquals(33, pay.getType());
        assertEquals(960.0, pay.getTotal_fee(), 0.001);
        JsonObject order = stored("careOrders", pay.getOut_trade_no());
        assertEquals(1001, order.get("memberId").getAsInt());
        assertEquals("310104", order.get("addressArea").getAsString());
        assertEquals("术后需要换药", order.get("patientCondition").getAsString());
    }

    @Test
    public void freeCareTypeOpensThePrivateDoctorTab() throws Exception {
        // Position 1 is a free care type.
        Device d = Session.loggedIn().act("tap img_netdoctor").act("tap btn_apply").act("item lv_server 1");
        d.act("type et_address 中关村大街1号").act("type et_paintinfo 血压随访");
        // Submit stays disabled until cb_agree is ticked.
        assertFalse(d.find("btn_submit", null).isEnabled());
        d.act("tap cb_agree").act("tap btn_submit");
        // A free order needs no payment and opens the member's net-doctor screen on tab 1, where
        // the new package is listed.
        assertEquals(MyNetDoctorActivity.class, d.top().getClass());
        assertEquals(1, d.top().getIntent().getIntExtra("currentItem", 0));
        assertTrue(texts((ViewGroup) d.find("my_net_doctor_listview", null), "my_net_doctor_order_doctor").contains("套餐名称：慢病随访体验"));
    }

    @Test
    public void incompleteProfileIsSentToImproveIt() throws Exception {
        // This account's profile is incomplete, so picking a care type shows a toast and goes to
        // the profile-completion screen first.
        Device l = Session.loggedIn("lisi", "123456").act("tap img_netdoctor").act("tap btn_apply").act("item lv_server 0");
        assertTrue(l.screen().contains("toast: 请先完善个人资料"));
        assertEquals(ImproveMyInfoActivity.class, l.top().getClass());
        // backing out of it without saving does not send the member straight back to it
        assertEquals(NetDoctorNurseSubmitActivity.class, l.act("back").top().getClass());
    }

    // Search by department, title filter, keyword; a row opens the doctor page.
    @Test
    public void doctorSearchByDepartmentTitleKeywordAndRecommended() throws Exception {
        Device d = Device.launch().act("tap img_netdoctor");
        // The search entry lives in the action bar's custom view.
        tapActionBar(d, R.id.layout_search);
        assertEquals(NetDoctorAppointmentActivity.class, d.top().getClass());
        ListView depts = (ListView) d.find("special_listview", null);
        // The department row is clicked directly, and settle lets the result screen start.
        childWithText(depts, "儿科").performClick();
        d.settle();
        assertEquals(NetDoctorSearchResultctivity.class, d.top().getClass());
        assertEquals("儿科", text(d, "tv_stdDept"));
        ListView result = (ListView) d.find("lv_search_doctor", null);
        // The chosen department has three doctors; the title filter cuts them to one.
        assertEquals(3, texts(result, "tv_doctor_name").size());
        d.act("tap tv_doctor_title");
        chooseItem(d, "主任医师");
        assertEquals("[孙丽]", texts(result, "tv_doctor_name").toString());
        tapRow(d, result, d.find("tv_doctor_name", "孙丽"));
        assertEquals("3104", d.top().getIntent().getStringExtra("doctorId"));

        // Two backs leave the doctor page and the result list for the search screen with its
        // keyword box.
        d.act("back").act("back");
        // An empty keyword is refused with a toast before any search.
        d.act("tap btn_search");
        assertTrue(d.screen().contains("toast: 请输入搜索内容"));
        d.act("type tv_key 糖尿病").act("tap btn_search");
        assertEquals(NetDoctorSearchResultctivity.class, d.top().getClass());
        assertEquals("[李淑芬]", texts((ListView) d.find("lv_search_doctor", null), "tv_doctor_name").toString());
        // A keyword with no match shows the empty view instead of rows.
        d.act("type tv_key 不存在的医生").act("tap btn_search");
        assertTrue(d.find("empty_relative", null).isShown());
        d.act("back");
        ListView second = (ListView) d.find("listView", null);
        // The recommended list shows names under three ids per row, and the first page holds nine
        // names.
        assertEquals(9, texts(second, "tv_doctor_name1", "tv_doctor_name2", "tv_doctor_name3").size());
        loadMore(d, second);
        assertTrue(texts(second, "tv_doctor_name1").contains("褚红"));
    }

    // Telephone consultation, free: the order is stored and the telephone tab lists it.
    @Test
    public void freeTelephoneConsultationIsListedInMyOrders() throws Exception {
        // tv_apply_call on the home screen opens the telephone form for doctor 3101 with a slot
        // already filled in, whose text begins with a weekday.
        Device d = Session.loggedIn().act("tap img_netdoctor").act("tap tv_apply_call");
        assertEquals(NetDoctorTelephoneSubmitActivity.class, d.top().getClass());
        assertEquals("王建国", text(d, "tv_doctor_name2"));
        String slot = text(d, "net_doctory_telephone_submit_time_zone");
        assertTrue(slot.startsWith("周"));
        d.act("type net_doctor_telephone_submit_content 胸闷一周").act("tap net_doctor_telephone_submit_submit_button");
        assertEquals(MyNetDoctorActivity.class, d.top().getClass());
        // currentItem 0 is the telephone tab of the member's orders.
        assertEquals(0, d.top().getIntent().getIntExtra("currentItem", -1));
        // The order is found by its slot and doctor; the loop keeps the last match, so the most
        // recently appended order wins if earlier runs booked the same slot.
        JsonObject order = null;
        for (JsonElement e : store().list("telOrders")) {
            if (e.getAsJsonObject().get("bookTime").getAsString().equals(slot) && e.getAsJsonObject().get("doctorId").getAsInt() == 3101) {
                order = e.getAsJsonObject();
            }
        }
        assertEquals("胸闷一周", order.get("disease").getAsString());
        // The telephone tab lists the order by its number.
        assertNotNull(d.find("my_net_doctor_order_address", "订单编号：" + order.get("orderNo").getAsString()));
    }

    @Test
    public void pricedTelephoneAndNursingGoToTheirPayments() throws Exception {
        Device d = Session.loggedIn();
        // serviceType 1 opens the form as a telephone consultation and 2 as private care, which
        // the action-bar title shows.
        d.open(new Intent(RuntimeEnvironment.getApplication(), NetDoctorTelephoneSubmitActivity.class).putExtra("id", 3102).putExtra("serviceType", 1));
        assertEquals("电话咨询", title(d));
        d.act("type net_doctor_telephone_submit_content 血糖控制");
        d.act("tap net_doctor_telephone_submit_submit_button");
        PaymentModel pay = (PaymentModel) d.top().getIntent().getSerializableExtra("PaymentModel");
        // Priced telephone orders go to payment type 7 and are stored with orderType tel.
        assertEquals(7, pay.getType());
        assertTrue(pay.getTotal_fee() > 0);
        assertEquals("tel", stored("telOrders", pay.getOut_trade_no()).get("orderType").getAsString());

        d.open(new Intent(RuntimeEnvironment.getApplication(), NetDoctorTelephoneSubmitActivity.class).putExtra("id", 3102).putExtra("serviceType", 2));
        assertEquals("私人护理", title(d));
        d.act("tap net_doctory_telephone_submit_time_zone");
        // One day ahead is refused with the two-days toast; three days ahead is accepted.
        pickDate(d, 1);
        assertTrue(d.screen().contains("toast: 预约日期必须在两日后"));
        d.act("tap net_doctory_telephone_submit_time_zone");
        pickDate(d, 3);
        d.act("type net_doctor_telephone_submit_content 居家护理").act("tap cb_notice").act("tap net_doctor_telephone_submit_submit_button");
        pay = (PaymentModel) d.top().getIntent().getSerializableExtra("PaymentModel");
        // Care bookings from this form also pay with type 33 and are stored in careOrders with the
        // typed content as patientCondition.
        assertEquals(33, pay.getType());
        assertEquals(200.0, pay.getTotal_fee(), 0.001);
        assertEquals("居家护理", stored("careOrders", pay.getOut_trade_no()).get("patientCondition").getAsString());
    }

    @Test
    public void freeNursingOpensThePrivateDoctorTabAndNoSlotIsRefused() throws Exception {
        Device d = Session.loggedIn();
        // Doctor 3101's care booking costs nothing, so submitting opens the private-doctor tab,
        // index 1, instead of payment.
        d.open(new Intent(RuntimeEnvironment.getApplication(), NetDoctorTelephoneSubmitActivity.class).putExtra("id", 3101).putExtra("serviceType", 2));
        d.act("tap net_doctory_telephone_submit_time_zone");
        pickDate(d, 5);
        d.act("type net_doctor_telephone_submit_content 换药").act("tap cb_notice").act("tap net_doctor_telephone_submit_submit_button");
        assertEquals(MyNetDoctorActivity.class, d.top().getClass());
        assertEquals(1, d.top().getIntent().getIntExtra("currentItem", 0));

        // Doctor 3103 has no bookable slot: the time field is empty and shows a hint, submit is
        // refused with the slot-required toast, and telOrders keeps its size.
        int before = store().list("telOrders").size();
        d.open(new Intent(RuntimeEnvironment.getApplication(), NetDoctorTelephoneSubmitActivity.class).putExtra("id", 3103).putExtra("serviceType", 1));
        TextView time = (TextView) d.find("net_doctory_telephone_submit_time_zone", null);
        assertEquals("", time.getText().toString());
        assertEquals("没有可预约的时间", time.getHint().toString());
        d.act("type net_doctor_telephone_submit_content 咳嗽").act("tap net_doctor_telephone_submit_submit_button");
        assertTrue(d.screen().contains("toast: " + d.top().getString(R.string.mobile_time_can_not_be_empty)));
        assertEquals(before, store().list("telOrders").size());
    }

    // The member's telephone order detail and its cancel (the stand-in's member-order calls).
    @Test
    public void telephoneOrderDetailAndCancel() throws Exception {
        Device d = Session.loggedIn();
        d.open(new Intent(RuntimeEnvironment.getApplication(), NetDoctorTelephoneSubmitActivity.class).putExtra("id", 3102).putExtra("serviceType", 1));
        // A priced telephone order is placed first so that a cancellable order exists, and its
        // uuid opens the detail screen.
        d.act("type net_doctor_telephone_submit_content 复诊").act("tap net_doctor_telephone_submit_submit_button");
        String orderNo = ((PaymentModel) d.top().getIntent().getSerializableExtra("PaymentModel")).getOut_trade_no();
        JsonObject order = stored("telOrders", orderNo);
        d.open(new Intent(RuntimeEnvironment.getApplication(), MyNetDoctorTelDetailActivity.class).putExtra("id", order.get("uuid").getAsString()));
        assertNotNull(d.find("my_net_doctor_tl_detail_order_number", orderNo));
        assertNotNull(d.find("my_net_doctor_tl_detail_doctor_order_status", "待支付"));
        // Undo asks for confirmation; the dialog's positive button is pressed directly, and settle
        // lets the cancel request finish.
        d.act("tap my_net_doctor_tl_detail_undo");
        ((AlertDialog) d.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        d.settle();
        // order is the object held in the store's list, so its new status is read without a second
        // lookup.
        assertEquals("已取消", order.get("status").getAsString());
    }

    // The two notices.
    @Test
    public void noticesShowTheirPageAndText() throws Exception {
        Device d = Session.loggedIn().act("tap img_netdoctor").act("tap btn_apply");
        // The notice link sits in the action bar's custom view.
        tapActionBar(d, R.id.tv_item1);
        assertEquals(PersonNurseNoitceActivity.class, d.top().getClass());
        assertTrue(d.screen().contains("私人医护须知"));
        d.act("back").act("item lv_server 0").act("tap tv_notice");
        assertEquals(NetDoctorNurseNoticeActivity.class, d.top().getClass());
        WebView web = (WebView) d.find("myweb", null);
        // The care-form notice is a web page at the app's webHost plus a fixed page name.
        assertEquals(BlueOceanApplication.getInstance().webHost + "/PrivateNursingNotes.html", shadowOf(web).getLastLoadedUrl());
    }

    // The doctor detail screen (started by nothing) and the illness fragment (attached by nothing).
    @Test
    public void doctorDetailScreenAndIllnessFragment() throws Exception {
        Device d = Session.loggedIn();
        // The detail screen takes doctorID as an int extra, and its title joins the doctor's name
        // and department.
        d.open(new Intent(RuntimeEnvironment.getApplication(), NetdoctorDetailActivity.class).putExtra("doctorID", 3101));
        assertEquals("王建国 心血管内科", d.top().getTitle().toString());
        assertTrue(text(d, "tv_expert").contains("冠心病、高血压"));
        // btn_tel opens the telephone form for that doctor with a slot prefilled.
        d.act("tap btn_tel");
        assertEquals(NetDoctorTelephoneSubmitActivity.class, d.top().getClass());
        assertEquals("电话咨询", title(d));
        assertTrue(text(d, "net_doctory_telephone_submit_time_zone").startsWith("周"));

        // Without doctorID the screen only shows a toast that no doctor was given.
        d.open(new Intent(RuntimeEnvironment.getApplication(), NetdoctorDetailActivity.class));
        assertTrue(d.screen().contains("toast: 未指定医生"));
        NetDoctorSearchIllnessFragment f = new NetDoctorSearchIllnessFragment();
        ((FragmentActivity) d.top()).getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        assertTrue(f.getView() != null && f.isAdded());
    }

    static backend.Store store() throws Exception {
        // The shared backend server's store, also read by DoctorQATest.
        return BackendServer.startShared().store;
    }

    /**
     * Finds the stored order whose orderNo equals the given number, and fails the test when none
     * does.
     */
    static JsonObject stored(String collection, String orderNo) throws Exception {
        for (JsonElement e : store().list(collection)) {
            if (orderNo.equals(e.getAsJsonObject().get("orderNo").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("not stored: " + orderNo);
    }

    static String title(Device d) {
        // The support action bar's title, which the telephone form sets from serviceType.
        return ((android.support.v7.app.AppCompatActivity) d.top()).getSupportActionBar().getTitle().toString();
    }

    static String text(Device d, String id) {
        return ((TextView) d.find(id, null)).getText().toString();
    }

    /** The texts of the views with these ids in the list's rows. */
    static List<String> texts(ViewGroup list, String... ids) {
        // A ListView creates row views only during layout, so the list is measured and laid out at
        // 1080 by 20000 pixels first; the tall height gives many more rows a view than a
        // phone-sized height would.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> out = new ArrayList<String>();
        collect(list, ids, out);
        return out;
    }

    /**
     * Depth-first, each parent before its children; a view that is not VISIBLE is skipped with its
     * whole subtree, so hidden rows and fields add no text. Only app resource ids (top byte 0x7f)
     * are named, and a view is added once for each matching entry in ids.
     */
    private static void collect(View v, String[] ids, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v.getId() >>> 24 == 0x7f && v instanceof TextView) {
            String name = v.getResources().getResourceEntryName(v.getId());
            for (String id : ids) {
                if (id.equals(name)) {
                    out.add(((TextView) v).getText().toString());
                }
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), ids, out);
            }
        }
    }

    static View childWithText(ViewGroup list, String text) {
        // Called with no ids only to lay the list out, so its rows exist; the loop then returns
        // the first row whose tv_dept_name texts contain the wanted text.
        texts(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (!texts((ViewGroup) list.getChildAt(i), "tv_dept_name").isEmpty() && texts((ViewGroup) list.getChildAt(i), "tv_dept_name").contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** A pull up at the end of the list: the load-more footer. */
    static void loadMore(Device d, ListView list) throws Exception {
        // Clicking the footer's hint text asks for the next page the way a pull-up at the end
        // would.
        list.findViewById(R.id.xlistview_footer_hint_textview).performClick();
        d.settle();
    }

    /** A tap on the list row that holds this view. */
    static void tapRow(Device d, ListView list, View inRow) throws Exception {
        // Climbs from the view to the list's direct child, the row, and clicks it; the view must
        // lie inside the list.
        while (inRow.getParent() != list) {
            inRow = (View) inRow.getParent();
        }
        inRow.performClick();
        d.settle();
    }

    /**
     * Picks the entry in the open AlertDialog's list whose String.valueOf equals text and clicks
     * it through Robolectric's dialog shadow; fails when no entry matches.
     */
    static void chooseItem(Device d, String text) throws Exception {
        AlertDialog dialog = (AlertDialog) d.dialog();
        ListView items = dialog.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                shadowOf(dialog).clickOnItem(i);
                d.settle();
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    /**
     * Clicks a view inside the support action bar's custom view, where these screens keep their
     * extra buttons, then settles.
     */
    static void tapActionBar(Device d, int id) throws Exception {
        ((android.support.v7.app.AppCompatActivity) d.top()).getSupportActionBar().getCustomView().findViewById(id).performClick();
        d.settle();
    }

    /** Picks today + days in the open date picker. */
    static void pickDate(Device d, int days) throws Exception {
        // Calendar.add rolls over month and year ends, and MONTH is zero-based, the form
        // updateDate expects; for days 3 the picker is set three days ahead and confirmed with its
        // positive button.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        DatePickerDialog picker = (DatePickerDialog) d.dialog();
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        d.settle();
    }
}
