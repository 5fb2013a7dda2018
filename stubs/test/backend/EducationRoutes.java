/*
 * Part of the backend stand-in: the calls of health education (banner, wiki sections and articles,
 * subscriptions, search, lectures, lecture booking and the member's lectures).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class EducationRoutes {

    private EducationRoutes() {
    }

    static void register(final BackendServer server) {
        final Store store = server.store;
        server.on("/mobile/v2/roll_list", call -> {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject r : rows(store, "rollAds")) {
                if (call.str("rollAdServiceType").equals(r.get("rollAdServiceType").getAsString())) {
                    rows.add(r);
                }
            }
            return Store.page(rows, call.num("page", 1), call.num("pageSize", 10));
        });
        // Sections ("-1" or empty: all, else the comma-joined ids), each with its articles matching q, paged.
        server.on("/mobile/v2/health_wiki_list", call -> {
            String q = call.str("q");
            List<String> wanted = Arrays.asList(call.str("sections").split(","));
            boolean all = call.str("sections").isEmpty() || wanted.contains("-1");
            JsonArray sections = new JsonArray();
            for (JsonObject s : rows(store, "wikiSections")) {
                String sid = s.get("uuid").getAsString();
                if (!all && !wanted.contains(sid)) {
                    continue;
                }
                List<JsonObject> articles = new ArrayList<JsonObject>();
                for (JsonObject a : rows(store, "wikiArticles")) {
                    if (sid.equals(a.get("sid").getAsString()) && matches(a, q, "title", "summary", "content")) {
                        articles.add(brief(a));
                    }
                }
                if (q.isEmpty() || !articles.isEmpty()) {
                    JsonObject section = new JsonObject();
                    section.addProperty("sid", sid);
                    section.addProperty("sname", s.get("name").getAsString());
                    section.add("articles", Store.page(articles, call.num("page", 1), call.num("pageSize", 20)));
                    sections.add(section);
                }
            }
            return one("sections", sections);
        });
        server.on("/mobile/v2/subscribe_list", call -> {
            JsonArray sections = new JsonArray();
            for (JsonObject s : rows(store, "wikiSections")) {
                sections.add(s);
            }
            return one("sections", sections);
        });
        server.on("/mobile/v2/query_health_wiki", call -> {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject a : rows(store, "wikiArticles")) {
                if (matches(a, call.str("q"), "title", "summary", "content")) {
                    JsonObject item = new JsonObject();
                    item.addProperty("uuid", a.get("uuid").getAsInt());
                    item.addProperty("title", a.get("title").getAsString());
                    item.addProperty("isVideo", a.has("videoUrl"));
                    rows.add(item);
                }
            }
            return Store.page(rows, call.num("page", 1), call.num("pageSize", 15));
        });
        // Text articles of the wiki and the allowance news, by uuid.
        server.on("/mobile/v2/article_detail", call -> {
            for (String name : new String[]{"wikiArticles", "allowanceNews"}) {
                for (JsonObject a : rows(store, name)) {
                    if (call.str("uuid").equals(a.get("uuid").getAsString()) && !a.has("videoUrl")) {
                        return a;
                    }
                }
            }
            throw new BackendServer.ApiError(500, "文章不存在");
        });
        server.on("/mobile/v2/video_detail", call -> {
            for (JsonObject a : rows(store, "wikiArticles")) {
                if (call.str("uuid").equals(a.get("uuid").getAsString()) && a.has("videoUrl")) {
                    return a;
                }
            }
            throw new BackendServer.ApiError(500, "视频不存在");
        });
        server.on("/mobile/v2/health_curriculum_list", call -> {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject l : rows(store, "lectures")) {
                if (matches(l, call.str("q"), "title", "lecturer", "intro")) {
                    JsonObject row = lecture(store, l, call.member);
                    double price = Double.parseDouble(l.get("price").getAsString());
                    row.addProperty("price", price > 0 ? l.get("price").getAsString() : "免费");
                    row.addProperty("total", l.get("total").getAsString());
                    rows.add(row);
                }
            }
            return one("curriculums", Store.page(rows, call.num("page", 1), call.num("pageSize", 10)));
        });
        server.on("/mobile/healthCurriculumDetil", call -> lecture(store, findLecture(store, call.str("uuid")), call.member));
        // Books a lecture: the member pays memberPrice (VIP) or price; a priced order stays unpaid.
        server.on("/mobile/healthCurriculumAppointment", call -> {
            Store.Member m = call.requireLogin();
            JsonObject l = findLecture(store, call.str("uuid"));
            JsonObject state = lecture(store, l, m);
            if (state.get("bookingState").getAsInt() == 0) {
                throw new BackendServer.ApiError(500, "已预约".equals(state.get("state").getAsString()) ? "您已预约过此课程" : "该课程" + state.get("state").getAsString());
            }
            double fee = Double.parseDouble(l.get(m.isVip ? "memberPrice" : "price").getAsString());
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            JsonObject order = new JsonObject();
            order.addProperty("memberId", m.memberId);
            order.addProperty("orderNo", "HE" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (store.list("curriculumOrders").size() + 1));
            order.addProperty("uuid", 5001 + store.list("curriculumOrders").size());
            order.addProperty("curriculumUuid", l.get("uuid").getAsString());
            for (String k : new String[]{"title", "onOffline", "lecturer", "starTime", "participationWay", "imgUrl"}) {
                order.add(k, l.get(k));
            }
            order.add("venue", l.has("venue") ? l.get("venue") : l.get("participationWay"));
            order.addProperty("state", fee > 0 ? "待付款" : "已报名");
            order.addProperty("buttonStatus", fee > 0 ? 2 : 1);
            order.addProperty("isPay", fee > 0);
            order.addProperty("isCancel", true);
            order.addProperty("totalFee", fee);
            order.addProperty("createdTime", now);
            store.list("curriculumOrders").add(order);
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("orderNo", order.get("orderNo").getAsString());
            data.put("price", fee);
            return data;
        });
        server.on("/mobile/v2/my_Health_Curriculum", call -> {
            Store.Member m = call.requireLogin();
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject o : rows(store, "curriculumOrders")) {
                if (o.get("memberId").getAsInt() == m.memberId) {
                    rows.add(o);
                }
            }
            Collections.reverse(rows);
            return one("orders", Store.page(rows, call.num("page", 1), call.num("pageSize", 10)));
        });
        server.on("/mobile/cancelCurriculum", call -> {
            Store.Member m = call.requireLogin();
            for (JsonObject o : rows(store, "curriculumOrders")) {
                if (o.get("memberId").getAsInt() == m.memberId && call.str("uuid").equals(o.get("uuid").getAsString())) {
                    if (!o.get("isCancel").getAsBoolean()) {
                        throw new BackendServer.ApiError(500, "该课程不能取消报名");
                    }
                    o.addProperty("state", "已取消");
                    o.addProperty("buttonStatus", 0);
                    o.addProperty("isPay", false);
                    o.addProperty("isCancel", false);
                    o.addProperty("cancelled", true);
                    return null;
                }
            }
            throw new BackendServer.ApiError(500, "报名记录不存在");
        });
    }

    private static List<JsonObject> rows(Store store, String name) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : store.list(name)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static boolean matches(JsonObject row, String q, String... keys) {
        if (q.isEmpty()) {
            return true;
        }
        for (String k : keys) {
            if (row.has(k) && row.get(k).getAsString().contains(q)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject brief(JsonObject article) {
        JsonObject a = new JsonObject();
        for (String k : new String[]{"uuid", "title", "summary"}) {
            a.add(k, article.get(k));
        }
        return a;
    }

    private static JsonObject one(String key, JsonArray rows) {
        JsonObject o = new JsonObject();
        o.add(key, rows);
        return o;
    }

    private static JsonObject findLecture(Store store, String uuid) throws BackendServer.ApiError {
        for (JsonObject l : rows(store, "lectures")) {
            if (l.get("uuid").getAsString().equals(uuid)) {
                return l;
            }
        }
        throw new BackendServer.ApiError(500, "课程不存在");
    }

    /** A lecture with its remaining places and booking state (for the member, when logged in). */
    private static JsonObject lecture(Store store, JsonObject l, Store.Member m) {
        int booked = 0;
        boolean mine = false;
        for (JsonObject o : rows(store, "curriculumOrders")) {
            if (o.get("curriculumUuid").getAsString().equals(l.get("uuid").getAsString()) && !o.has("cancelled")) {
                booked++;
                mine |= m != null && o.get("memberId").getAsInt() == m.memberId;
            }
        }
        int remaining = Math.max(0, l.get("total").getAsInt() - booked);
        String state = l.has("closed") ? "已结束" : mine ? "已预约" : remaining == 0 ? "名额已满" : "立即预约";
        JsonObject row = l.deepCopy();
        row.addProperty("remaining", String.valueOf(remaining));
        row.addProperty("state", state);
        row.addProperty("bookingState", "立即预约".equals(state) ? 1 : 0);
        return row;
    }
}
