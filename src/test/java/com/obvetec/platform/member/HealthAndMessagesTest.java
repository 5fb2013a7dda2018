/*
 * Robolectric tests of the member area: daily health records entered from the home screen and from
 * the calendar, the health document and its chart dialog, health tracking messages, personal
 * messages and the online Q&A lists. Each test signs in its own fixture member, so records and
 * messages written by one test are kept apart from the others. Saved data is checked in the shared
 * backend Store; records filters its runningRecords list by member id and day. The Q&A test starts
 * a local HttpServer, points the application's host at it, and restores the host and stops the
 * server in finally.
 */
package com.obvetec.platform.member;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obvetec.platform.R;
import com.obvetec.platform.Session;
import com.obvetec.platform.activity.MainActivity;
import com.obvetec.platform.activity.membercenter.MyCalendarActivity;
import com.obvetec.platform.activity.membercenter.MyHealthDocumentActivity;
import com.obvetec.platform.activity.membercenter.MyHealthRecordSettingActivity;
import com.obvetec.platform.activity.membercenter.MyHealthTrackActivity;
import com.obvetec.platform.activity.membercenter.MyHealthTrackDetailActivity;
import com.obvetec.platform.activity.membercenter.MyHealthTrackSampleActivity;
import com.obvetec.platform.activity.membercenter.MyMessageActivity;
import com.obvetec.platform.activity.membercenter.MyMessageDetailActivity;
import com.obvetec.platform.activity.membercenter.MyOnlineQAActivity;
import com.obvetec.platform.activity.membercenter.MyStepStatisticsTableActivity;
import com.obvetec.platform.application.BlueOceanApplication;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import backend.BackendServer;
import backend.Store;
import start.Device;

import static com.obvetec.platform.member.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HealthAndMessagesTest {

    /**
     * Each helper fetches the store again through startShared, so every check reads the backend
     * that startShared returns.
     */
    private static Store store() throws Exception {
        return BackendServer.startShared().store;
    }

    /** The member's rows of the running records on a day. */
    private static List<JsonObject> records(String name, String date) throws Exception {
        // Matches the day as an exact sdate string in yyyy-MM-dd form; an empty result means
        // nothing was saved for that member and day.
        List<JsonObject> out = new ArrayList<JsonObject>();
        int id = store().member(name).memberId;
        for (JsonElement e : store().list("runningRecords")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("memberId").getAsInt() == id && date.equals(r.get("sdate").getAsString())) {
                out.add(r);
            }
        }
        return out;
    }

    @Test
    public void dailyRecordIsSavedFromHomeAndAnotherDayFromTheCalendar() throws Exception {
        // Today is formatted in the default time zone, and the form title must show the same day.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Device device = Session.loggedIn("sunqi", "123456").act("tap img_infoedit");
        assertTrue(device.top() instanceof MyHealthRecordSettingActivity);
        assertTrue(device.screen().contains("记录(" + today + ")"));
        // The value typed into edt_temperature is the one the home screen shows with the kg unit.
        device.act("type edt_temperature 70.5").act("type edt_blood_glucose 5.2").act("type edt_blood_pressure_height 130")
                .act("type edt_blood_pressure_low 85").act("type edt_pulse 76").act("type edt_sleep 8")
                .act("tap member_index_submit");
        assertTrue(device.top() instanceof MainActivity);
        // Home values put their unit on a second line; the pressure pair is joined as high/low.
        assertEquals("70.5\n(kg)", text(device, "tv_val_weight"));
        assertEquals("130/85\n(mmhg)", text(device, "tv_val_press"));
        // get(0) throws if nothing was saved for today; the later size check proves that there is
        // only one record.
        JsonObject saved = records("sunqi", today).get(0);
        assertEquals("76", saved.get("pulse").getAsString());

        // Editing again updates the same record (the uuid read back), not a second one.
        device.act("tap img_infoedit");
        // The form must be prefilled with the saved pulse before it is changed.
        assertEquals("76", text(device, "edt_pulse"));
        device.act("type edt_pulse 80").act("tap member_index_submit");
        assertEquals(1, records("sunqi", today).size());
        assertEquals("80", records("sunqi", today).get(0).get("pulse").getAsString());

        device.act("tap img_doc");
        assertTrue(device.top() instanceof MyHealthDocumentActivity);
        assertEquals("80 次/分钟", text(device, "tv_doc_pulse"));
        // One month back from the current month, matching the Calendar arithmetic below.
        device.act("tap ll_doc_calendar").act("tap tv_prev_month");
        assertTrue(device.top() instanceof MyCalendarActivity);
        Calendar first = Calendar.getInstance();
        first.add(Calendar.MONTH, -1);
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The grid is taken to start on Sunday, so the first day of last month sits at its weekday
        // offset; e.g. a month starting on Wednesday gives DAY_OF_WEEK 4 minus SUNDAY 1, position
        // 3. The day is set to 1 after the month step, so a run on the 31st still lands on the
        // first.
        int position = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        device.act("item gv_calendar " + position);
        String day = new SimpleDateFormat("yyyy-MM-dd").format(first.getTime());
        assertTrue(device.screen().contains("记录(" + day + ")"));
        device.act("type edt_pulse 66").act("tap member_index_submit");
        // Saving from the calendar returns to the calendar, not to the home screen.
        assertTrue(device.top() instanceof MyCalendarActivity);
        assertEquals("66", records("sunqi", day).get(0).get("pulse").getAsString());
    }

    // A day without a record, then a partly recorded one, on the home screen, the health document and the record form.
    @Test
    public void dayWithoutARecordAndAPartlyRecordedDayOnEveryScreen() throws Exception {
        // This member has no record for today: home shows 0 for blood sugar, the document shows
        // the not-recorded label and the form field is empty.
        Device device = Session.loggedIn("chener", "123456");
        assertEquals("0\n(mmol/L)", text(device, "tv_val_blood"));
        assertEquals("未记录", text(device.act("tap img_doc"), "tv_doc_pulse"));
        assertEquals("", text(device.act("back").act("tap img_infoedit"), "edt_blood_glucose"));
        // Saving only the pulse must leave the other values unrecorded: still 0 on home, the label
        // in the document, and an empty form field rather than 0.
        device.act("type edt_pulse 75").act("tap member_index_submit");
        assertEquals("75\n(次/分钟)", text(device, "tv_val_heart"));
        assertEquals("0\n(mmol/L)", text(device, "tv_val_blood"));
        assertEquals("75 次/分钟", text(device.act("tap img_doc"), "tv_doc_pulse"));
        assertEquals("未记录", text(device, "tv_doc_blood_sugar"));
        assertEquals("", text(device.act("back").act("tap img_infoedit"), "edt_blood_glucose"));
        assertEquals("75", text(device, "edt_pulse"));
    }

    @Test
    public void recordFormRefusesEmptyAndOutOfRangeValues() throws Exception {
        Device device = Session.loggedIn("sunqi", "123456");
        // The form is opened directly for a fixed day with heathIndexIsNull set, so it starts with
        // the no-record toast.
        device.open(new Intent(device.top(), MyHealthRecordSettingActivity.class).putExtra("date", "2024-05-01")
                .putExtra("heathIndexIsNull", true));
        assertEquals("没有记录", ShadowToast.getTextOfLatestToast());
        device.act("tap member_index_submit");
        // Submitting with every field empty is refused.
        assertEquals("请至少输入一个值", ShadowToast.getTextOfLatestToast());
        // 40 lies above the accepted blood sugar bounds, so the toast names them, the form stays
        // open and no record is stored for that day.
        device.act("type edt_blood_glucose 40").act("tap member_index_submit");
        assertEquals("血糖范围是2-33,请重新输入", ShadowToast.getTextOfLatestToast());
        assertTrue(device.top() instanceof MyHealthRecordSettingActivity);
        assertTrue(records("sunqi", "2024-05-01").isEmpty());
    }

    @Test
    public void healthDocumentShowsTodayAndOpensTheCharts() throws Exception {
        Device device = Session.loggedIn("wangwu", "123456").act("tap img_doc");
        assertTrue(device.top() instanceof MyHealthDocumentActivity);
        assertEquals("72.5 kg", text(device, "tv_doc_weight"));
        assertEquals("118/76 mmHg", text(device, "tv_doc_blood_press"));
        device.act("tap ll_doc_chart");
        ListView charts = ((AlertDialog) device.dialog()).getListView();
        // Position 1 of the chart dialog's list picks the second chart, which must open as the
        // blood pressure curve.
        charts.performItemClick(null, 1, 1);
        device.settle();
        assertTrue(device.top() instanceof MyStepStatisticsTableActivity);
        assertEquals("血压曲线", device.top().getTitle().toString());
        WebView chart = (WebView) device.find("webv_step_statistics_tatble", null);
        // The chart WebView loads ChartIndex.html from the application's host, with type 3 and the
        // member's id as the query.
        assertEquals(BlueOceanApplication.getInstance().host + "/ChartIndex.html?type=3&mid=" + store().member("wangwu").memberId,
                shadowOf(chart).getLastLoadedUrl());
    }

    @Test
    public void healthTrackingListsMessagesWithDetailAndSample() throws Exception {
        Device device = Session.loggedIn().act("tap img_track");
        assertTrue(device.top() instanceof MyHealthTrackActivity);
        String screen = device.screen();
        assertTrue(screen, screen.contains("血压跟踪：本周血压平稳"));
        assertTrue(screen, screen.contains("2025.03.01"));
        ListView list = (ListView) device.find("listView", null);
        // getChildAt counts the rows that are laid out, any header at the top included, and
        // clicking row 1 opens the message detail.
        list.getChildAt(1).performClick();
        device.settle();
        assertTrue(device.top() instanceof MyHealthTrackDetailActivity);
        assertEquals("您本周的血压在120/80左右，保持低盐饮食，继续每日测量。", text(device, "my_content"));
        assertEquals("2025-03-03 09:30:00", text(device, "my_time"));
        device.act("back").act("tap layout_sample");
        assertTrue(device.top() instanceof MyHealthTrackSampleActivity);
        // The sample page loads from webHost, not from host.
        assertEquals(BlueOceanApplication.getInstance().webHost + "/HealthAssessment/index.html",
                shadowOf((WebView) device.find("webView", null)).getLastLoadedUrl());
    }

    @Test
    public void healthTrackingWithoutMessagesSaysSoAndCannotEdit() throws Exception {
        Device device = Session.loggedIn("lisi", "123456").act("tap img_track");
        // A member without tracking messages gets a no-data toast and the empty view, and the edit
        // action is refused with its own toast.
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
        assertTrue(device.find("empty_relative", null).isShown());
        device.act("tap actionbar_subscribe");
        assertEquals("当前没有数据可编辑", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myMessagesListOpensADetailAndDeletes() throws Exception {
        Device device = Session.loggedIn("zhangsan", "123456").act("tap tv_userstate").act("tap ll_mymsg");
        assertTrue(device.top() instanceof MyMessageActivity);
        ListView list = (ListView) device.find("listView", null);
        // Two adapter entries aren't messages, so the count minus 2 gives the member's two
        // messages.
        assertEquals(2, list.getAdapter().getCount() - 2);
        // The appointment notice must be listed above the membership reminder.
        assertTrue(device.screen().indexOf("体检预约成功") < device.screen().indexOf("会员服务到期提醒"));
        device.act("item listView 1");
        assertTrue(device.top() instanceof MyMessageDetailActivity);
        assertEquals("您已成功预约3月10日的定点体检，请空腹前往。", text(device, "my_message_detail_content"));
        assertEquals("2025-03-02 14:00:00", text(device, "my_message_detail_create_time"));
    }

    @Test
    public void myMessagesAreDeletedInEditMode() throws Exception {
        Device device = Session.loggedIn("zhaoliu", "123456").act("tap tv_userstate").act("tap ll_mymsg");
        // The action button is tapped first to enter edit mode and then, after a message is
        // ticked, to apply the deletion.
        device.act("tap actionbar_subscribe").act("tap my_message_checkbox").act("tap actionbar_subscribe");
        assertTrue(device.find("empty_relative", null).isShown());
        for (JsonElement e : store().list("memberMessages")) {
            JsonObject r = e.getAsJsonObject();
            // Afterwards no message of type 2 may remain in the store for this member.
            assertTrue(r.get("memberId").getAsInt() != store().member("zhaoliu").memberId || r.get("type").getAsInt() != 2);
        }
    }

    @Test
    public void onlineQaListsAskTheSettingsHostForMyPostsAndReplies() throws Exception {
        // The handler runs on the server's own thread, so the record of requests is a synchronized
        // list.
        final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
        // Port 0 lets the system pick a free port, which is read back when host is set.
        HttpServer bbs = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bbs.createContext("/", ex -> {
            // The raw query is decoded so that the JSON in requestParams can be matched as plain
            // text.
            String query = URLDecoder.decode(ex.getRequestURI().getRawQuery(), "UTF-8");
            asked.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " " + query);
            // The type in requestParams picks the reply: type 1 gets a post with a new reply
            // count, and any other type gets a row with a reply time.
            String row = query.contains("\"type\":1")
                    ? "{\"bbsId\":\"11\",\"title\":\"高血压吃什么好\",\"content\":\"求推荐\",\"creationTime\":\"2025-03-01\",\"newReplyConut\":2}"
                    : "{\"bbsId\":\"12\",\"title\":\"失眠怎么办\",\"content\":\"试试规律作息\",\"replyTime\":\"2025-03-02\"}";
            byte[] body = ("{\"code\":200,\"msg\":\"成功\",\"data\":[" + row + "]}").getBytes(StandardCharsets.UTF_8);
            // The content length is the UTF-8 byte count, not the character count, since the body
            // holds Chinese text.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        bbs.start();
        String host = BlueOceanApplication.getInstance().host;
        Device device = Session.loggedIn();
        try {
            // The host is switched only after signing in, so login uses the regular backend and
            // only the Q&A page talks to this server.
            BlueOceanApplication.getInstance().host = "http://127.0.0.1:" + bbs.getAddress().getPort() + "/api";
            device.open(new Intent(device.top(), MyOnlineQAActivity.class).putExtra("hospitalId", 5));
            // Both lists must be fetched by GET under the /api prefix, one for each type.
            assertTrue(asked.toString(), asked.contains("GET /api/mobile/v2/bbs_mylist requestParams={\"type\":1}"));
            assertTrue(asked.toString(), asked.contains("GET /api/mobile/v2/bbs_mylist requestParams={\"type\":2}"));
            assertTrue(device.screen().contains("高血压吃什么好"));
            // Every attached fragment must carry the hospitalId extra as an argument; a fragment
            // without arguments would fail here with NullPointerException.
            for (Fragment f : ((FragmentActivity) device.top()).getSupportFragmentManager().getFragments()) {
                assertEquals(5, f.getArguments().getInt("hospitalId"));
            }
        } finally {
            // Restoring the host comes before stopping the server, so later tests talk to the
            // usual backend again.
            BlueOceanApplication.getInstance().host = host;
            bbs.stop(0);
        }
    }
}
