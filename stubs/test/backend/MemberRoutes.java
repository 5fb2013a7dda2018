/*
 * Part of the backend stand-in: the member centre's calls (member summary and new-message flags,
 * avatar upload, profile read and edit, completing the profile, password change, the daily health
 * record and its month view, health-tracking messages and my messages).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class MemberRoutes {

    /** The values of a day's health record, as the record screen sends and the readers read them. */
    private static final String[] RECORD_KEYS = {"weight", "bloodSugar", "systolic", "diastolic", "pulse", "sackTime", "calories"};

    private MemberRoutes() {
    }

    static void register(final BackendServer server) {
        final Store store = server.store;
        // Seed rows name their member by login name; the ids follow the order of the seed files.
        for (String name : new String[]{"vipTerms", "memberMessages", "runningRecords"}) {
            for (JsonElement e : store.list(name)) {
                JsonObject r = e.getAsJsonObject();
                if (!r.has("memberId") && r.has("loginName")) {
                    r.addProperty("memberId", store.member(r.get("loginName").getAsString()).memberId);
                }
            }
        }
        server.on("/mobile/userCenter", call -> {
            Store.Member m = call.requireLogin();
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("memberId", m.memberId);
            data.put("memberAccount", displayName(m));
            data.put("realName", text(m.profile, "realName"));
            data.put("memberLevel", m.isVip ? "1" : "0");
            data.put("roleName", m.isVip ? "VIP会员" : "普通会员");
            String expire = "";
            for (JsonObject t : rows(store, "vipTerms", m)) {
                expire = t.get("expireDate").getAsString();
            }
            data.put("expireDate", m.isVip ? expire : "");
            data.put("avatar", text(m.profile, "avatar"));
            return data;
        });
        server.on("/mobile/v2/check_order_tag", call -> {
            Store.Member m = call.requireLogin();
            boolean follow = false;
            boolean mine = false;
            for (JsonObject r : rows(store, "memberMessages", m)) {
                if (!r.has("read") || !r.get("read").getAsBoolean()) {
                    follow |= r.get("type").getAsInt() == 1;
                    mine |= r.get("type").getAsInt() == 2;
                }
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("healthFollow", follow);
            data.put("myMessage", mine);
            return data;
        });
        server.on("/mobile/changeIcon", call -> {
            Store.Member m = call.requireLogin();
            byte[] image = call.files.get("attachment0");
            if (image == null || image.length == 0) {
                throw new BackendServer.ApiError(500, "请选择头像图片");
            }
            String path = BackendServer.API + "/avatar/" + m.memberId + "_" + System.nanoTime() + ".jpg";
            store.files.put(path, image);
            m.profile.addProperty("avatar", "http://127.0.0.1:" + BackendServer.PORT + path);
            return null;
        });
        server.on("/mobile/userInfo", call -> {
            Store.Member m = call.requireLogin();
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("uuid", String.valueOf(m.memberId));
            data.put("userName", displayName(m));
            data.put("name", text(m.profile, "realName"));
            data.put("sex", text(m.profile, "sex"));
            data.put("birthday", text(m.profile, "birthday"));
            data.put("mobile", text(m.profile, "mobileNo").isEmpty() ? m.phone : text(m.profile, "mobileNo"));
            data.put("email", m.email);
            data.put("address", text(m.profile, "address"));
            data.put("idcard", text(m.profile, "cardId"));
            data.put("canUpdate", !locked(m));
            return data;
        });
        server.on("/mobile/editUserInfo", call -> {
            Store.Member m = call.requireLogin();
            if (!call.str("uuid").equals(String.valueOf(m.memberId))) {
                throw new BackendServer.ApiError(500, "只能修改自己的资料");
            }
            if (call.str("nickname").isEmpty()) {
                throw new BackendServer.ApiError(500, "昵称不能为空");
            }
            if (!locked(m)) {
                m.profile.addProperty("realName", call.str("name"));
                m.profile.addProperty("cardId", call.str("idcard"));
            }
            m.profile.addProperty("nickname", call.str("nickname"));
            if (!call.str("sex").isEmpty()) {
                m.profile.addProperty("sex", call.num("sex", 1));
            }
            m.profile.addProperty("birthday", call.str("birthday"));
            m.profile.addProperty("address", call.str("address"));
            return null;
        });
        server.on("/mobile/v2/patient_baseInfo_save", call -> {
            Store.Member m = call.requireLogin();
            for (String key : new String[]{"realName", "cardId", "mobileNo", "birthday"}) {
                if (call.str(key).isEmpty()) {
                    throw new BackendServer.ApiError(500, "资料不完整");
                }
                m.profile.addProperty(key, call.str(key));
            }
            m.profile.addProperty("sex", call.num("sex", 1));
            m.profile.addProperty("address", call.str("address"));
            return null;
        });
        server.on("/mobile/modifyPassword", call -> {
            Store.Member m = call.requireLogin();
            if (!m.password.equalsIgnoreCase(call.str("password"))) {
                throw new BackendServer.ApiError(500, "原密码错误");
            }
            if (call.str("newPassword").isEmpty()) {
                throw new BackendServer.ApiError(500, "新密码不能为空");
            }
            m.password = call.str("newPassword");
            return null;
        });
        server.on("/mobile/updateRunningRecord", call -> {
            Store.Member m = call.requireLogin();
            int uuid = call.num("uuid", 0);
            JsonObject row = null;
            int next = 1;
            for (JsonElement e : store.list("runningRecords")) {
                JsonObject r = e.getAsJsonObject();
                if (r.has("uuid")) {
                    next = Math.max(next, r.get("uuid").getAsInt() + 1);
                    if (uuid > 0 && r.get("uuid").getAsInt() == uuid && r.get("memberId").getAsInt() == m.memberId) {
                        row = r;
                    }
                }
            }
            if (uuid > 0 && row == null) {
                throw new BackendServer.ApiError(500, "记录不存在");
            }
            if (row == null) {
                row = new JsonObject();
                row.addProperty("uuid", next);
                row.addProperty("memberId", m.memberId);
                row.addProperty("sdate", call.str("sdate").isEmpty() ? new SimpleDateFormat("yyyy-MM-dd").format(new Date()) : call.str("sdate"));
                store.list("runningRecords").add(row);
            }
            for (String k : RECORD_KEYS) {
                if (call.params.has(k)) {
                    row.addProperty(k, call.str(k));
                }
            }
            return null;
        });
        server.on("/mobile/getMonthHeathIndex", call -> {
            Store.Member m = call.requireLogin();
            Map<String, JsonObject> days = new TreeMap<String, JsonObject>();
            for (JsonObject r : rows(store, "runningRecords", m)) {
                String date = r.get("sdate").getAsString();
                if (!date.startsWith(call.str("month") + "-")) {
                    continue;
                }
                JsonObject day = days.get(date);
                if (day == null) {
                    day = new JsonObject();
                    day.addProperty("sdate", date);
                    days.put(date, day);
                }
                if (r.has("uuid")) {
                    day.addProperty("uuid", r.get("uuid").getAsInt());
                }
                for (String k : RECORD_KEYS) {
                    if (r.has(k) && !r.get(k).getAsString().isEmpty()) {
                        day.addProperty(k, r.get(k).getAsString());
                    }
                }
            }
            return new ArrayList<JsonObject>(days.values());
        });
        server.on("/mobile/v2/mcenter_message_list", call -> {
            Store.Member m = call.requireLogin();
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonObject r : rows(store, "memberMessages", m)) {
                boolean sameService = call.str("serviceList").isEmpty() || call.str("serviceList").equals(text(r, "serviceList"));
                if (r.get("type").getAsInt() == call.num("type", 2) && sameService) {
                    found.add(r);
                }
            }
            found.sort((a, b) -> b.get("createTime").getAsString().compareTo(a.get("createTime").getAsString()));
            JsonArray page = Store.page(found, call.num("page", 1), call.num("pageSize", 10));
            JsonArray messages = new JsonArray();
            for (JsonElement e : page) {
                JsonObject r = e.getAsJsonObject();
                r.addProperty("read", true);
                JsonObject out = new JsonObject();
                for (String k : new String[]{"uuid", "title", "content", "createTime"}) {
                    out.add(k, r.get(k));
                }
                messages.add(out);
            }
            JsonObject data = new JsonObject();
            data.add("messages", messages);
            data.addProperty("total", found.size());
            return data;
        });
        server.on("/mobile/v2/delete_messages", call -> {
            Store.Member m = call.requireLogin();
            List<String> ids = Arrays.asList(call.str("ids").split(","));
            JsonArray all = store.list("memberMessages");
            int removed = 0;
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject r = all.get(i).getAsJsonObject();
                if (r.get("memberId").getAsInt() == m.memberId && ids.contains(r.get("uuid").getAsString())) {
                    all.remove(i);
                    removed++;
                }
            }
            if (removed == 0) {
                throw new BackendServer.ApiError(500, "请选择要删除的消息");
            }
            return null;
        });
        server.on("/mobile/healthTrackingDetail", call -> {
            Store.Member m = call.requireLogin();
            for (JsonObject r : rows(store, "memberMessages", m)) {
                if (r.get("uuid").getAsInt() == call.num("uuid", -1) && r.get("type").getAsInt() == 1) {
                    r.addProperty("read", true);
                    Map<String, Object> data = new LinkedHashMap<String, Object>();
                    data.put("detail", r.get("content").getAsString());
                    data.put("date", r.get("createTime").getAsString());
                    return data;
                }
            }
            throw new BackendServer.ApiError(500, "该健康跟踪记录不存在");
        });
    }

    /** The rows of a collection that belong to the member. */
    private static List<JsonObject> rows(Store store, String name, Store.Member m) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : store.list(name)) {
            if (e.getAsJsonObject().get("memberId").getAsInt() == m.memberId) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** The name the app shows for the member: the nickname once set, else the login name. */
    private static String displayName(Store.Member m) {
        return text(m.profile, "nickname").isEmpty() ? m.loginName : text(m.profile, "nickname");
    }

    /** Real name and ID card can no longer be changed once both are on file. */
    private static boolean locked(Store.Member m) {
        return !text(m.profile, "realName").isEmpty() && !text(m.profile, "cardId").isEmpty();
    }
}
