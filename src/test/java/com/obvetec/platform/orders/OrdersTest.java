/*
 * Robolectric tests that drive the member centre's order lists through a Device helper against the
 * store of a shared backend. Each test logs in with centre(), opens one list and finds rows by
 * their visible text with row(). It presses pay buttons and expects the unpaid toast, then cancels
 * and checks the row's status label and the stored order's "cancelled" flag. add() seeds extra
 * rows for liuer into that same store before the device starts, and order() reads stored rows back
 * after the UI has acted. fragment() and rows() reach into the list fragments to force a second
 * page and count the adapter's items.
 */
package com.obvetec.platform.orders;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvetec.platform.R;
import com.obvetec.platform.Session;
import com.obvetec.platform.activity.membercenter.ImageSliderActivity;
import com.obvetec.platform.activity.membercenter.MedicalExaminationReportActivity;
import com.obvetec.platform.activity.membercenter.MemberIndexActivity;
import com.obvetec.platform.activity.membercenter.MyHealthEducationActivity;
import com.obvetec.platform.activity.membercenter.MyMemberUpgradeActivity;
import com.obvetec.platform.activity.membercenter.MyNetDoctorActivity;
import com.obvetec.platform.activity.membercenter.MyNetDoctorNurseDetail;
import com.obvetec.platform.activity.membercenter.MyNetDoctorRemoteDetailActivity;
import com.obvetec.platform.activity.membercenter.MyNetDoctorTelDetailActivity;
import com.obvetec.platform.activity.membercenter.MyOutpatientAppointmentActivity;
import com.obvetec.platform.activity.membercenter.MyPhsicalActivity;
import com.obvetec.platform.activity.membercenter.MyPhsicalDetailActivity;
import com.obvetec.platform.activity.membercenter.MyRemoteAndConsultationListActivity;
import com.obvetec.platform.activity.membercenter.RemoteDetailAllInformationActivity;
import com.obvetec.platform.activity.PayTypeActivity;
import com.obvetec.platform.application.BlueOceanApplication;
import com.obvetec.platform.fragment.membercenter.MyConsultationListFragment;
import com.obvetec.platform.fragment.membercenter.MyNetDoctorTelephoneFragment;
import com.obvetec.platform.widgets.xlistview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import backend.Store;
import start.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The member's order lists from the member centre. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    /**
     * Screen text every pay attempt in these tests is expected to leave: pay() returns d.screen(),
     * and each check only asserts it contains this toast, so no button here completes a payment.
     */
    private static final String UNPAID = "toast: 支付未完成，订单未支付";

    // Telephone and private-doctor tabs, their details, pay (unpaid) and cancel.
    @Test
    public void netDoctorOrdersPayAndCancel() throws Exception {
        // centre() logs liuyi in and opens the member centre; the ll_mynetdoctor entry opens the
        // list activity whose first tab holds telephone orders.
        Device d = centre("liuyi").act("tap ll_mynetdoctor");
        assertTrue(d.top() instanceof MyNetDoctorActivity);
        // row() climbs from the matched text to the list's direct child, so the findViewById calls
        // below stay within this one order.
        View tel = row(d, "订单编号：TEL202603050001");
        assertEquals("预约医生：李明", text(tel, R.id.my_net_doctor_order_doctor));
        // pay() first asserts that the button is shown, then clicks, settles and returns the whole
        // screen.
        assertTrue(pay(d, tel, R.id.my_net_doctor_order_pay_button).contains(UNPAID));
        d.act("tap \"订单编号：TEL202603050001\"");
        assertTrue(d.top() instanceof MyNetDoctorTelDetailActivity);
        assertNotNull(d.find("my_net_doctor_tl_detail_order_number", "TEL202603050001"));
        // Back leaves the telephone detail, and tapping the "私人医生" tab switches the same activity
        // to private-doctor orders.
        d.act("back").act("tap \"私人医生\"");
        View care = row(d, "订单编号：PC202603040001");
        assertEquals("套餐名称：居家护理月卡", text(care, R.id.my_net_doctor_order_doctor));
        d.act("tap \"订单编号：PC202603040001\"");
        assertTrue(d.top() instanceof MyNetDoctorNurseDetail);
        assertTrue(d.act("tap tv_pay").screen().contains(UNPAID));
        // Cancelling needs a reason typed into edtInput before the confirm button; afterwards the
        // detail closes back to the list.
        d.act("tap tv_cancel").act("type edtInput 已在本地就医").act("tap \"确定\"");
        assertTrue(d.top() instanceof MyNetDoctorActivity);
        // The row is looked up again because the list is reloaded when the detail returns, so the
        // earlier view may be stale.
        assertEquals("已取消", text(row(d, "订单编号：PC202603040001"), R.id.my_net_doctor_order_status));
        // Checks the backend's stored order, not only the label, so a UI-only status change would
        // fail here.
        assertTrue(order("careOrders", "PC202603040001").get("cancelled").getAsBoolean());
    }

    // The consultation tab, its detail with pictures and the form page, pay and cancel.
    @Test
    public void consultationOrderDetailPicturesPayAndCancel() throws Exception {
        // ll_myremote opens a list activity with several tabs; the consultation orders sit under
        // the "远程会诊" tab.
        Device d = centre("liuyi").act("tap ll_myremote");
        assertTrue(d.top() instanceof MyRemoteAndConsultationListActivity);
        d.act("tap \"远程会诊\"");
        View c = row(d, "会诊科室：神经内科");
        assertEquals("会诊时间：2026-03-12 09:00", text(c, R.id.my_net_doctor_order_work_time));
        assertTrue(pay(d, c, R.id.my_net_doctor_order_pay_button).contains(UNPAID));
        d.act("tap \"会诊科室：神经内科\"");
        assertTrue(d.top() instanceof MyNetDoctorRemoteDetailActivity);
        assertNotNull(d.find("my_net_doctor_remote_detail_consultation_hospital", "市第一医院"));
        assertNotNull(d.find("my_net_doctor_remoge_detail_consultation_doctor", "未指定"));
        assertNotNull(d.find("my_net_doctor_remote_detail_consultation_price", "￥200.0元/次"));
        // find() with null text looks for the id alone; the refund control must be absent for this
        // order.
        assertNull(d.find("my_net_doctor_remote_detail_refund", null));
        assertTrue(d.act("tap my_net_doctor_remote_detail_pay").screen().contains(UNPAID));

        // The check-report container holds one child per picture, each a ViewGroup whose first
        // child is the clickable image.
        ViewGroup pictures = (ViewGroup) d.find("my_net_doctor_remote_detail_check_report", null);
        assertEquals(2, pictures.getChildCount());
        ((ViewGroup) pictures.getChildAt(1)).getChildAt(0).performClick();
        // settle() lets the started slider activity come up before top() is read.
        d.settle();
        assertTrue(d.top() instanceof ImageSliderActivity);
        // Clicking the child at index 1 of 2 must open the slider at that picture, shown as "2/2".
        assertNotNull(d.find("tv_indicator", "2/2"));

        d.act("back").act("tap my_net_doctor_remote_detail_save_document");
        assertTrue(d.top() instanceof RemoteDetailAllInformationActivity);
        WebView page = (WebView) d.find("webView", null);
        // The form page's URL is the app's webHost plus a fixed path, with this consultation's
        // order number as the query.
        assertEquals(BlueOceanApplication.getInstance().webHost + "/memberCenter/netDoctor/ND_SaveInfo_1.html?orderNo=HZ202603030001",
                shadowOf(page).getLastLoadedUrl());

        // Back leaves the form page; cancelling from the detail then returns to the list.
        d.act("back").act("tap my_net_doctor_remote_detail_cancel").act("tap \"确定\"");
        assertTrue(d.top() instanceof MyRemoteAndConsultationListActivity);
        assertEquals("已取消", text(row(d, "会诊科室：神经内科"), R.id.my_net_doctor_order_status));
        // Consultation orders live in the "remoteConsultations" collection of the store.
        assertTrue(order("remoteConsultations", "HZ202603030001").get("cancelled").getAsBoolean());
    }

    // Check-up list, detail, pay, cancel, and the report with its hospital.
    @Test
    public void checkupOrdersDetailCancelAndReport() throws Exception {
        // ll_mycheck opens the check-up order list.
        Device d = centre("liuyi").act("tap ll_mycheck");
        assertTrue(d.top() instanceof MyPhsicalActivity);
        View suite = row(d, "中老年体检套餐");
        assertEquals("体检日期：2026-03-20", text(suite, R.id.my_phsical_order_time));
        assertTrue(pay(d, suite, R.id.my_phsical_order_pay_button).contains(UNPAID));
        d.act("tap \"中老年体检套餐\"");
        assertTrue(d.top() instanceof MyPhsicalDetailActivity);
        assertNotNull(d.find("my_phsical_detail_order_no", "TJ202603020001"));
        assertNotNull(d.find("my_phsical_detail_price", "680元"));
        assertTrue(d.act("tap my_phsical_detail_pay").screen().contains(UNPAID));
        d.act("tap my_phsical_detail_cancel").act("tap \"确定\"");
        assertTrue(d.top() instanceof MyPhsicalActivity);
        assertEquals("已取消", text(row(d, "中老年体检套餐"), R.id.my_phsical_order_status));
        assertTrue(order("suiteOrders", "TJ202603020001").get("cancelled").getAsBoolean());

        // A long press on a row opens its report.
        View done = row(d, "入职体检套餐");
        // A long press has no Device action here, so the row's ListView listener is called
        // directly with the row's own position and id.
        ListView list = (ListView) done.getParent();
        // getPositionForView gives the adapter position of the row view, which getItemIdAtPosition
        // then turns into the id the listener expects.
        int position = list.getPositionForView(done);
        list.getOnItemLongClickListener().onItemLongClick(list, done, position, list.getItemIdAtPosition(position));
        // The report activity is started from the listener and only becomes top after settle().
        d.settle();
        assertTrue(d.top() instanceof MedicalExaminationReportActivity);
        assertNotNull(d.find("tv_physical_hospital", "体检医院：市第二医院"));
        assertNotNull(d.find("tv_physical_number", "体检编号：TJ-2025-0120-77"));
        // A null id makes find() match the text in any view.
        assertNotNull(d.find(null, "各项指标基本正常"));
    }

    // Outpatient appointments (pay, cancel) and lectures (cancel).
    @Test
    public void appointmentsAndLecturesPayAndCancel() throws Exception {
        Device d = centre("liuyi").act("tap ll_myappointment");
        assertTrue(d.top() instanceof MyOutpatientAppointmentActivity);
        // In the appointment list, tapping a row asks to confirm cancelling instead of opening a
        // detail.
        View a = row(d, "张华医生");
        assertEquals("就诊医院：市第一医院", text(a, R.id.my_outpatient_appointment_order_hospital));
        assertTrue(pay(d, a, R.id.my_outpatient_appointment_order_pay_button).contains(UNPAID));
        d.act("tap \"张华医生\"");
        assertTrue(d.screen().contains("确定要取消张华医生的预约吗？"));
        assertTrue(d.act("tap \"确定\"").screen().contains("toast: 成功"));
        a = row(d, "张华医生");
        assertEquals("已取消", text(a, R.id.my_outpatient_appointment_order_status));
        // Once cancelled, the row's pay button is no longer shown.
        assertFalse(a.findViewById(R.id.my_outpatient_appointment_order_pay_button).isShown());
        assertTrue(order("appointments", "GH202603010001").get("cancelled").getAsBoolean());
        // A cancelled appointment offers nothing more.
        d.act("tap \"张华医生\"");
        // dialog() returns null here, so tapping a cancelled appointment must not bring up the
        // cancel prompt again.
        assertNull(d.dialog());

        // Back returns to the member centre; ll_myhealthteach opens the lecture orders, where a
        // tap and a confirm cancel directly.
        d.act("back").act("tap ll_myhealthteach");
        assertTrue(d.top() instanceof MyHealthEducationActivity);
        d.act("tap \"高血压自我管理\"").act("tap \"确定\"");
        assertEquals("已取消", text(row(d, "高血压自我管理"), R.id.my_health_education_order_status));
        assertTrue(order("curriculumOrders", "HE2026030200009").get("cancelled").getAsBoolean());
    }

    // After a detail returns, the list reloads page 1 instead of appending the current page.
    @Test
    public void reloadAfterADetailShowsPageOneWithoutDuplicates() throws Exception {
        // Seeds 12 telephone orders and 12 consultations for liuer; for i = 11 the order number is
        // "TEL2099000000" + 21 = TEL209900000021 and the department is 骨科11, the rows cancelled
        // below.
        for (int i = 0; i < 12; i++) {
            add("telOrders", "{\"uuid\":\"79" + (50 + i) + "\",\"orderNo\":\"TEL2099000000" + (10 + i) + "\",\"orderType\":\"tel\",\"doctorId\":0,\"price\":0,"
                    + "\"doctor\":\"李明\",\"bookTime\":\"2099-01-01 19:00\",\"status\":\"已预约\",\"buttonStatus\":2,\"showPay\":false,\"showUndo\":true}");
            add("remoteConsultations", "{\"uuid\":\"89" + (50 + i) + "\",\"orderNo\":\"HZ2099000000" + (10 + i) + "\",\"orderType\":\"remote\",\"price\":0,"
                    + "\"department\":\"骨科" + i + "\",\"status\":\"已预约\",\"buttonStatus\":2,\"showPay\":false}");
        }
        // liuer is used because add() stamps only liuer's memberId on the seeded rows.
        Device d = centre("liuer").act("tap ll_mynetdoctor");
        // The list fragment is fetched so the test can page it without scrolling.
        MyNetDoctorTelephoneFragment tel = fragment(d, MyNetDoctorTelephoneFragment.class);
        // Calling onLoadMore directly asks for the second page; settle() waits for it to arrive.
        tel.onLoadMore();
        d.settle();
        // All 12 seeded orders are now in the adapter: the first page plus the two rows of the
        // second.
        assertEquals(12, rows(tel));
        // The cancel happens in the telephone detail (my_net_doctor_tl_detail_undo), which returns
        // to the list on confirm.
        d.act("tap \"订单编号：TEL209900000021\"").act("tap my_net_doctor_tl_detail_undo").act("tap \"确定\"");
        assertTrue(d.top() instanceof MyNetDoctorActivity);
        // 10 rows rather than 12 or more shows that the list was replaced by page 1, not appended
        // to the two pages already loaded.
        assertEquals(10, rows(tel));
        // The cancelled order must be among the reloaded rows and show the cancelled status.
        assertEquals("已取消", text(row(d, "订单编号：TEL209900000021"), R.id.my_net_doctor_order_status));

        // Back leaves the net-doctor list for the member centre before opening the consultation
        // tab.
        d.act("back").act("tap ll_myremote").act("tap \"远程会诊\"");
        MyConsultationListFragment remote = fragment(d, MyConsultationListFragment.class);
        remote.onLoadMore();
        d.settle();
        assertEquals(12, rows(remote));
        d.act("tap \"会诊科室：骨科11\"").act("tap my_net_doctor_remote_detail_cancel").act("tap \"确定\"");
        // Same reload check for consultations: after the detail returns, the count drops from 12
        // to the 10 of page 1.
        assertEquals(10, rows(remote));
        assertEquals("已取消", text(row(d, "会诊科室：骨科11"), R.id.my_net_doctor_order_status));
    }

    // An upgrade order awaiting payment (orderStatus 1) shows the pay button; a paid one its status.
    @Test
    public void unpaidUpgradeOrderHasThePayButton() throws Exception {
        // Two upgrade orders for liuer: one awaiting payment (orderStatus 1), and one paid
        // (orderStatus 2, paid true) with its status text "已付款".
        add("upgradeOrders", "{\"orderNo\":\"UP209901010009\",\"packId\":301,\"packName\":\"个人健康卡\",\"packType\":1,\"amount\":298,"
                + "\"createDate\":\"2099-01-01 10:00:00\",\"orderStatus\":1,\"orderStatusStr\":\"去支付\",\"items\":[]}");
        add("upgradeOrders", "{\"orderNo\":\"UP209801010008\",\"packId\":304,\"packName\":\"专家电话咨询\",\"packType\":0,\"amount\":98,"
                + "\"createDate\":\"2098-01-01 10:00:00\",\"orderStatus\":2,\"orderStatusStr\":\"已付款\",\"paid\":true,\"items\":[]}");
        Device d = centre("liuer").act("tap ll_myupgrade");
        assertTrue(d.top() instanceof MyMemberUpgradeActivity);
        View paid = row(d, "订单编号：UP209801010008");
        // A paid row hides its pay button and shows the status label instead.
        assertFalse(paid.findViewById(R.id.order_pay_button).isShown());
        assertEquals("已付款", text(paid, R.id.order_status));
        View unpaid = row(d, "订单编号：UP209901010009");
        // The unpaid row does the reverse: the status label is hidden and the pay button is shown.
        assertFalse(unpaid.findViewById(R.id.order_status).isShown());
        assertTrue(unpaid.findViewById(R.id.order_pay_button).isShown());
        // The button is clicked directly on the row view; settle() lets PayTypeActivity start.
        unpaid.findViewById(R.id.order_pay_button).performClick();
        d.settle();
        assertTrue(d.top() instanceof PayTypeActivity);
    }

    // A member without orders sees the empty view of each list.
    @Test
    public void listsWithoutOrdersShowTheEmptyView() throws Exception {
        // liuer has no check-up or appointment rows; the seeding in other tests only touches other
        // collections.
        Device d = centre("liuer");
        for (String r : new String[]{"ll_mycheck", "ll_myappointment"}) {
            d.act("tap " + r);
            // The entry id is the assertion message, so a failure names which list lacked its
            // empty view.
            assertNotNull(r, d.find("empty_relative", null));
            assertNull(r, d.find("listView", null));
            // Back returns to the member centre before the next entry is tapped.
            d.act("back");
        }
    }

    /**
     * Every test here starts with this: log in with the given name and password, tap tv_userstate,
     * and assert that the member centre is on top.
     */
    private static Device centre(String name) throws Exception {
        Device d = Session.loggedIn(name, "123456").act("tap tv_userstate");
        assertTrue(d.top() instanceof MemberIndexActivity);
        return d;
    }

    /** The list row that shows this text. */
    private static View row(Device d, String text) {
        // The first view on screen that shows this text, searched without an id.
        View v = d.find(null, text);
        assertNotNull("no row " + text, v);
        // Climbs until the parent is the AdapterView; text outside any list would reach the top of
        // the hierarchy and fail the cast to View.
        while (!(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static String text(View row, int id) {
        // The id must name a TextView within this row, or the cast or the call fails.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Fails unless the button is shown, so a hidden pay button fails the test instead of being
     * clicked silently.
     */
    private static String pay(Device d, View row, int button) throws Exception {
        View b = row.findViewById(button);
        assertTrue(b.isShown());
        b.performClick();
        d.settle();
        return d.screen();
    }

    /**
     * The cast to T is checked by isInstance just before it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(Device d, Class<T> type) {
        // Only fragments in the top activity's support manager are searched, so the top must be a
        // FragmentActivity; the first instance of the type wins.
        for (Fragment f : ((FragmentActivity) d.top()).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static int rows(Fragment f) {
        // Both list fragments use the same list id; XListView wraps its adapter in a
        // HeaderViewListAdapter.
        XListView list = (XListView) f.getView().findViewById(R.id.my_net_doctor_listview);
        // The wrapped adapter's count leaves out header and footer views, so it counts orders
        // only.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static Store store() throws Exception {
        // Each call goes through BackendServer.startShared() and reads its store.
        return BackendServer.startShared().store;
    }

    /** A row of liuer's, as the ordering area stores it. */
    private static void add(String collection, String json) throws Exception {
        // The JSON must be an object; its memberId is overwritten with liuer's, so every seeded
        // row belongs to liuer.
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();
        o.addProperty("memberId", store().member("liuer").memberId);
        // The append holds the store's monitor, so it cannot interleave with other code that
        // synchronizes on the same store.
        synchronized (store()) {
            store().list(collection).add(o);
        }
    }

    private static JsonObject order(String collection, String orderNo) throws Exception {
        // A linear scan for the first row whose orderNo matches; every row in the collection must
        // have an orderNo, and none matching throws an AssertionError.
        for (JsonElement e : store().list(collection)) {
            if (orderNo.equals(e.getAsJsonObject().get("orderNo").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no order " + orderNo);
    }
}
