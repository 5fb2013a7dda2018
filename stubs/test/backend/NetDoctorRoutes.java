/*
 * Part of the backend stand-in: the calls of the online doctors (expert and recommended doctors,
 * doctor search, private care, telephone consultation and nursing, light-consultation posts and
 * replies) and the member's own telephone and private-care orders and posts.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

final class NetDoctorRoutes {

    private static final AtomicInteger SEQ = new AtomicInteger(1);
    private static final com.google.gson.Gson GSON = new com.google.gson.Gson();

    private NetDoctorRoutes() {
    }

    static void register(final BackendServer server) {
        final Store store = server.store;

        // Doctors
        server.on("/mobile/v2/net_doctor_list", call -> {
            final String q = call.str("q");
            final String title = call.str("titleCode");
            final String dept = call.str("stdDeptCode");
            return doctors(call, rows(store, "netDoctors", d -> (q.isEmpty() || (s(d, "name") + s(d, "department") + s(d, "hospital") + s(d, "expert")).contains(q))
                    && (title.isEmpty() || title.equals("-1") || title.equals(s(d, "titleCode")))
                    && (dept.isEmpty() || dept.equals("-1") || dept.equals(s(d, "stdDeptCode")))));
        });
        server.on("/mobile/v2/recommend_doctor_list_new", call -> doctors(call, rows(store, "netDoctors", d -> b(d, "recommend"))));
        server.on("/mobile/v2/get_interrogation_doc", call -> doctors(call, rows(store, "netDoctors", d -> b(d, "qa"))));
        server.on("/mobile/v2/standard_department_list", call -> one("departments", store.list("netStdDepartments")));
        server.on("/mobile/v2/doctor_title_list", call -> one("titles", store.list("netDoctorTitles")));
        server.on("/mobile/v2/doctor_detail", call -> doctor(store, call.str("uuid")));

        // Private care
        server.on("/mobile/v2/get_personal_care_type_doctor_list", call -> {
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            JsonArray types = new JsonArray();
            for (JsonElement e : store.list("careTypes")) {
                types.add(careType(e.getAsJsonObject()));
            }
            data.put("personalCareTypeResps", types);
            data.put("doctorResps", rows(store, "netDoctors", d -> b(d, "canNurse")));
            data.put("personalCareDiscountState", call.member != null && call.member.isVip ? "1" : "0");
            return data;
        });
        server.on("/mobile/v2/get_personal_care_dictionary", call -> {
            Store.Member m = call.requireLogin();
            JsonObject type = find(store, "careTypes", "uuid", call.str("uuid"));
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("patientInfo", patient(m));
            if (s(m.profile, "realName").isEmpty() || s(m.profile, "cardId").isEmpty()) {
                throw new BackendServer.ApiError(203, "请先完善个人资料", data);
            }
            data.put("personalCareTypeResp", careType(type));
            data.put("cities", store.list("careCities"));
            return data;
        });
        server.on("/mobile/v2/add_personal_care_order", call -> {
            Store.Member m = call.requireLogin();
            JsonObject type = careType(find(store, "careTypes", "uuid", call.str("personalCareId")));
            if (call.str("address").isEmpty() || call.str("patientCondition").isEmpty()) {
                throw new BackendServer.ApiError(500, "请填写地址和病情");
            }
            JsonObject o = careOrder(store, m, "PC", s(type, "name"), type.get("discountPrice").getAsDouble(), s(type, "beginDate"), s(type, "endDate"));
            put(o, "personalCareId", type.get("uuid").getAsInt(), "address", call.str("address"),
                    "addressCity", call.str("addressCity"), "addressArea", call.str("addressArea"),
                    "patientCondition", call.str("patientCondition"));
            return payOrder(o);
        });

        // Telephone consultation (serviceType 1) and nursing by a doctor (serviceType 2)
        server.on("/mobile/v2/consultation_form", call -> {
            Store.Member m = call.requireLogin();
            JsonObject d = doctor(store, call.str("doctorId"));
            int type = serviceType(call, d);
            JsonObject f = new JsonObject();
            put(f, "doctorName", s(d, "name"), "doctorTitle", s(d, "title"), "departName", s(d, "department"),
                    "hospitalName", s(d, "hospital"), "consultingRange", s(d, "consultingRange"),
                    "TelExperiencePrice", (int) n(d, type == 1 ? "telExperiencePrice" : "nursePrice"),
                    "TelGoldPrice", (int) n(d, type == 1 ? "telGoldPrice" : "nursePrice"),
                    "IsExperience", type == 1 && mine(store, "telOrders", m).isEmpty(),
                    "memberPrice", n(d, type == 1 ? "telPrice" : "nursePrice"));
            JsonArray times = new JsonArray();
            for (String slot : freeSlots(store, d)) {
                JsonObject t = new JsonObject();
                t.addProperty("consultationTimeStr", slot);
                times.add(t);
            }
            f.add("timeList", times);
            put(f, "RealName", s(m.profile, "realName"),
                    "mobileNo", mobile(m),
                    "birthday", s(m.profile, "birthday"), "sex", m.profile.has("sex") ? m.profile.get("sex").getAsInt() : 0);
            return f;
        });
        server.on("/mobile/v2/consultation_submit", call -> {
            Store.Member m = call.requireLogin();
            JsonObject d = doctor(store, call.str("doctorId"));
            int type = serviceType(call, d);
            if (call.str("mobileNo").isEmpty() || call.str("content").isEmpty()) {
                throw new BackendServer.ApiError(500, "请填写手机号和咨询内容");
            }
            synchronized (store) {
                if (type == 2) {
                    String date = call.str("serviceDate");
                    if (date.isEmpty()) {
                        throw new BackendServer.ApiError(500, "请选择服务日期");
                    }
                    JsonObject o = careOrder(store, m, "PN", "私人护理（" + s(d, "name") + "）", n(d, "nursePrice"), date, date);
                    put(o, "doctorId", d.get("uuid").getAsInt(), "mobile", call.str("mobileNo"),
                            "patientCondition", call.str("content"));
                    return payOrder(o);
                }
                String time = call.str("communicateTime");
                if (!freeSlots(store, d).contains(time)) {
                    throw new BackendServer.ApiError(500, "该时段不可预约，请重新选择");
                }
                boolean first = mine(store, "telOrders", m).isEmpty();
                JsonObject o = new JsonObject();
                put(o, "memberId", m.memberId, "uuid", String.valueOf(SEQ.getAndIncrement() + 7000), "orderNo", orderNo("TEL"),
                        "orderType", "tel", "submitTime", now(), "price", n(d, first ? "telExperiencePrice" : "telGoldPrice"),
                        "doctorId", d.get("uuid").getAsInt(), "doctor", s(d, "name"), "doctorTitle", s(d, "title"),
                        "department", s(d, "department"), "hospital", s(d, "hospital"), "bookTime", time, "address", "",
                        "name", s(m.profile, "realName").isEmpty() ? m.loginName : s(m.profile, "realName"),
                        "sex", "1".equals(call.str("sex")) ? "男" : "女", "age", age(call.str("birthday")),
                        "mobile", call.str("mobileNo"), "disease", call.str("content"));
                boolean unpaid = o.get("price").getAsDouble() > 0;
                put(o, "status", unpaid ? "待支付" : "已预约", "buttonStatus", unpaid ? 1 : 2, "showPay", unpaid, "showUndo", true,
                        "showCancel", false, "showMark", false);
                store.list("telOrders").add(o);
                return payOrder(o);
            }
        });

        // The member's telephone orders (and, with t=remote, the remote consultations)
        server.on("/mobile/v2/mcenter_consultation_order_list", call -> {
            Store.Member m = call.requireLogin();
            List<JsonObject> mine = mine(store, "remote".equals(call.str("t")) ? "remoteConsultations" : "telOrders", m);
            Collections.reverse(mine);
            return one("orders", Store.page(mine, call.num("page", 1), call.num("pageSize", 10)));
        });
        server.on("/mobile/v2/mcenter_tel_order_detail", call -> myOrder(store, "telOrders", call));
        server.on("/mobile/cancelConsult", call -> {
            JsonObject o = myOrder(store, "telOrders", call);
            synchronized (store) {
                if (!b(o, "showUndo")) {
                    throw new BackendServer.ApiError(500, "该订单不能取消");
                }
                put(o, "status", "已取消", "buttonStatus", 0, "showPay", false, "showUndo", false, "cancelled", true);
            }
            return null;
        });

        // The member's private-care orders
        server.on("/mobile/v2/my_personal_care_order", call -> {
            Store.Member m = call.requireLogin();
            List<JsonObject> mine = mine(store, "careOrders", m);
            Collections.reverse(mine);
            return Store.page(mine, call.num("page", 1), call.num("pageSize", 10));
        });
        server.on("/mobile/v2/my_dersonal_care_order_detail", call -> myOrder(store, "careOrders", call));
        server.on("/mobile/v2/cancel_my_personal_care_order", call -> {
            JsonObject o = myOrder(store, "careOrders", call);
            synchronized (store) {
                if (!b(o, "canCancel") || call.str("reason").isEmpty()) {
                    throw new BackendServer.ApiError(500, "该订单不能取消");
                }
                put(o, "status", "已取消", "cancelReason", call.str("reason"), "canPay", false, "canCancel", false, "cancelled", true);
            }
            return null;
        });

        // Light consultation: posts and replies
        server.on("/mobile/v2/bbs_section_list", call -> store.list("bbsSections"));
        server.on("/mobile/v2/bbs_status_list", call -> store.list("bbsStatuses"));
        server.on("/mobile/v2/bbs_list", call -> {
            final int code = call.num("code", -1);
            final String status = call.str("replyStatus");
            List<JsonObject> posts = rows(store, "bbsPosts", p -> (code == -1 || p.get("sectionId").getAsInt() == code)
                    && (status.isEmpty() || status.equals("-1") || status.equals(replies(store, p).isEmpty() ? "0" : "1")));
            Collections.reverse(posts);
            JsonArray out = new JsonArray();
            for (JsonElement e : Store.page(posts, call.num("page", 1), call.num("pageSize", 10))) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                p.addProperty("replyCount", replies(store, p).size());
                out.add(p);
            }
            return out;
        });
        server.on("/mobile/v2/bbs_detail", call -> {
            JsonObject p = find(store, "bbsPosts", "uuid", call.str("sid"));
            synchronized (store) {
                p.addProperty("browseCount", p.get("browseCount").getAsInt() + 1);
            }
            List<JsonObject> replies = replies(store, p);
            JsonObject d = p.deepCopy();
            put(d, "sex", "1".equals(s(p, "sex")) ? "男" : "0".equals(s(p, "sex")) ? "女" : "未知", "Age", age(s(p, "birthday")),
                    "replyCount", replies.size(), "imgUrl", "null");
            d.add("replyList", Store.page(replies, call.num("page", 1), call.num("pageSize", 10)));
            return d;
        });
        server.on("/mobile/v2/bbs_reply", call -> {
            Store.Member m = call.requireLogin();
            JsonObject p = find(store, "bbsPosts", "uuid", call.str("bbsId"));
            if (call.str("content").isEmpty()) {
                throw new BackendServer.ApiError(500, "回复内容不能为空");
            }
            JsonObject r = new JsonObject();
            put(r, "uuid", SEQ.getAndIncrement() + 9000, "bbsId", p.get("uuid").getAsInt(), "memberId", m.memberId,
                    "memberAccount", m.loginName, "replyMemType", 1, "content", call.str("content"), "creationDate", now());
            synchronized (store) {
                store.list("bbsReplies").add(r);
            }
            return null;
        });
        server.on("/mobile/v2/bbs_form", call -> {
            Store.Member m = call.requireLogin();
            JsonObject f = new JsonObject();
            f.add("section", store.list("bbsSections"));
            if (m.profile.has("sex")) {
                f.addProperty("sex", m.profile.get("sex").getAsInt());
            }
            if (m.profile.has("birthday")) {
                f.addProperty("birthday", s(m.profile, "birthday"));
            }
            return f;
        });
        server.on("/mobile/v2/bbs_submit", call -> {
            Store.Member m = call.requireLogin();
            if (call.str("title").isEmpty() || call.str("content").isEmpty()) {
                throw new BackendServer.ApiError(500, "请填写标题和病情");
            }
            JsonObject section = find(store, "bbsSections", "code", call.str("sectionId"));
            JsonObject p = new JsonObject();
            put(p, "uuid", SEQ.getAndIncrement() + 8000, "memberId", m.memberId, "memberAccount", m.loginName);
            for (String k : new String[]{"title", "content", "sex", "birthday"}) {
                p.addProperty(k, call.str(k));
            }
            put(p, "sectionId", section.get("code").getAsInt(), "sectionName", s(section, "value"), "creationDate", now(),
                    "browseCount", 0);
            synchronized (store) {
                store.list("bbsPosts").add(p);
            }
            return null;
        });
        // GET with requestParams in the query: type 1 the member's posts, type 2 the posts replied to
        server.on("/mobile/v2/bbs_mylist", call -> {
            Store.Member m = call.requireLogin();
            JsonArray out = new JsonArray();
            List<JsonObject> posts = rows(store, "bbsPosts", p -> true);
            Collections.reverse(posts);
            for (JsonObject p : posts) {
                List<JsonObject> replies = replies(store, p);
                List<JsonObject> mine = new ArrayList<JsonObject>();
                List<JsonObject> others = new ArrayList<JsonObject>();
                for (JsonObject r : replies) {
                    (r.get("memberId").getAsInt() == m.memberId ? mine : others).add(r);
                }
                JsonObject row = new JsonObject();
                row.addProperty("bbsId", String.valueOf(p.get("uuid").getAsInt()));
                row.addProperty("title", s(p, "title"));
                if (call.num("type", 1) == 1 && p.get("memberId").getAsInt() == m.memberId) {
                    put(row, "content", s(p, "content"), "creationTime", s(p, "creationDate"), "newReplyConut", others.size());
                    out.add(row);
                } else if (call.num("type", 1) == 2 && !mine.isEmpty()) {
                    JsonObject last = mine.get(mine.size() - 1);
                    row.addProperty("content", s(last, "content"));
                    row.addProperty("replyTime", s(last, "creationDate"));
                    out.add(row);
                }
            }
            return out;
        });
    }

    private static List<JsonObject> rows(Store store, String name, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        synchronized (store) {
            for (JsonElement e : store.list(name)) {
                if (keep.test(e.getAsJsonObject())) {
                    out.add(e.getAsJsonObject());
                }
            }
        }
        return out;
    }

    private static List<JsonObject> mine(Store store, String name, Store.Member m) {
        return rows(store, name, o -> o.get("memberId").getAsInt() == m.memberId);
    }

    private static JsonObject find(Store store, String name, String key, String value) throws BackendServer.ApiError {
        for (JsonObject o : rows(store, name, r -> s(r, key).equals(value))) {
            return o;
        }
        throw new BackendServer.ApiError(500, "记录不存在");
    }

    private static JsonObject doctor(Store store, String uuid) throws BackendServer.ApiError {
        try {
            return find(store, "netDoctors", "uuid", uuid);
        } catch (BackendServer.ApiError e) {
            throw new BackendServer.ApiError(500, "医生不存在");
        }
    }

    private static Map<String, Object> doctors(BackendServer.Call call, List<JsonObject> rows) {
        return one("doctors", Store.page(rows, call.num("page", 1), call.num("pageSize", 10)));
    }

    private static Map<String, Object> one(String key, Object value) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put(key, value);
        return data;
    }

    /** 1 telephone, 2 nursing; refused when missing or when the doctor does not offer it. */
    private static int serviceType(BackendServer.Call call, JsonObject d) throws BackendServer.ApiError {
        int type = call.num("serviceType", 0);
        if (type != 1 && type != 2) {
            throw new BackendServer.ApiError(500, "服务类型错误");
        }
        if (!b(d, type == 1 ? "canTel" : "canNurse")) {
            throw new BackendServer.ApiError(500, "该医生暂不提供此服务");
        }
        return type;
    }

    /** The doctor's telephone slots that no order has taken yet. */
    private static List<String> freeSlots(Store store, JsonObject d) {
        List<String> free = new ArrayList<String>();
        if (d.has("slots")) {
            for (JsonElement e : d.getAsJsonArray("slots")) {
                free.add(e.getAsString());
            }
        }
        for (JsonObject o : rows(store, "telOrders", o -> o.get("doctorId").getAsInt() == d.get("uuid").getAsInt() && !"已取消".equals(s(o, "status")))) {
            free.remove(s(o, "bookTime"));
        }
        return free;
    }

    private static JsonObject careType(JsonObject type) {
        JsonObject t = type.deepCopy();
        Calendar c = Calendar.getInstance();
        t.addProperty("beginDate", day(c.getTime()));
        c.add(Calendar.DATE, type.get("days").getAsInt());
        t.addProperty("endDate", day(c.getTime()));
        return t;
    }

    private static JsonObject patient(Store.Member m) {
        JsonObject p = new JsonObject();
        put(p, "realName", s(m.profile, "realName"), "sex", m.profile.has("sex") ? m.profile.get("sex").getAsInt() : 0,
                "birthday", s(m.profile, "birthday"),
                "mobileNo", mobile(m),
                "cardId", s(m.profile, "cardId"));
        return p;
    }

    /** A private-care order (MyNurseModel keys), stored unpaid. */
    private static JsonObject careOrder(Store store, Store.Member m, String prefix, String name, double price, String begin, String end) {
        JsonObject o = new JsonObject();
        put(o, "memberId", m.memberId, "uuid", SEQ.getAndIncrement() + 6000, "orderNo", orderNo(prefix), "orderTyp", name,
                "price", String.valueOf(price), "createDate", now(), "begin", begin, "end", end,
                "status", price > 0 ? "待支付" : "已预约", "canPay", price > 0, "canCancel", true, "canRefund", false,
                "servicedTimes", 0);
        o.add("personalCareRecords", new JsonArray());
        put(o, "userName", s(m.profile, "realName"),
                "sex", m.profile.has("sex") ? (m.profile.get("sex").getAsInt() == 1 ? "男" : "女") : "",
                "age", age(s(m.profile, "birthday")),
                "mobile", mobile(m),
                "cardId", s(m.profile, "cardId"), "address", s(m.profile, "address"));
        synchronized (store) {
            store.list("careOrders").add(o);
        }
        return o;
    }

    private static JsonObject payOrder(JsonObject o) {
        JsonObject p = new JsonObject();
        p.addProperty("orderNo", s(o, "orderNo"));
        p.addProperty("price", o.get("price").getAsDouble());
        return p;
    }

    private static JsonObject myOrder(Store store, String name, BackendServer.Call call) throws BackendServer.ApiError {
        Store.Member m = call.requireLogin();
        JsonObject o = find(store, name, "uuid", call.str("uuid"));
        if (o.get("memberId").getAsInt() != m.memberId) {
            throw new BackendServer.ApiError(500, "记录不存在");
        }
        return o;
    }

    private static List<JsonObject> replies(Store store, JsonObject post) {
        return rows(store, "bbsReplies", r -> r.get("bbsId").getAsInt() == post.get("uuid").getAsInt());
    }

    private static String age(String birthday) {
        try {
            Calendar b = Calendar.getInstance();
            b.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(birthday));
            Calendar now = Calendar.getInstance();
            int years = now.get(Calendar.YEAR) - b.get(Calendar.YEAR);
            return String.valueOf(now.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR) ? years - 1 : years);
        } catch (ParseException e) {
            return "未知";
        }
    }

    private static String orderNo(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + SEQ.getAndIncrement();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String day(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd").format(d);
    }

    /** Adds the key, value pairs to o. */
    private static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    private static String mobile(Store.Member m) {
        return s(m.profile, "mobileNo").isEmpty() ? m.phone : s(m.profile, "mobileNo");
    }

    private static String s(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static boolean b(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    private static double n(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsDouble() : 0;
    }
}
