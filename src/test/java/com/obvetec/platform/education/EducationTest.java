/*
 * Robolectric tests of the health education section. They cover the home screen (banner,
 * subscribed encyclopedia sections and paged lectures, each list in its own fragment), section
 * lists with text and video details, subscriptions, article and lecture searches, and lecture
 * booking. Fragments are located through the home activity's support fragment manager, and list
 * contents are read from adapters, unwrapped when a header is present. Search history is read from
 * SharedPreferences. Bookings are checked against the "curriculumOrders" store of the shared
 * BackendServer, through order, which looks them up by member and lecture uuid. Several tests go
 * through Session for a logged-in device, while others stay logged out on purpose.
 */
package com.obvetec.platform.education;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obvetec.platform.Session;
import com.obvetec.platform.activity.LoginActivity;
import com.obvetec.platform.activity.PaymentActivity;
import com.obvetec.platform.activity.healthmanager.HealthEduSearchLessionResultActivity;
import com.obvetec.platform.activity.healthmanager.HealthEduSearchResultActivity;
import com.obvetec.platform.activity.healthmanager.HealthEducationActivity;
import com.obvetec.platform.activity.healthmanager.HealthEducationSearchActivity;
import com.obvetec.platform.activity.healthmanager.HealthManagerEducationOfflineActivity;
import com.obvetec.platform.activity.healthmanager.HealthManagerEducationOnlineActivity;
import com.obvetec.platform.activity.healthmanager.HealthManagerOrderSheetActivity;
import com.obvetec.platform.activity.healthmanager.HealthManagerSubscribeActivity;
import com.obvetec.platform.activity.healthmanager.HealthWikiDetail2Activity;
import com.obvetec.platform.activity.healthmanager.HealthWikiListActivity;
import com.obvetec.platform.activity.healthmanager.VideoPlayerActivity;
import com.obvetec.platform.activity.membercenter.MyHealthEducationActivity;
import com.obvetec.platform.fragment.healthmanager.HealthEncyclopediaFragment;
import com.obvetec.platform.fragment.healthmanager.HealthLessonFragment;
import com.obvetec.platform.model.HealthWikiList;
import com.obvetec.platform.pay.PaymentModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import start.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EducationTest {

    @Test
    public void homeShowsBannerSubscribedWikiAndPagedLectures() throws Exception {
        Device d = Device.launch().act("tap img_education");
        HealthEducationActivity home = (HealthEducationActivity) d.top();
        // banner1 is a container whose first child is the ViewPager, and its adapter holds two
        // pages.
        ViewPager banner = (ViewPager) ((ViewGroup) d.find("banner1", null)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());

        // Four sections are shown by default. The first has three articles, and the home screen
        // shows only some of them: one article seen in the section list later is absent here.
        ListAdapter sections = rows(fragment(home, HealthEncyclopediaFragment.class));
        assertEquals(4, sections.getCount());
        HealthWikiList food = (HealthWikiList) sections.getItem(0);
        assertEquals("饮食营养", food.getSname());
        assertEquals(3, food.getArticles().size());
        assertNotNull(d.find(null, "喝水的学问"));
        assertNull(d.find(null, "晚餐宜清淡"));

        HealthLessonFragment lessons = fragment(home, HealthLessonFragment.class);
        // The first page holds 10 lectures. One load-more brings the list to 11, so one more
        // lecture exists beyond the first page.
        assertEquals(10, rows(lessons).getCount());
        assertEquals("高血压防治讲座", text(d, "tv_outline_title"));
        assertEquals("20元", text(d, "tv_outline_price"));
        lessons.onLoadMore();
        d.settle();
        assertEquals(11, rows(lessons).getCount());
    }

    @Test
    public void sectionListOpensTextArticleAndVideo() throws Exception {
        Device d = Device.launch().act("tap img_education").act("tap \"饮食营养\"");
        HealthWikiListActivity list = (HealthWikiListActivity) d.top();
        assertEquals("饮食营养", text(d, "tv_wikitypename"));
        assertEquals(4, rows(d.find("listView", null)).getCount());
        // Loading more on a section with no further articles leaves the count at 4, so nothing is
        // duplicated or appended.
        list.onLoadMore();
        d.settle();
        assertEquals(4, rows(d.find("listView", null)).getCount());

        d.act("tap \"晚餐宜清淡\"");
        assertTrue(d.top() instanceof HealthWikiDetail2Activity);
        assertEquals("晚餐宜清淡", text(d, "tv_wiki_title"));
        assertTrue(text(d, "tv_wiki_content").contains("睡前三小时内不再进食"));

        // The section uuid is passed as the string "-29" and opens the video section. Its rows
        // open the video player titled after the video.
        d.open(new Intent(d.top(), HealthWikiListActivity.class).putExtra("uuid", "-29"));
        assertEquals("健康视频", text(d, "tv_wikitypename"));
        d.act("tap \"视频：办公室拉伸操\"");
        assertTrue(d.top() instanceof VideoPlayerActivity);
        assertEquals("视频：办公室拉伸操", d.top().getTitle().toString());
    }

    @Test
    public void subscriptionsChooseTheWikiSections() throws Exception {
        Device d = Device.launch().act("tap img_education").act("tap actionbar_subscribe");
        assertTrue(d.top() instanceof HealthManagerSubscribeActivity);
        // tapRow clicks the clickable ancestor of each label. After the first submit, exactly
        // these two sections remain on home.
        tapRow(d, "慢病防治");
        tapRow(d, "健康视频");
        d.act("tap submit");
        // Submit returns to the home activity. That same instance is read again after the second
        // submit, so its fragments must refresh in place.
        HealthEducationActivity home = (HealthEducationActivity) d.top();
        ListAdapter sections = rows(fragment(home, HealthEncyclopediaFragment.class));
        assertEquals(2, sections.getCount());
        assertEquals("慢病防治", ((HealthWikiList) sections.getItem(0)).getSname());
        assertNotNull(d.find(null, "高血压患者的日常管理"));
        assertNull(d.find(null, "饮食营养"));

        d.act("tap actionbar_subscribe");
        // Tapping a chosen section again deselects it, leaving only the video section.
        tapRow(d, "慢病防治");
        d.act("tap submit");
        sections = rows(fragment(home, HealthEncyclopediaFragment.class));
        assertEquals(1, sections.getCount());
        assertEquals("健康视频", ((HealthWikiList) sections.getItem(0)).getSname());
    }

    @Test
    public void searchListsArticlesAndLecturesAndKeepsHistory() throws Exception {
        Device d = Device.launch().act("tap img_education").act("tap layout_search");
        assertTrue(d.top() instanceof HealthEducationSearchActivity);
        // The no-history view shows because no keyword has been searched yet.
        assertNotNull(d.find("tv_nosearchrecord", null));
        d.act("type tv_key 高血压").act("tap btn_search");
        assertTrue(d.top() instanceof HealthEduSearchResultActivity);
        assertEquals(2, rows(d.find("lv_result", null)).getCount());
        assertNotNull(d.find(null, "每天吃多少盐合适"));
        // Opening a result opens the matching article's detail screen.
        d.act("item lv_result 2");
        assertEquals("高血压患者的日常管理", text(d, "tv_wiki_title"));

        // Two backs return to the search screen, whose history now holds the one keyword.
        d.act("back").act("back");
        assertEquals(1, rows(d.find("listView", null)).getCount());
        assertNotNull(d.find(null, "高血压"));
        d.act("back");
        HealthEducationActivity home = (HealthEducationActivity) d.top();
        // Back on the home screen, the section and lecture lists hold 2 and 1 entries, fewer than
        // the unfiltered 4 and 10.
        assertEquals(2, rows(fragment(home, HealthEncyclopediaFragment.class)).getCount());
        assertEquals(1, rows(fragment(home, HealthLessonFragment.class)).getCount());

        // The lecture tab's search keeps its own history, so it starts empty even after the
        // article search.
        d.act("tap \"健康大讲堂\"").act("tap layout_search");
        assertNotNull(d.find("tv_nosearchrecord", null));
        d.act("type tv_key 糖尿病").act("tap btn_search");
        assertTrue(d.top() instanceof HealthEduSearchLessionResultActivity);
        assertEquals("糖尿病饮食指导", text(d, "tv_online_title"));
        assertEquals(1, rows(d.find("listView", null)).getCount());
    }

    // An online lecture: the lecturer's picture (the stand-in's placeholder) shows, and its order sheet names the place.
    @Test
    public void onlineLectureShowsItsPictureAndPlace() throws Exception {
        Device d = Session.loggedIn().open(new Intent(RuntimeEnvironment.getApplication(), HealthManagerEducationOnlineActivity.class).putExtra("uuid", "202"));
        ImageView picture = (ImageView) d.find("img_hostpital", null);
        // The picture loads asynchronously. Settling up to 50 times waits until it becomes a
        // BitmapDrawable. If it never does, the cast below fails with ClassCastException.
        for (int i = 0; i < 50 && !(picture.getDrawable() instanceof BitmapDrawable); i++) {
            d.settle();
        }
        // The loaded picture is 32 pixels wide.
        assertEquals(32, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        d.act("tap health_manager_education_online_residue");
        assertEquals("开课地点：APP内直播，开课前十分钟进入", text(d, "health_manger_order_sheet_class_address"));
    }

    @Test
    public void pricedBookingIsStoredUnpaidAndOpensPayment() throws Exception {
        // Lecture booking from the lecture tab requires login, so Session provides a logged-in
        // device.
        Device d = Session.loggedIn().act("tap img_education").act("tap \"健康大讲堂\"").act("tap btn_onlinlessonorder");
        assertTrue(d.top() instanceof HealthManagerEducationOfflineActivity);
        assertEquals("高血压防治讲座", text(d, "health_manager_education_offline_header_title"));
        assertEquals("价格：20元", text(d, "health_manager_education_offline_novipprice"));
        assertEquals("付费会员价：10元", text(d, "health_manager_education_offline_vipprice"));
        // Remaining seats are parsed by removing the label prefix, so the count after booking can
        // be compared as left - 1.
        int left = Integer.parseInt(text(d, "health_manager_education_offline_residue").replace("剩余名额：", ""));

        d.act("tap health_manager_education_online_residue");
        assertTrue(d.top() instanceof HealthManagerOrderSheetActivity);
        // The logged-in member pays the member price of 10, not the listed 20.
        assertEquals("10元", text(d, "health_manger_order_sheet_class_price"));
        d.act("tap health_manger_order_sheet_submit");
        assertTrue(d.top() instanceof PaymentActivity);
        // The payment screen gets a serialized PaymentModel extra. Its type is 4 and its total
        // 10.0, and its trade number must equal the stored order's number.
        PaymentModel pay = (PaymentModel) d.top().getIntent().getSerializableExtra("PaymentModel");
        assertEquals(4, pay.getType());
        assertEquals(10.0, pay.getTotal_fee(), 0.001);
        JsonObject order = order(1001, "201");
        assertEquals(pay.getOut_trade_no(), order.get("orderNo").getAsString());
        assertEquals("待付款", order.get("state").getAsString());
        assertTrue(order.get("isPay").getAsBoolean());

        // Reopening lecture 201 shows one seat fewer and the booked label on the booking button.
        d.open(new Intent(d.top(), HealthManagerEducationOfflineActivity.class).putExtra("uuid", "201"));
        assertEquals("剩余名额：" + (left - 1), text(d, "health_manager_education_offline_residue"));
        assertEquals("已预约", text(d, "health_manager_education_online_residue"));
    }

    @Test
    public void freeBookingShowsInMyLecturesAndCanBeCancelled() throws Exception {
        Device d = Session.loggedIn();
        d.open(new Intent(d.top(), HealthManagerEducationOnlineActivity.class).putExtra("uuid", "204"));
        assertEquals("价格：免费", text(d, "health_manager_education_online_novipprice"));
        d.act("tap health_manager_education_online_residue");
        // A free lecture's sheet shows free and its join method. Submitting shows a confirmation
        // dialog instead of payment.
        assertEquals("免费", text(d, "health_manger_order_sheet_class_price"));
        assertEquals("参与方式：APP内直播", text(d, "health_manger_order_sheet_join_way"));
        d.act("tap health_manger_order_sheet_submit");
        assertNotNull(d.find(null, "您已成功预约此课程，请按时参与，谢谢！"));
        d.act("tap \"确定\"");

        assertTrue(d.top() instanceof MyHealthEducationActivity);
        assertEquals("科学减重在线课", text(d, "my_health_education_class_title"));
        assertEquals("【线上课程】", text(d, "my_health_education_lesson_type"));
        assertEquals("已报名", text(d, "my_health_education_order_status"));
        // Tapping the row at position 1 asks to cancel this lecture. Confirming changes the row's
        // status and marks the stored order cancelled.
        d.act("item listView 1");
        assertNotNull(d.find(null, "确定要取消报名“科学减重在线课”吗？"));
        d.act("tap \"确定\"");
        assertEquals("已取消", text(d, "my_health_education_order_status"));
        assertTrue(order(1001, "204").get("cancelled").getAsBoolean());
    }

    @Test
    public void lessonRowButtonsOpenTheirOwnLecture() throws Exception {
        Device d = Device.launch().act("tap img_education").act("tap \"健康大讲堂\"");
        ListView lessons = (ListView) fragment((HealthEducationActivity) d.top(), HealthLessonFragment.class).getView().findViewById(com.obvetec.platform.R.id.listView);
        // Scrolling to position 2 brings that lecture's row on screen. The text check and the tap
        // then work on that row's views, which shows each row's button opens its own lecture and
        // not the first.
        lessons.setSelection(2);
        d.settle();
        assertEquals("糖尿病饮食指导", text(d, "tv_online_title"));
        d.act("tap btn_outlinlessonorder");
        assertTrue(d.top() instanceof HealthManagerEducationOnlineActivity);
        assertEquals("糖尿病饮食指导", text(d, "health_manager_education_online_header_title"));
        assertEquals("价格：50元", text(d, "health_manager_education_online_novipprice"));
        assertEquals("付费会员价：30元", text(d, "health_manager_education_online_vipprice"));
        assertEquals("APP内直播，开课前十分钟进入", text(d, "health_manager_education_online_order_type_content"));
    }

    @Test
    public void bookingNeedsLogin() throws Exception {
        Device d = Device.launch();
        // The device is not logged in, so booking lecture 208 redirects to login.
        d.open(new Intent(d.top(), HealthManagerEducationOfflineActivity.class).putExtra("uuid", "208"));
        d.act("tap health_manager_education_online_residue");
        assertTrue(d.top() instanceof LoginActivity);
    }

    @Test
    public void fullLectureCannotBeBooked() throws Exception {
        Device d = Session.loggedIn();
        d.open(new Intent(d.top(), HealthManagerEducationOfflineActivity.class).putExtra("uuid", "205"));
        // With no seats left the button reads full, and tapping it keeps the detail screen on top.
        assertEquals("剩余名额：0", text(d, "health_manager_education_offline_residue"));
        assertEquals("名额已满", text(d, "health_manager_education_online_residue"));
        d.act("tap health_manager_education_online_residue");
        assertTrue(d.top() instanceof HealthManagerEducationOfflineActivity);
    }

    @Test
    public void secondBookingOfTheSameLectureIsRefused() throws Exception {
        Device d = Session.loggedIn("lisi", "123456");
        d.open(new Intent(d.top(), HealthManagerEducationOfflineActivity.class).putExtra("uuid", "203"));
        // The first booking succeeds and ends on the member's lectures. Two backs return to the
        // lecture's detail screen.
        d.act("tap health_manager_education_online_residue").act("tap health_manger_order_sheet_submit").act("tap \"确定\"");
        assertTrue(d.top() instanceof MyHealthEducationActivity);
        d.act("back").act("back");
        assertTrue(d.top() instanceof HealthManagerEducationOfflineActivity);
        d.act("tap health_manager_education_online_residue").act("tap health_manger_order_sheet_submit");
        // The second submit is refused with a toast, and the order sheet stays open.
        assertEquals("您已预约过此课程", ShadowToast.getTextOfLatestToast());
        assertTrue(d.top() instanceof HealthManagerOrderSheetActivity);
    }

    @Test
    public void historyKeepsTheLatestTwentyKeys() throws Exception {
        Device d = Device.launch().act("tap img_education");
        // Builds "k1,k2,...,k20", twenty keys with k1 stored first.
        StringBuilder keys = new StringBuilder("k1");
        for (int i = 2; i <= 20; i++) {
            keys.append(",k").append(i);
        }
        // Mode 0 is Context.MODE_PRIVATE. commit writes synchronously, so the search screen reads
        // these keys when it opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("HealthEncyclopediaKey", 0).edit()
                .putString("HealthEncyclopediaKey", keys.toString()).commit();
        // A keyword with no results shows the empty view and toast, but it is still recorded in
        // history.
        d.act("tap layout_search").act("type tv_key 不存在的话题").act("tap btn_search");
        assertNotNull(d.find("empty_relative", null));
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
        d.act("back");
        ListAdapter history = rows(d.find("listView", null));
        // The new key goes first and the list stays at 20. The last stored key, k20, is dropped,
        // leaving k19 at index 19.
        assertEquals(20, history.getCount());
        assertEquals("不存在的话题", history.getItem(0));
        assertEquals("k19", history.getItem(19));
    }

    private static String text(Device d, String id) {
        return ((TextView) d.find(id, null)).getText().toString();
    }

    /**
     * Unwraps HeaderViewListAdapter only when the list has one. Otherwise the list's own adapter
     * is returned, so counts never include headers.
     */
    private static ListAdapter rows(View list) {
        ListAdapter a = ((ListView) list).getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static ListAdapter rows(Fragment f) {
        // Requires the fragment to have a created view, which also holds a view with id listView.
        return rows(f.getView().findViewById(com.obvetec.platform.R.id.listView));
    }

    /**
     * Returns the first fragment of the type in the manager's list. If none matches, it throws
     * AssertionError naming the type.
     */
    private static <T extends Fragment> T fragment(HealthEducationActivity home, Class<T> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Taps the row (the nearest clickable parent) that shows the text. */
    private static void tapRow(Device d, String text) throws InterruptedException {
        // Finds the view by its text alone. Climbing parents assumes some ancestor has a click
        // listener; at the root the parent is not a View and the cast fails.
        View v = d.find(null, text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        d.settle();
    }

    /**
     * Scans every stored lecture order and keeps the last one matching both member and lecture
     * uuid, compared as strings. It fails the test if none matches.
     */
    private static JsonObject order(int memberId, String lecture) throws Exception {
        JsonObject found = null;
        for (JsonElement e : BackendServer.startShared().store.list("curriculumOrders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("memberId").getAsInt() == memberId && lecture.equals(o.get("curriculumUuid").getAsString())) {
                found = o;
            }
        }
        assertNotNull(found);
        return found;
    }
}
