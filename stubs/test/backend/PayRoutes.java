/*
 * Part of the backend stand-in: the payment gate (checkPay over every order collection) and the
 * member upgrade calls (packages, members' data, orders, member-card payment, my upgrade orders).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class PayRoutes {

    /** The collections whose rows are orders that may be paid (each row with memberId and orderNo). */
    private static final String[] ORDERS = {"appointments", "remoteConsultations", "referrals", "suiteOrders",
            "curriculumOrders", "telOrders", "careOrders", "upgradeOrders", "shopOrders"};

    private PayRoutes() {
    }

    static void register(final BackendServer server) {
        final Store store = server.store;
        server.on("/mobile/checkPay", call -> {
            Store.Member m = call.requireLogin();
            JsonObject order = null;
            for (String name : ORDERS) {
                for (JsonElement e : store.list(name)) {
                    JsonObject r = e.getAsJsonObject();
                    if (call.str("orderNo").equals(str(r, "orderNo")) && str(r, "memberId").equals(String.valueOf(m.memberId))) {
                        order = r;
                    }
                }
            }
            if (order == null) {
                throw new BackendServer.ApiError(500, "订单不存在");
            }
            if (flag(order, "cancelled")) {
                throw new BackendServer.ApiError(500, "订单已取消");
            }
            if (flag(order, "paid")) {
                throw new BackendServer.ApiError(500, "该订单已支付");
            }
            return null;
        });

        server.on("/mobile/v2/upgrade_package_list", call -> {
            Map<String, JsonArray> data = new LinkedHashMap<String, JsonArray>();
            data.put("personal", new JsonArray());
            data.put("group", new JsonArray());
            data.put("single", new JsonArray());
            String[] lists = {"single", "personal", "group"};
            for (JsonElement e : store.list("upgradePackages")) {
                JsonObject p = e.getAsJsonObject();
                if (call.str("type").isEmpty() || call.str("type").equals(str(p, "type"))) {
                    data.get(lists[p.get("packType").getAsInt()]).add(p);
                }
            }
            return data;
        });
        server.on("/mobile/v2/check_member_level", call -> {
            Store.Member m = call.requireLogin();
            if (str(m.profile, "realName").isEmpty() || str(m.profile, "cardId").isEmpty()) {
                throw new BackendServer.ApiError(500, "请先完善个人资料（真实姓名、身份证）后再升级会员");
            }
            return null;
        });
        server.on("/mobile/v2/upgrade_package_detail", call -> {
            Store.Member m = call.requireLogin();
            JsonObject p = pack(store, call.num("uuid", -1)).deepCopy();
            for (JsonElement e : p.getAsJsonArray("items")) {
                JsonObject it = e.getAsJsonObject();
                JsonObject item = item(store, it.get("itemId").getAsInt());
                for (Map.Entry<String, JsonElement> kv : item.entrySet()) {
                    if (!it.has(kv.getKey())) {
                        it.add(kv.getKey(), kv.getValue());
                    }
                }
            }
            p.add("member", server.gson().toJsonTree(memberInfo(m)));
            return p;
        });
        server.on("/mobile/v2/get_member_rel_card_info", call -> memberInfo(call.requireLogin()));
        server.on("/mobile/v2/upgrade_package_item_list", call -> {
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("items", store.list("upgradeItems"));
            return data;
        });
        server.on("/mobile/v2/upgrade_package_order_check", call -> {
            check(store, call);
            return null;
        });
        server.on("/mobile/v2/upgrade_package_order_submit", call -> {
            Store.Member m = check(store, call);
            int packId = call.num("packId", -1);
            JsonObject order = new JsonObject();
            order.addProperty("memberId", m.memberId);
            order.addProperty("orderNo", "UP" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (store.list("upgradeOrders").size() + 1));
            order.addProperty("packId", packId);
            JsonArray items = new JsonArray();
            double amount = 0;
            for (JsonElement e : call.params.getAsJsonArray("items")) {
                JsonObject row = e.getAsJsonObject();
                JsonObject item = item(store, row.get("itemId").getAsInt());
                amount += item.get("groupPrice").getAsDouble();
                JsonObject it = new JsonObject();
                it.addProperty("id", items.size() + 1);
                it.addProperty("memberAccount", str(row, "account"));
                it.addProperty("realName", str(row, "name"));
                it.addProperty("idCard", str(row, "identity"));
                it.addProperty("mobile", str(row, "mobileNo"));
                it.addProperty("insuranceCardNumber", str(row, "ssn"));
                it.addProperty("itemName", str(item, "itemName"));
                items.add(it);
            }
            if (packId == -1) {
                order.addProperty("packName", "家庭自由组合套餐");
                order.addProperty("packType", -1);
            } else {
                JsonObject p = pack(store, packId);
                order.addProperty("packName", str(p, "packName"));
                order.addProperty("packType", p.get("packType").getAsInt());
                amount = p.get("price").getAsDouble();
            }
            order.addProperty("amount", amount);
            order.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            order.addProperty("orderStatus", 1);
            order.addProperty("orderStatusStr", "去支付");
            order.add("items", items);
            store.list("upgradeOrders").add(order);
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("orderNo", str(order, "orderNo"));
            data.put("price", amount);
            return data;
        });
        server.on("/mobile/v2/upgrade_pay_with_card", call -> {
            JsonObject order = myOrder(store, call);
            if (flag(order, "paid") || flag(order, "cancelled")) {
                throw new BackendServer.ApiError(903, "该订单不能支付：" + str(order, "orderStatusStr"));
            }
            JsonObject card = null;
            for (JsonElement e : store.list("upgradeCards")) {
                JsonObject c = e.getAsJsonObject();
                if (str(c, "cardCode").equals(call.str("cardCode")) && str(c, "cardPwd").equals(call.str("cardPwd"))) {
                    card = c;
                }
            }
            if (card == null) {
                throw new BackendServer.ApiError(903, "会员卡号或密码错误");
            }
            if (flag(card, "used")) {
                throw new BackendServer.ApiError(903, "该会员卡已使用");
            }
            if (card.get("packId").getAsInt() != call.num("packId", -1) && !"false".equals(call.str("pass"))) {
                throw new BackendServer.ApiError(902, "该会员卡对应的套餐为" + str(pack(store, card.get("packId").getAsInt()), "packName")
                        + "，确定用此卡支付本订单吗？");
            }
            card.addProperty("used", true);
            order.addProperty("paid", true);
            order.addProperty("orderStatus", 2);
            order.addProperty("orderStatusStr", "已付款");
            return null;
        });
        server.on("/mobile/v2/my_member_up_order_main", call -> {
            Store.Member m = call.requireLogin();
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonElement e : store.list("upgradeOrders")) {
                JsonObject r = e.getAsJsonObject();
                if (r.get("memberId").getAsInt() == m.memberId) {
                    rows.add(r);
                }
            }
            rows.sort((a, b) -> str(b, "createDate").compareTo(str(a, "createDate")));
            return Store.page(rows, call.num("page", 1), call.num("pageSize", 10));
        });
        server.on("/mobile/v2/my_member_up_order_detail", call -> myOrder(store, call));
        server.on("/mobile/v2/cancel_my_member_order", call -> {
            JsonObject order = myOrder(store, call);
            if (order.get("orderStatus").getAsInt() != 1) {
                throw new BackendServer.ApiError(500, "该订单不能取消：" + str(order, "orderStatusStr"));
            }
            order.addProperty("cancelled", true);
            order.addProperty("orderStatus", 5);
            order.addProperty("orderStatusStr", "已取消");
            return null;
        });
    }

    /** The member's upgrade order of the call's orderNo. */
    private static JsonObject myOrder(Store store, BackendServer.Call call) throws BackendServer.ApiError {
        Store.Member m = call.requireLogin();
        for (JsonElement e : store.list("upgradeOrders")) {
            JsonObject r = e.getAsJsonObject();
            if (str(r, "orderNo").equals(call.str("orderNo")) && r.get("memberId").getAsInt() == m.memberId) {
                return r;
            }
        }
        throw new BackendServer.ApiError(500, "订单不存在");
    }

    /**
     * The rules of an upgrade order (check and submit): a known package (or -1, a free combination
     * with a must item), one complete row per item, distinct accounts, each person's age within the
     * item's range. A person outside it gets 900 with a personal package that fits.
     */
    private static Store.Member check(Store store, BackendServer.Call call) throws BackendServer.ApiError {
        Store.Member m = call.requireLogin();
        int packId = call.num("packId", -1);
        JsonArray rows = call.params.has("items") ? call.params.getAsJsonArray("items") : new JsonArray();
        List<Integer> expected = new ArrayList<Integer>();
        if (packId != -1) {
            for (JsonElement e : pack(store, packId).getAsJsonArray("items")) {
                for (int i = 0; i < e.getAsJsonObject().get("qty").getAsInt(); i++) {
                    expected.add(e.getAsJsonObject().get("itemId").getAsInt());
                }
            }
        }
        List<Integer> sent = new ArrayList<Integer>();
        boolean must = false;
        Set<String> accounts = new HashSet<String>();
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            JsonObject item = item(store, row.get("itemId").getAsInt());
            sent.add(row.get("itemId").getAsInt());
            must |= flag(item, "isMust");
            for (String key : new String[]{"account", "name", "identity", "mobileNo"}) {
                if (str(row, key).isEmpty()) {
                    throw new BackendServer.ApiError(500, "会员信息不完整");
                }
            }
            if (!accounts.add(str(row, "account"))) {
                throw new BackendServer.ApiError(500, "账号" + str(row, "account") + "重复");
            }
        }
        if (rows.size() == 0 || (packId != -1 && !sent.equals(expected)) || (packId == -1 && !must)) {
            throw new BackendServer.ApiError(500, packId == -1 ? "组合套餐须包含必选套餐" : "会员人数与套餐不符");
        }
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            JsonObject item = item(store, row.get("itemId").getAsInt());
            int age = age(str(row, "identity"));
            if (age < item.get("minAge").getAsInt() || age > item.get("maxAge").getAsInt()) {
                for (JsonElement pe : store.list("upgradePackages")) {
                    JsonObject p = pe.getAsJsonObject();
                    JsonObject only = p.getAsJsonArray("items").get(0).getAsJsonObject();
                    JsonObject fit = item(store, only.get("itemId").getAsInt());
                    if (p.get("packType").getAsInt() == 1 && "1".equals(str(p, "type")) && p.getAsJsonArray("items").size() == 1
                            && only.get("qty").getAsInt() == 1 && age >= fit.get("minAge").getAsInt() && age <= fit.get("maxAge").getAsInt()) {
                        JsonObject r = new JsonObject();
                        r.addProperty("packId", p.get("packId").getAsInt());
                        for (String key : new String[]{"account", "identity", "name", "ssn"}) {
                            r.addProperty(key, str(row, key));
                        }
                        JsonArray data = new JsonArray();
                        data.add(r);
                        throw new BackendServer.ApiError(900, str(row, "name") + "的年龄不适合" + str(item, "itemName")
                                + "，推荐您购买" + str(p, "packName") + "，是否同意？", data);
                    }
                }
                throw new BackendServer.ApiError(500, str(row, "name") + "的年龄不适合" + str(item, "itemName"));
            }
        }
        return m;
    }

    private static int age(String identity) {
        Calendar now = Calendar.getInstance();
        int year = Integer.parseInt(identity.substring(6, 10));
        int monthDay = Integer.parseInt(identity.substring(10, 14));
        return now.get(Calendar.YEAR) - year - ((now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < monthDay ? 1 : 0);
    }

    private static Map<String, String> memberInfo(Store.Member m) {
        Map<String, String> info = new LinkedHashMap<String, String>();
        info.put("account", m.loginName);
        info.put("name", str(m.profile, "realName"));
        info.put("identity", str(m.profile, "cardId"));
        info.put("ssn", str(m.profile, "ssn"));
        info.put("mobileNo", str(m.profile, "mobileNo"));
        return info;
    }

    private static JsonObject pack(Store store, int packId) throws BackendServer.ApiError {
        for (JsonElement e : store.list("upgradePackages")) {
            if (e.getAsJsonObject().get("packId").getAsInt() == packId) {
                return e.getAsJsonObject();
            }
        }
        throw new BackendServer.ApiError(500, "套餐不存在");
    }

    private static JsonObject item(Store store, int itemId) throws BackendServer.ApiError {
        for (JsonElement e : store.list("upgradeItems")) {
            if (e.getAsJsonObject().get("itemId").getAsInt() == itemId) {
                return e.getAsJsonObject();
            }
        }
        throw new BackendServer.ApiError(500, "服务项目不存在");
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static boolean flag(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }
}
