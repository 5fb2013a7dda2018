/*
 * Part of the backend stand-in: the check-up packages (suite lists with their filters, categories,
 * price ranges, a suite's page, the booking form and submit) and the member's check-up orders.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CheckupRoutes {

    private static int orders;

    private CheckupRoutes() {
    }

    static void register(final BackendServer server) {
        final Store store = server.store;
        server.on("/mobile/v2/health_suite_list", call -> {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonElement e : store.list("suites")) {
                JsonObject s = full(store, e.getAsJsonObject());
                if (matches(store, s, call)) {
                    rows.add(s);
                }
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("suites", Store.page(rows, call.num("page", 1), call.num("pageSize", 10)));
            return data;
        });
        server.on("/mobile/v2/suite_category_list", call -> store.list("suiteCategories"));
        server.on("/mobile/v2/health_suite_search_price_list", call -> {
            JsonArray prices = new JsonArray();
            for (JsonElement e : store.list("suitePrices")) {
                JsonObject p = new JsonObject();
                p.add("code", e.getAsJsonObject().get("code"));
                p.add("value", e.getAsJsonObject().get("value"));
                prices.add(p);
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("prices", prices);
            return data;
        });
        server.on("/mobile/v2/health_suite_detail", call -> suite(store, call.str("uuid")));
        server.on("/mobile/v2/health_suite_form", call -> {
            Store.Member m = call.requireLogin();
            JsonObject s = suite(store, call.str("suiteId"));
            if (!call.str("hosId").equals(str(s, "hospitalID"))) {
                throw new BackendServer.ApiError(500, "该医院没有此套餐");
            }
            JsonObject p = m.profile;
            if (str(p, "realName").isEmpty() || str(p, "cardId").isEmpty() || str(p, "mobileNo").isEmpty()) {
                throw new BackendServer.ApiError(203, "请先完善个人信息", p);
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            for (String k : new String[]{"realName", "sex", "mobileNo", "cardId", "birthday"}) {
                data.put(k, p.get(k));
            }
            data.put("hospitalName", str(s, "hospital"));
            data.put("medicalName", str(s, "name"));
            data.put("minDate", day(1));
            data.put("memberPrice", single(s));
            data.put("Price", num(s, "price"));
            data.put("payType", single(s) > 0 ? 2 : 1);
            JsonArray cards = new JsonArray();
            for (JsonElement e : store.list("memberCards")) {
                if (e.getAsJsonObject().get("memberId").getAsInt() == m.memberId) {
                    cards.add(e);
                }
            }
            JsonObject id = new JsonObject();
            id.addProperty("cardType", 9);
            id.addProperty("cardName", "身份证");
            id.addProperty("cardNo", str(p, "cardId"));
            cards.add(id);
            data.put("allowCardList", cards);
            return data;
        });
        server.on("/mobile/v2/health_suite_submit", call -> {
            Store.Member m = call.requireLogin();
            JsonObject s = suite(store, call.str("suiteId"));
            if (!call.str("hosId").equals(str(s, "hospitalID"))) {
                throw new BackendServer.ApiError(500, "该医院没有此套餐");
            }
            if (call.str("crdo").isEmpty()) {
                throw new BackendServer.ApiError(500, "证件号不能为空");
            }
            Date date;
            try {
                date = new SimpleDateFormat("yyyy-M-d").parse(call.str("date"));
            } catch (ParseException e) {
                throw new BackendServer.ApiError(500, "请选择体检日期");
            }
            if (new SimpleDateFormat("yyyy-MM-dd").format(date).compareTo(day(1)) < 0) {
                throw new BackendServer.ApiError(500, "体检日期不能早于" + day(1));
            }
            int count = call.num("reservationCount", 1);
            int limit = store.seed.getAsJsonObject("configuration").getAsJsonObject("model_examination").get("examination_count_limit").getAsInt();
            if (count < 1 || count > limit) {
                throw new BackendServer.ApiError(500, "预约人数必须是1~" + limit + "之间");
            }
            double total = count == 1 ? single(s) : num(s, "price") * count;
            JsonObject o = new JsonObject();
            synchronized (CheckupRoutes.class) {
                orders++;
                o.addProperty("uuid", "S" + orders);
                o.addProperty("orderNo", "TJ" + System.currentTimeMillis() + orders);
            }
            o.addProperty("memberId", m.memberId);
            o.addProperty("suiteId", num(s, "uuid"));
            o.addProperty("hospitalName", str(s, "hospital"));
            o.addProperty("medicalName", str(s, "name"));
            o.addProperty("medicalTime", new SimpleDateFormat("yyyy-MM-dd").format(date));
            o.addProperty("voucherType", "9".equals(call.str("vtp")) ? "身份证" : "就诊卡");
            o.addProperty("craID", call.str("crdo"));
            o.addProperty("usePeople", str(s, "suitable"));
            o.addProperty("name", str(m.profile, "realName"));
            o.addProperty("mobile", str(m.profile, "mobileNo"));
            o.addProperty("submitTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            o.addProperty("reservationCount", count);
            o.addProperty("price", total);
            o.addProperty("payType", total > 0 ? "在线支付" : "免费");
            o.addProperty("showPay", total > 0);
            o.addProperty("showCanel", true);
            o.addProperty("status", total > 0 ? "待付款" : "未使用");
            o.addProperty("buttonStatus", total > 0 ? 1 : 2);
            store.list("suiteOrders").add(o);
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("orderNo", o.get("orderNo").getAsString());
            data.put("totalPrice", total);
            return data;
        });
        server.on("/mobile/v2/mcenter_suite_order_list", call -> {
            Store.Member m = call.requireLogin();
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonElement e : store.list("suiteOrders")) {
                if (e.getAsJsonObject().get("memberId").getAsInt() == m.memberId) {
                    rows.add(e.getAsJsonObject());
                }
            }
            Collections.reverse(rows);
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("orders", Store.page(rows, call.num("page", 1), call.num("pageSize", 10)));
            return data;
        });
    }

    /** A suite row with its hospital's name, level, area, address and introduction (the row's own keys win). */
    private static JsonObject full(Store store, JsonObject row) {
        JsonObject s = row.deepCopy();
        for (JsonElement e : store.list("suiteHospitals")) {
            if (e.getAsJsonObject().get("hospitalID").getAsString().equals(str(s, "hospitalID"))) {
                for (Map.Entry<String, JsonElement> h : e.getAsJsonObject().entrySet()) {
                    if (!s.has(h.getKey())) {
                        s.add(h.getKey(), h.getValue());
                    }
                }
            }
        }
        return s;
    }

    private static JsonObject suite(Store store, String uuid) throws BackendServer.ApiError {
        for (JsonElement e : store.list("suites")) {
            if (str(e.getAsJsonObject(), "uuid").equals(uuid)) {
                return full(store, e.getAsJsonObject());
            }
        }
        throw new BackendServer.ApiError(500, "套餐不存在");
    }

    /**
     * Every key the lists send: "", "-1" and an absent key mean any; a row without the key matches
     * only "any". An area code (province, city or district) takes the districts under it.
     */
    private static boolean matches(Store store, JsonObject s, BackendServer.Call call) {
        String q = call.str("q");
        if (!q.isEmpty() && !(str(s, "name").contains(q) || str(s, "hospital").contains(q) || str(s, "suitable").contains(q))) {
            return false;
        }
        String area = call.str("areaCode");
        if (any(area) && !str(s, "areaCode").startsWith(area.replaceAll("0+$", ""))) {
            return false;
        }
        if (any(call.str("levelCode")) && !call.str("levelCode").equals(str(s, "levelCode"))) {
            return false;
        }
        if (any(call.str("suiteTypeCode")) && !call.str("suiteTypeCode").equals(str(s, "suiteTypeCode"))) {
            return false;
        }
        if (call.num("hid", -1) > 0 && !call.str("hid").equals(str(s, "hospitalID"))) {
            return false;
        }
        if (call.num("isGoldenFree", 0) == 1 && !(s.has("goldenFree") && s.get("goldenFree").getAsBoolean())) {
            return false;
        }
        if (any(call.str("priceKey"))) {
            for (JsonElement e : store.list("suitePrices")) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("code").getAsString().equals(call.str("priceKey"))) {
                    return single(s) >= p.get("min").getAsDouble() && single(s) < p.get("max").getAsDouble();
                }
            }
            return false;
        }
        return true;
    }

    private static boolean any(String code) {
        return !code.isEmpty() && !"-1".equals(code);
    }

    /** The price of one person: the member price, or the price where memberPrice is -1. */
    private static double single(JsonObject s) {
        return s.has("memberPrice") && num(s, "memberPrice") != -1 ? num(s, "memberPrice") : num(s, "price");
    }

    private static double num(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsDouble() : 0;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String day(int fromToday) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L * fromToday));
    }
}
