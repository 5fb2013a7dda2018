// Part of the backend stand-in: hospitals, departments, doctors and their schedules, appointments, remote consultations and referrals.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class IllTreatRoutes {

    private IllTreatRoutes() {
    }

    static void register(final BackendServer server) {
        final Store store = server.store;
        server.on("/mobile/v2/area_list", call -> wrap("provinces", store.list("provinces")));
        server.on("/mobile/v2/hospital_level_list", call -> wrap("levels", store.list("hospitalLevels")));
        server.on("/mobile/v2/outpatient_type_list", call -> wrap("types", store.list("outpatientTypes")));
        server.on("/mobile/v2/hospital_list", call -> hospitals(store, call, "canAppoint"));
        server.on("/mobile/v2/transfer_hospital_list", call -> hospitals(store, call, "canReferral"));
        server.on("/mobile/v2/search_list", call -> {
            String q = call.str("q");
            String catalog = call.str("catalog");
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject d : rows(store, "departments", r -> true)) {
                if (!catalog.equals("hospital") && d.get("name").getAsString().contains(q)) {
                    JsonObject hos = find(store, "hospitals", d.get("hospitalId").getAsInt());
                    rows.add(searchRow(d, "department", d.get("name").getAsString(), hos.get("name").getAsString(), doctorCount(store, "deptId", d)));
                }
            }
            for (JsonObject h : rows(store, "hospitals", r -> true)) {
                if (!catalog.equals("department") && h.get("name").getAsString().contains(q)) {
                    rows.add(searchRow(h, "hospital", h.get("name").getAsString(), h.get("level").getAsString(), doctorCount(store, "hospitalId", h)));
                }
            }
            return wrap("searchlist", Store.page(rows, call.num("page", 1), call.num("pageSize", 10)));
        });
        server.on("/mobile/v2/hospital_detail_with_departments", call -> {
            JsonObject h = need(store, "hospitals", call.num("uuid", -1), "医院不存在");
            JsonObject out = h.deepCopy();
            Map<String, JsonObject> groups = new LinkedHashMap<String, JsonObject>();
            for (JsonObject d : rows(store, "departments", r -> r.get("hospitalId").getAsInt() == h.get("uuid").getAsInt())) {
                JsonObject g = groups.get(d.get("group").getAsString());
                if (g == null) {
                    g = new JsonObject();
                    g.addProperty("name", d.get("group").getAsString());
                    g.addProperty("code", d.get("group").getAsString());
                    g.addProperty("totalDoctorCount", 0);
                    g.add("children", new JsonArray());
                    groups.put(d.get("group").getAsString(), g);
                }
                JsonObject child = new JsonObject();
                child.addProperty("uuid", d.get("uuid").getAsInt());
                child.addProperty("code", d.get("code").getAsString());
                child.addProperty("name", d.get("name").getAsString());
                child.addProperty("appointDoctorCount", doctorCount(store, "deptId", d));
                g.getAsJsonArray("children").add(child);
                g.addProperty("totalDoctorCount", g.get("totalDoctorCount").getAsInt() + rows(store, "doctors", r -> r.get("deptId").equals(d.get("uuid"))).size());
            }
            JsonArray departments = new JsonArray();
            groups.values().forEach(departments::add);
            out.add("departments", departments);
            return out;
        });
        server.on("/mobile/v2/hospital_department_list", call -> {
            int hid = call.num("hid", -1);
            String flag = new String[]{"", "canAppoint", "canReferral", "canConsultation"}[Math.max(0, Math.min(3, call.num("target", -1)))];
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject d : rows(store, "departments", r -> r.get("hospitalId").getAsInt() == hid && (flag.isEmpty() || r.get(flag).getAsBoolean()))) {
                JsonObject row = d.deepCopy();
                row.addProperty("appointDoctorCount", String.valueOf(doctorCount(store, "deptId", d)));
                rows.add(row);
            }
            return wrap("departments", Store.page(rows, call.num("page", 1), call.num("pageSize", 10)));
        });
        server.on("/mobile/v2/appoint_doctor_list", call -> {
            int hid = call.num("hid", -1);
            int did = call.num("did", -1);
            String op = call.str("opTypeCode");
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject d : rows(store, "doctors", r -> r.get("hospitalId").getAsInt() == hid && (did == -1 || r.get("deptId").getAsInt() == did)
                    && (op.isEmpty() || op.equals("-1") || r.get("opTypeCode").getAsString().equals(op)))) {
                rows.add(doctorRow(store, d));
            }
            return wrap("doctors", Store.page(rows, call.num("page", 1), call.num("pageSize", 10)));
        });
        server.on("/mobile/v2/department_detail_with_doctors", call -> {
            JsonObject d = need(store, "departments", call.num("uuid", -1), "科室不存在");
            JsonObject h = find(store, "hospitals", d.get("hospitalId").getAsInt());
            JsonObject out = d.deepCopy();
            out.addProperty("hospitalName", h.get("name").getAsString());
            out.addProperty("imgUrl", "");
            out.addProperty("remoteConsulPrice", h.get("remoteConsulPrice").getAsString());
            out.addProperty("remoteReferralPrice", h.get("remoteReferralPrice").getAsString());
            JsonArray doctors = new JsonArray();
            for (JsonObject doc : rows(store, "doctors", r -> r.get("deptId").equals(d.get("uuid")))) {
                doctors.add(doctorRow(store, doc));
            }
            out.add("doctorDtos", doctors);
            return out;
        });
        server.on("/mobile/v2/doctor_detail_with_scheduling", call -> {
            JsonObject doc = find(store, "doctors", call.num("uuid", -1));
            JsonObject out = doc != null ? doctorRow(store, doc) : netDoctorRow(need(store, "netDoctors", call.num("uuid", -1), "医生不存在"));
            JsonArray schedule = new JsonArray();
            for (int day = 1; day <= 7; day++) {
                JsonArray books = new JsonArray();
                for (JsonObject slot : slots(store, out.get("uuid").getAsInt(), day)) {
                    JsonObject b = new JsonObject();
                    for (String k : new String[]{"uuid", "period", "startTime", "endTime", "opType", "price"}) {
                        b.addProperty(k, slot.get(k).getAsString());
                    }
                    b.addProperty("bookStatus", bookStatus(store, slot));
                    books.add(b);
                }
                if (books.size() > 0) {
                    JsonObject s = new JsonObject();
                    s.addProperty("date", date(day));
                    s.add("booklist", books);
                    schedule.add(s);
                }
            }
            out.add("schedule", schedule);
            return out;
        });
        server.on("/mobile/v2/appoint_form", call -> {
            Store.Member m = call.requireLogin();
            JsonObject slot = need(store, "slots", call.num("sId", -1), "该时段不存在");
            requireProfile(m);
            JsonObject doc = find(store, "doctors", slot.get("doctorId").getAsInt());
            JsonObject out = new JsonObject();
            out.addProperty("doctorName", doc.get("name").getAsString());
            out.addProperty("hospitalName", find(store, "hospitals", doc.get("hospitalId").getAsInt()).get("name").getAsString());
            out.addProperty("schedulingStr", date(slot.get("day").getAsInt()) + slot.get("period").getAsString() + " " + slot.get("startTime").getAsString() + "-" + slot.get("endTime").getAsString());
            out.addProperty("payType", 2);
            for (String k : new String[]{"realName", "mobileNo", "cardId", "birthday"}) {
                out.addProperty(k, profile(m, k));
            }
            out.addProperty("sex", m.profile.has("sex") ? m.profile.get("sex").getAsInt() : 1);
            out.add("allowCardList", store.list("appointCards"));
            return out;
        });
        server.on("/mobile/v2/appoint_submit", call -> {
            Store.Member m = call.requireLogin();
            JsonObject slot = need(store, "slots", call.num("sId", -1), "该时段不存在");
            requireProfile(m);
            if (bookStatus(store, slot) != 1) {
                throw new BackendServer.ApiError(500, bookStatus(store, slot) == 0 ? "该时段已约满" : "该时段已停诊");
            }
            if (call.str("vtp").isEmpty() || call.str("crdo").isEmpty()) {
                throw new BackendServer.ApiError(500, "请选择就诊凭证");
            }
            JsonObject doc = find(store, "doctors", slot.get("doctorId").getAsInt());
            double price = Double.parseDouble(slot.get("price").getAsString());
            JsonObject row = order(m, "GH");
            row.addProperty("sId", slot.get("uuid").getAsInt());
            row.addProperty("price", price);
            row.addProperty("doctor", doc.get("name").getAsString());
            row.addProperty("hospital", find(store, "hospitals", doc.get("hospitalId").getAsInt()).get("name").getAsString());
            row.addProperty("appointmentDate", now());
            row.addProperty("diagnoseDate", date(slot.get("day").getAsInt()) + " " + slot.get("period").getAsString());
            row.addProperty("isPay", price > 0 ? "1" : "0");
            row.addProperty("state", price > 0 ? "待付款" : "预约成功");
            row.addProperty("buttonStatus", price > 0 ? 1 : 2);
            row.addProperty("paymentOfBooking", price > 0 ? "在线支付" : "免费");
            row.addProperty("isCancel", true);
            row.addProperty("vtp", call.str("vtp"));
            row.addProperty("crdo", call.str("crdo"));
            store.list("appointments").add(row);
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("orderNo", row.get("orderNo").getAsString());
            data.put("price", price);
            return data;
        });
        server.on("/mobile/v2/my_outpatient_appointment", call -> wrap("orders", mine(store, "appointments", call)));
    }

    /** The hospital list of appointments or referrals: by level and area code (province, city or district), paged. */
    private static Object hospitals(Store store, BackendServer.Call call, String flag) {
        String level = call.str("levelCode");
        String area = call.str("areaCode");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject h : rows(store, "hospitals", r -> r.get(flag).getAsBoolean()
                && (level.isEmpty() || level.equals("-1") || r.get("levelCode").getAsString().equals(level))
                && (area.isEmpty() || area.equals("-1") || area.equals(r.get("provinceCode").getAsString())
                || area.equals(r.get("cityCode").getAsString()) || area.equals(r.get("districtCode").getAsString())))) {
            JsonObject row = h.deepCopy();
            row.addProperty("appointDoctorCount", doctorCount(store, "hospitalId", h));
            rows.add(row);
        }
        return wrap("hospitals", Store.page(rows, call.num("page", 1), call.num("pageSize", 10)));
    }

    private static JsonObject searchRow(JsonObject src, String catalog, String title, String desc, int doctors) {
        JsonObject row = new JsonObject();
        row.addProperty("uuid", src.get("uuid").getAsInt());
        row.addProperty("title", title);
        row.addProperty("desc", desc);
        row.addProperty("sub_desc", doctors + "位医生可预约");
        row.addProperty("catalog", catalog);
        for (String k : new String[]{"canAppoint", "canConsultation", "canReferral"}) {
            row.addProperty(k, src.get(k).getAsBoolean());
        }
        row.addProperty("canHealthCheck", src.has("canHealthCheck") && src.get("canHealthCheck").getAsBoolean());
        return row;
    }

    private static JsonObject doctorRow(Store store, JsonObject doc) {
        JsonObject row = doc.deepCopy();
        row.addProperty("department", find(store, "departments", doc.get("deptId").getAsInt()).get("name").getAsString());
        row.addProperty("hospital", find(store, "hospitals", doc.get("hospitalId").getAsInt()).get("name").getAsString());
        return row;
    }

    /** An online doctor as the doctor page reads it: the services and prices its seed row gives, none where it gives none. */
    private static JsonObject netDoctorRow(JsonObject doc) {
        JsonObject row = doc.deepCopy();
        for (String k : new String[]{"canAppoint", "canConsultation", "canTel", "canNurse"}) {
            row.addProperty(k, doc.has(k) && doc.get(k).getAsBoolean());
        }
        row.addProperty("bbsOpen", doc.has("qa") && doc.get("qa").getAsBoolean());
        for (String[] k : new String[][]{{"remoteConsulPrice", "consultationPrice"}, {"telPrice", "telPrice"}, {"nursePrice", "nursePrice"}}) {
            row.addProperty(k[0], doc.has(k[1]) ? doc.get(k[1]).getAsString() : "0");
        }
        row.addProperty("imgUrl", doc.has("imgUrl") ? doc.get("imgUrl").getAsString() : "");
        return row;
    }

    private static int doctorCount(Store store, String key, JsonObject of) {
        return rows(store, "doctors", r -> r.get(key).equals(of.get("uuid")) && r.get("canAppoint").getAsBoolean()).size();
    }

    private static List<JsonObject> slots(Store store, int doctorId, int day) {
        return rows(store, "slots", r -> r.get("doctorId").getAsInt() == doctorId && r.get("day").getAsInt() == day);
    }

    /** 1 bookable, 0 full (as many appointments as places), -1 stopped: as the slot adapter reads it. */
    private static int bookStatus(Store store, JsonObject slot) {
        if (slot.get("stopped").getAsBoolean()) {
            return -1;
        }
        int booked = rows(store, "appointments", r -> r.get("sId").equals(slot.get("uuid"))).size();
        return booked >= slot.get("total").getAsInt() ? 0 : 1;
    }

    /** Code 203 with the member's data when the profile lacks what a form needs. */
    static void requireProfile(Store.Member m) throws BackendServer.ApiError {
        for (String k : new String[]{"realName", "cardId", "birthday", "mobileNo"}) {
            if (profile(m, k).isEmpty()) {
                JsonObject data = new JsonObject();
                for (String key : new String[]{"realName", "cardId", "birthday", "mobileNo", "address"}) {
                    data.addProperty(key, profile(m, key));
                }
                data.addProperty("sex", m.profile.has("sex") ? m.profile.get("sex").getAsInt() : 1);
                throw new BackendServer.ApiError(203, "请先完善个人资料", data);
            }
        }
    }

    static String profile(Store.Member m, String key) {
        JsonElement e = m.profile.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static JsonObject order(Store.Member m, String prefix) {
        JsonObject row = new JsonObject();
        String no = prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (int) (System.nanoTime() % 1000);
        row.addProperty("memberId", m.memberId);
        row.addProperty("orderNo", no);
        row.addProperty("uuid", no);
        return row;
    }

    /** The member's rows of a collection, newest first, paged by page/pageSize. */
    static List<JsonObject> mineAll(Store store, String name, Store.Member m) {
        List<JsonObject> rows = rows(store, name, r -> r.get("memberId").getAsInt() == m.memberId);
        Collections.reverse(rows);
        return rows;
    }

    static JsonArray mine(Store store, String name, BackendServer.Call call) throws BackendServer.ApiError {
        return Store.page(mineAll(store, name, call.requireLogin()), call.num("page", 1), call.num("pageSize", 10));
    }

    static List<JsonObject> rows(Store store, String name, Predicate<JsonObject> keep) {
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

    static JsonObject find(Store store, String name, int uuid) {
        List<JsonObject> found = rows(store, name, r -> r.get("uuid").getAsInt() == uuid);
        return found.isEmpty() ? null : found.get(0);
    }

    static JsonObject need(Store store, String name, int uuid, String msg) throws BackendServer.ApiError {
        JsonObject o = find(store, name, uuid);
        if (o == null) {
            throw new BackendServer.ApiError(500, msg);
        }
        return o;
    }

    static JsonObject wrap(String key, JsonArray rows) {
        JsonObject o = new JsonObject();
        o.add(key, rows);
        return o;
    }

    /** Today plus some days, yyyy-MM-dd. */
    static String date(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
