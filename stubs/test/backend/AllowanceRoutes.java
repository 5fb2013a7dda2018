// Part of the backend stand-in: the hospitalisation allowance calls (news list, eligibility check, apply form dictionary, application, my applications).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AllowanceRoutes {

    private AllowanceRoutes() {
    }

    static void register(final BackendServer server) {
        final Store store = server.store;
        server.on("/mobile/v2/section_article_list", call -> {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonElement e : store.list("allowanceNews")) {
                JsonObject r = e.getAsJsonObject();
                if (r.get("sectionCode").getAsString().equals(call.str("sectionCode"))
                        && (r.get("title").getAsString().contains(call.str("q")) || r.get("summary").getAsString().contains(call.str("q")))) {
                    JsonObject row = new JsonObject();
                    row.add("uuid", r.get("uuid"));
                    row.add("title", r.get("title"));
                    row.add("summary", r.get("summary"));
                    row.add("imgUrl", r.get("imgUrl"));
                    row.add("createdTime", r.get("issueDate"));
                    rows.add(row);
                }
            }
            return Store.page(rows, call.num("page", 1), call.num("pageSize", 10));
        });
        server.on("/mobile/v2/medical_check", call -> {
            eligible(call.requireLogin());
            return null;
        });
        server.on("/mobile/v2/get_subsidy_dictionary", call -> {
            Store.Member m = eligible(call.requireLogin());
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("patientInfo", m.profile);
            if (!complete(m.profile)) {
                throw new BackendServer.ApiError(203, "请先完善个人资料", data);
            }
            data.put("subsidyDic", store.seed.get("subsidyDictionary"));
            return data;
        });
        server.on("/mobile/v2/medical_apply", call -> {
            Store.Member m = eligible(call.requireLogin());
            JsonObject dic = store.seed.getAsJsonObject("subsidyDictionary");
            require(call, "name", "请输入申请人姓名");
            require(call, "accidentTimeStr", "请选择事故时间");
            try {
                SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d");
                f.setLenient(false);
                if (f.parse(call.str("accidentTimeStr")).after(new Date())) {
                    throw new BackendServer.ApiError(500, "事故日期不能晚于当前日期");
                }
            } catch (ParseException e) {
                throw new BackendServer.ApiError(500, "事故日期格式不正确");
            }
            require(call, "accidentAddress", "请输入事故地址");
            if (call.str("accidentStatus").length() < 15) {
                throw new BackendServer.ApiError(500, "事故情况不能少于15字");
            }
            require(call, "visHospital", "请输入就诊医院");
            if (!inDictionary(dic, "SQRZK", call.str("applicantStatus"), false)
                    || !inDictionary(dic, "SQRGX", call.str("relationship"), true)
                    || !inDictionary(dic, "SQZLHQFS", call.str("applicantMethod"), true)) {
                throw new BackendServer.ApiError(500, "请选择申请人现状、关系和资料获取方式");
            }
            if ("yj".equals(call.str("applicantMethod"))) {
                require(call, "phoneNum", "请输入收件人电话号码");
            }
            JsonArray all = store.list("allowanceApplications");
            JsonObject row = call.params.deepCopy();
            synchronized (store) {
                int id = all.size() + 1;
                row.addProperty("id", id);
                row.addProperty("orderNo", "BT" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%03d", id));
                row.addProperty("memberId", m.memberId);
                row.addProperty("sex", call.num("sex", 0));
                row.addProperty("createTimeStr", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                all.add(row);
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("orderNo", row.get("orderNo").getAsString());
            return data;
        });
        server.on("/mobile/v2/my_medical_apply", call -> {
            Store.Member m = call.requireLogin();
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonElement e : store.list("allowanceApplications")) {
                if (e.getAsJsonObject().get("memberId").getAsInt() == m.memberId) {
                    rows.add(0, e.getAsJsonObject());
                }
            }
            return Store.page(rows, call.num("page", 1), call.num("pageSize", 10));
        });
    }

    /** The allowance is a member benefit: only VIP members may apply. */
    private static Store.Member eligible(Store.Member m) throws BackendServer.ApiError {
        if (!m.isVip) {
            throw new BackendServer.ApiError(500, "住院补贴仅限会员申请，请先升级会员");
        }
        return m;
    }

    private static boolean complete(JsonObject profile) {
        for (String key : new String[]{"realName", "cardId", "mobileNo"}) {
            if (!profile.has(key) || profile.get(key).getAsString().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private static void require(BackendServer.Call call, String key, String msg) throws BackendServer.ApiError {
        if (call.str(key).isEmpty()) {
            throw new BackendServer.ApiError(500, msg);
        }
    }

    private static boolean inDictionary(JsonObject dic, String name, String code, boolean optional) {
        if (code.isEmpty()) {
            return optional;
        }
        for (JsonElement e : dic.getAsJsonArray(name)) {
            if (e.getAsJsonObject().get("code").getAsString().equals(code)) {
                return true;
            }
        }
        return false;
    }
}
