/*
 * Covers the doctor question-and-answer area: posting and replying, filtering the post list,
 * paging replies, and the member's own posts and replies. Tests read and seed the shared backend
 * store through NetDoctorTest's helpers. Titles and ids take a System.nanoTime part so that
 * records left by earlier runs do not match the new ones. Lists are read with NetDoctorTest.texts,
 * which lays a list out so its rows exist before their TextViews are collected. The local helpers
 * then count rows, search view trees and filter stored replies by post.
 */
package com.obvetec.platform.netdoctor;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obvetec.platform.R;
import com.obvetec.platform.Session;
import com.obvetec.platform.activity.membercenter.MyOnlineQAActivity;
import com.obvetec.platform.activity.netdoctor.DoctorQAOnlineActivity;
import com.obvetec.platform.activity.netdoctor.DoctorQAOnlineDetailActivity;
import com.obvetec.platform.activity.netdoctor.DoctorQAOnlineSubmitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import start.Device;

import static com.obvetec.platform.netdoctor.NetDoctorTest.chooseItem;
import static com.obvetec.platform.netdoctor.NetDoctorTest.loadMore;
import static com.obvetec.platform.netdoctor.NetDoctorTest.store;
import static com.obvetec.platform.netdoctor.NetDoctorTest.tapActionBar;
import static com.obvetec.platform.netdoctor.NetDoctorTest.text;
import static com.obvetec.platform.netdoctor.NetDoctorTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DoctorQATest {

    // Light-consultation doctors, asking a question and replying to it.
    @Test
    public void askAQuestionAndReplyToIt() throws Exception {
        Device d = Session.loggedIn().act("tap img_netdoctor");
        // The home doctor entry lists the consultation doctors, whose rows carry their
        // consultation range in tv_content.
        assertTrue(texts((ListView) d.find("doctor_qa_online_more_listview", null), "tv_content").contains("咨询范围：冠心病、高血压"));
        d.act("tap tv_iwantqa");
        assertEquals(DoctorQAOnlineActivity.class, d.top().getClass());
        assertTrue(texts(list(d), "tv_title").contains("孩子反复咳嗽怎么办"));
        // The submit screen is reached through a button in the action bar's custom view, not in
        // the layout, hence tapActionBar.
        tapActionBar(d, R.id.actionbar_subscribe);
        assertEquals(DoctorQAOnlineSubmitActivity.class, d.top().getClass());
        // The birthday field is prefilled from the logged-in member's profile.
        assertEquals("1980-05-12", text(d, "doctor_qaonline_submit_birthday"));
        // Content without a title is refused before the category or anything else is checked.
        d.act("type doctor_qaonline_submit_content 空腹血糖7.2").act("tap doctor_qaonline_submit_submit_button");
        assertTrue(d.screen().contains("toast: 请输入标题"));
        // The nanoTime suffix makes the title unique in the shared store, so find below returns
        // this post and not one from an earlier run.
        String title = "饭后血糖偏高" + System.nanoTime();
        // The category row opens a list dialog; chooseItem picks the entry by its text and waits
        // for the app to settle.
        d.act("type doctor_qaonline_submit_title " + title).act("tap doctor_qaonline_submit_category");
        chooseItem(d, "内科");
        d.act("tap doctor_qaonline_submit_submit_button");
        assertTrue(d.screen().contains("toast: 提交成功"));
        assertEquals(DoctorQAOnlineActivity.class, d.top().getClass());
        // After a successful post the list reloads with the new post first.
        assertEquals(title, texts(list(d), "tv_title").get(0));
        JsonObject post = find("bbsPosts", "title", title);
        // The stored post belongs to member 1001, the account Session.loggedIn() signs in when
        // given no arguments.
        assertEquals(1001, post.get("memberId").getAsInt());

        // Item position 1 opens the newly posted question, as the title on the detail screen
        // confirms.
        d.act("item doctor_qa_online_more_listview 1");
        assertEquals(DoctorQAOnlineDetailActivity.class, d.top().getClass());
        assertEquals(title, text(d, "doctor_online_question"));
        assertTrue(text(d, "tv_age_sex").startsWith("男/"));
        // A sent reply must show once in the reply list and be stored once under the post's uuid,
        // so it is neither doubled on screen nor saved twice.
        d.act("type doctor_qa_online_input 谢谢医生").act("tap doctor_qa_online_send");
        assertTrue(d.screen().contains("toast: 回复成功"));
        ListView replies = (ListView) d.find("doctor_qa_online_detail_more_listview", null);
        assertEquals(1, count(texts(replies, "doctor_online_question"), "谢谢医生"));
        assertEquals(1, replies(post.get("uuid").getAsInt()).size());
    }

    @Test
    public void filtersNarrowThePostsAndAnEmptyFilterEmptiesTheList() throws Exception {
        Device d = Session.loggedIn();
        d.open(new Intent(RuntimeEnvironment.getApplication(), DoctorQAOnlineActivity.class));
        d.act("tap activity_doctor_qaonline_category");
        chooseItem(d, "儿科");
        // One category narrows the list to a single seeded post.
        assertEquals("[孩子反复咳嗽怎么办]", texts(list(d), "tv_title").toString());
        d.act("tap activity_doctor_qaonline_status");
        // Adding the unanswered status on top leaves nothing, so an empty result must clear the
        // old rows rather than keep them.
        chooseItem(d, "未回复");
        assertEquals("[]", texts(list(d), "tv_title").toString());
        d.act("tap activity_doctor_qaonline_category");
        // Switching the category brings rows back and drops the earlier category's post.
        chooseItem(d, "内科");
        assertTrue(texts(list(d), "tv_title").contains("血压偏高需要吃药吗"));
        assertTrue(!texts(list(d), "tv_title").contains("孩子反复咳嗽怎么办"));
    }

    @Test
    public void replyPagesKeepEachReplyOnce() throws Exception {
        // A post id from 99000 up that changes with nanoTime, so it is unlikely to collide with a
        // post seeded by an earlier run.
        int post = 99000 + (int) (System.nanoTime() % 900);
        JsonObject p = new JsonObject();
        p.addProperty("uuid", post);
        p.addProperty("memberId", 1002);
        p.addProperty("memberAccount", "lisi");
        p.addProperty("title", "翻页的帖子");
        p.addProperty("content", "内容");
        p.addProperty("sectionId", 3);
        p.addProperty("browseCount", 0);
        // The post and its first ten replies go straight into the store, and the detail screen is
        // then opened on them by Intent with id as a String and memberId as an int.
        store().list("bbsPosts").add(p);
        addReplies(post, 1, 10);
        Device d = Session.loggedIn();
        d.open(new Intent(RuntimeEnvironment.getApplication(), DoctorQAOnlineDetailActivity.class).putExtra("id", post + "").putExtra("memberId", 1002));
        ListView replies = (ListView) d.find("doctor_qa_online_detail_more_listview", null);
        // Ten seeded replies fill the first page exactly.
        assertEquals(10, rows(replies));
        // Loading more with nothing further must leave ten rows, with no page appended twice.
        loadMore(d, replies);
        assertEquals(10, rows(replies));
        // Five more replies are added without the app's knowledge; a refresh then load-more must
        // show fifteen rows, so the second page comes once and the first page's rows are not
        // repeated.
        addReplies(post, 11, 15);
        ((DoctorQAOnlineDetailActivity) d.top()).onRefresh();
        // settle runs the work the refresh queued before the next page is asked for.
        d.settle();
        loadMore(d, replies);
        assertEquals(15, rows(replies));
        // A sent reply becomes row 16; the last seeded reply and the new one each appear once, and
        // the store holds exactly sixteen replies for the post.
        d.act("type doctor_qa_online_input 第16条").act("tap doctor_qa_online_send");
        assertEquals(16, rows(replies));
        assertEquals(1, count(texts(replies, "doctor_online_question"), "第15条"));
        assertEquals(1, count(texts(replies, "doctor_online_question"), "第16条"));
        assertEquals(16, replies(post).size());
    }

    /**
     * Stores replies numbered from through to, both ends included, by member 1002 on the given
     * post. Each uuid is post * 100 + i, so post 99123 reply 5 gets 9912305, and one post's ids
     * cannot clash while i stays below 100. The content carries the number the tests match on.
     */
    private static void addReplies(int post, int from, int to) throws Exception {
        for (int i = from; i <= to; i++) {
            JsonObject r = new JsonObject();
            r.addProperty("uuid", post * 100 + i);
            r.addProperty("bbsId", post);
            r.addProperty("memberId", 1002);
            r.addProperty("memberAccount", "lisi");
            r.addProperty("replyMemType", 1);
            r.addProperty("content", "第" + i + "条");
            r.addProperty("creationDate", "2026-01-07 08:00:00");
            store().list("bbsReplies").add(r);
        }
    }

    // The member's posts and replies (bbs_mylist, a GET) from the stored posts and replies.
    @Test
    public void myPostsAndMyReplies() throws Exception {
        String title = "我的提问" + System.nanoTime();
        JsonObject p = new JsonObject();
        // A post by member 1001, the logged-in member, with a unique title goes straight into the
        // store.
        p.addProperty("uuid", 98000 + (int) (System.nanoTime() % 900));
        p.addProperty("memberId", 1001);
        p.addProperty("title", title);
        p.addProperty("content", "头晕");
        p.addProperty("sectionId", 1);
        p.addProperty("creationDate", "2026-01-08 08:00:00");
        p.addProperty("browseCount", 0);
        store().list("bbsPosts").add(p);
        Device d = Session.loggedIn();
        d.open(new Intent(RuntimeEnvironment.getApplication(), MyOnlineQAActivity.class));
        List<String> titles = new ArrayList<String>();
        // The screen holds more than one view with the id listview; all returns them depth-first,
        // and each list becomes the text of its title rows.
        for (android.view.View v : all(d.top().getWindow().getDecorView(), "listview")) {
            titles.add(texts((ListView) v, "title").toString());
        }
        // The first list holds the member's own posts, including the new one.
        assertTrue(titles.get(0).contains(title));
        // The second list holds posts the member replied to: a seeded one, and not the member's
        // new post.
        assertTrue(titles.get(1).contains("孩子反复咳嗽怎么办"));
        assertTrue(!titles.get(1).contains(title));
    }

    private static ListView list(Device d) {
        // The post list on DoctorQAOnlineActivity.
        return (ListView) d.find("doctor_qa_online_more_listview", null);
    }

    private static int rows(ListView list) {
        // The wrapped adapter's count minus one; with ten replies loaded the count is 11 and the
        // result 10.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() - 1;
    }

    /**
     * Counts exact matches only, so a text with extra characters or whitespace is not counted.
     */
    private static int count(List<String> texts, String text) {
        int n = 0;
        for (String t : texts) {
            n += t.equals(text) ? 1 : 0;
        }
        return n;
    }

    /**
     * Walks the view tree depth-first, each parent before its children, and collects the views
     * whose resource entry name is id. Only ids whose top byte is 0x7f, the app's own resources,
     * are looked up; a view with no id (-1) or with a framework id is skipped, so
     * getResourceEntryName is never asked about it.
     */
    private static List<android.view.View> all(android.view.View v, String id) {
        List<android.view.View> out = new ArrayList<android.view.View>();
        if (v.getId() >>> 24 == 0x7f && id.equals(v.getResources().getResourceEntryName(v.getId()))) {
            out.add(v);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                out.addAll(all(((android.view.ViewGroup) v).getChildAt(i), id));
            }
        }
        return out;
    }

    /**
     * Returns the first stored object whose key holds value as a string, or fails the test with
     * AssertionError when none does.
     */
    private static JsonObject find(String collection, String key, String value) throws Exception {
        for (JsonElement e : store().list(collection)) {
            if (value.equals(e.getAsJsonObject().get(key).getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("not stored: " + value);
    }

    /**
     * Every stored reply whose bbsId equals the post, in store order.
     */
    private static List<JsonObject> replies(int post) throws Exception {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : store().list("bbsReplies")) {
            if (e.getAsJsonObject().get("bbsId").getAsInt() == post) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }
}
