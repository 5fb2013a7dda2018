// Part of the backend stand-in: remote consultation and remote referral forms, their multipart submissions (with attachments) and the member's referral list.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static backend.IllTreatRoutes.date;
import static backend.IllTreatRoutes.find;
import static backend.IllTreatRoutes.mineAll;
import static backend.IllTreatRoutes.need;
import static backend.IllTreatRoutes.now;
import static backend.IllTreatRoutes.order;
import static backend.IllTreatRoutes.profile;
import static backend.IllTreatRoutes.requireProfile;
import static backend.IllTreatRoutes.rows;
import static backend.IllTreatRoutes.wrap;

final class RemoteRoutes {

    private RemoteRoutes() {
    }

    static void register(final BackendServer server) {
        final Store store = server.store;
        // The consultation form of a doctor (dotId) or of a department (hosId, depId)
        server.on("/mobile/v2/remote_consultation_form", call -> {
            Store.Member m = call.requireLogin();
            JsonObject doc = call.num("dotId", -1) > 0 ? need(store, "doctors", call.num("dotId", -1), "医生不存在") : null;
            JsonObject dept = need(store, "departments", doc != null ? doc.get("deptId").getAsInt() : call.num("depId", -1), "科室不存在");
            if (doc != null ? !doc.get("canConsultation").getAsBoolean() : !dept.get("canConsultation").getAsBoolean()
                    || dept.get("hospitalId").getAsInt() != call.num("hosId", -1)) {
                throw new BackendServer.ApiError(500, "暂不提供远程会诊");
            }
            requireProfile(m);
            JsonObject hos = find(store, "hospitals", dept.get("hospitalId").getAsInt());
            JsonObject out = patient(m);
            out.addProperty("departmentId", dept.get("uuid").getAsInt());
            out.addProperty("departmentName", dept.get("name").getAsString());
            out.addProperty("hospitalID", hos.get("uuid").getAsInt());
            out.addProperty("hospitalName", hos.get("name").getAsString());
            out.addProperty("address", hos.get("address").getAsString());
            out.addProperty("minDate", date(1));
            out.addProperty("IsExperience", !m.isVip);
            out.add("consultationTimeList", store.list("consultationTimes"));
            out.add("allowCardList", cards(store, m));
            JsonArray doctors = new JsonArray();
            if (doc == null) {
                doctors.add(doctorItem("-1", "不指定医生", null));
            }
            for (JsonObject d : rows(store, "doctors", r -> doc != null ? r == doc : r.get("deptId").equals(dept.get("uuid")) && r.get("canConsultation").getAsBoolean())) {
                doctors.add(doctorItem(d.get("uuid").getAsString(), d.get("name").getAsString(), title(store, d)));
            }
            if (doc != null) {
                out.addProperty("doctorName", doc.get("name").getAsString());
                out.addProperty("doctorTitle", title(store, doc).get("value").getAsString());
                out.addProperty("doctorTitleCode", title(store, doc).get("code").getAsString());
            }
            out.add("doctorList", doctors);
            JsonArray prices = new JsonArray();
            for (JsonObject mode : rows(store, "consultationModes", r -> true)) {
                for (JsonObject t : rows(store, "doctorTitles", r -> true)) {
                    for (boolean appointed : new boolean[]{false, true}) {
                        // Urgent rows first: the form checks the urgency of the last row it reads.
                        for (boolean urgent : new boolean[]{true, false}) {
                            if (!appointed || mode.get("canAppoint").getAsBoolean()) {
                                double[] p = price(hos, mode, t, appointed, urgent);
                                JsonObject row = new JsonObject();
                                row.addProperty("modeCode", mode.get("modeCode").getAsString());
                                row.addProperty("modeName", mode.get("modeName").getAsString());
                                row.addProperty("doctorTitle", t.get("value").getAsString());
                                row.addProperty("doctorTitleCode", t.get("code").getAsString());
                                row.addProperty("iFAppointDoctor", appointed);
                                row.addProperty("ifUrgent", urgent);
                                row.addProperty("memberPrice", p[0]);
                                row.addProperty("nonMemberPrice", p[1]);
                                row.addProperty("ConsultationGoldPrice", p[0]);
                                row.addProperty("ConsultationExperiencePrice", p[1]);
                                prices.add(row);
                            }
                        }
                    }
                }
            }
            out.add("priceList", prices);
            return out;
        });
        server.on("/mobile/addConsultationForm", call -> {
            Store.Member m = call.requireLogin();
            JsonObject dept = need(store, "departments", call.num("DepartMentID", -1), "科室不存在");
            JsonObject hos = find(store, "hospitals", dept.get("hospitalId").getAsInt());
            JsonObject mode = pick(store, "consultationModes", "modeCode", call.str("GroupConsultationMode"), "请选择会诊类型");
            JsonObject t = pick(store, "doctorTitles", "code", call.str("DoctorTitle"), "请选择医生级别");
            JsonObject time = pick(store, "consultationTimes", "code", call.str("ConsultationTime"), "请选择会诊时间");
            int dotId = call.num("DoctorIDS", -1);
            JsonObject doc = dotId > 0 ? need(store, "doctors", dotId, "医生不存在") : null;
            if (!dept.get("canConsultation").getAsBoolean() || doc != null && (!doc.get("canConsultation").getAsBoolean()
                    || !doc.get("deptId").equals(dept.get("uuid")) || !title(store, doc).equals(t) || !mode.get("canAppoint").getAsBoolean())) {
                throw new BackendServer.ApiError(500, "暂不提供该远程会诊服务");
            }
            for (String k : new String[]{"Applicant", "idCard", "phoneNo", "ConsultationPurpose", "PatientSummary"}) {
                if (call.str(k).isEmpty()) {
                    throw new BackendServer.ApiError(500, "申请资料不完整");
                }
            }
            String day = day(call.str("ConsultationDate"));
            if (day.compareTo(date(1)) < 0) {
                throw new BackendServer.ApiError(500, "会诊日期不能早于" + date(1));
            }
            double[] p = price(hos, mode, t, doc != null, "true".equals(call.str("IfUrgent")));
            double price = m.isVip ? p[0] : p[1];
            JsonObject row = order(m, "HZ");
            row.add("request", call.params);
            row.add("attachments", attachments(store, call, row));
            put(row, "orderType", "remote", "submitTime", now(), "price", price, "hospital", hos.get("name").getAsString(),
                    "department", dept.get("name").getAsString(), "doctor", doc == null ? "" : doc.get("name").getAsString(),
                    "bookTime", day + " " + time.get("value").getAsString(), "address", hos.get("address").getAsString());
            unpaid(row, price, "status");
            store.list("remoteConsultations").add(row);
            call.msg = "远程会诊申请已提交，请等待医院安排";
            return payOrder(row, price);
        });

        // The referral form of a hospital's department
        server.on("/mobile/v2/transferingConsultation_form", call -> {
            Store.Member m = call.requireLogin();
            JsonObject dept = need(store, "departments", call.num("depId", -1), "科室不存在");
            if (!dept.get("canReferral").getAsBoolean() || dept.get("hospitalId").getAsInt() != call.num("hosId", -1)) {
                throw new BackendServer.ApiError(500, "该科室暂不接受远程转诊");
            }
            requireProfile(m);
            JsonObject hos = find(store, "hospitals", dept.get("hospitalId").getAsInt());
            JsonObject out = patient(m);
            out.addProperty("minDate", date(1));
            out.addProperty("hospitalName", hos.get("name").getAsString());
            out.addProperty("departmentName", dept.get("name").getAsString());
            out.addProperty("hosptalAddressDetail", hos.get("address").getAsString());
            out.addProperty("IsExperience", !m.isVip);
            out.addProperty("transGoldPrice", referralPrice(hos, true));
            out.addProperty("transExperiencePrice", referralPrice(hos, false));
            out.add("allowCardList", cards(store, m));
            JsonArray deps = new JsonArray();
            for (JsonObject d : referralDepartments(store, hos)) {
                JsonObject item = new JsonObject();
                item.addProperty("depId", d.get("uuid").getAsInt());
                item.addProperty("depName", d.get("name").getAsString());
                deps.add(item);
            }
            out.add("depList", deps);
            return out;
        });
        server.on("/mobile/referralApplication", call -> {
            Store.Member m = call.requireLogin();
            JsonObject hos = need(store, "hospitals", call.num("uuid", -1), "医院不存在");
            JsonObject dept = null;
            for (JsonObject d : referralDepartments(store, hos)) {
                dept = d.get("uuid").getAsString().equals(call.str("officeUUID")) ? d : dept;
            }
            if (dept == null) {
                throw new BackendServer.ApiError(500, "请选择转入科室");
            }
            for (String k : new String[]{"name", "identityCard", "mobilePhone", "disease", "lastHospital", "referralReson", "cardType"}) {
                if (call.str(k).isEmpty()) {
                    throw new BackendServer.ApiError(500, "申请资料不完整");
                }
            }
            String visit = day(call.str("date"));
            String arrive = day(call.str("arriveDate"));
            if (arrive.compareTo(date(1)) < 0 || arrive.compareTo(visit) > 0) {
                throw new BackendServer.ApiError(500, "预计到达日期须晚于今天且不晚于就诊日期");
            }
            JsonObject card = pick(store, "appointCards", "cardType", call.str("cardType"), "请选择就诊凭证");
            StringBuilder types = new StringBuilder();
            if (call.params.has("referralType")) {
                for (JsonElement e : call.params.getAsJsonArray("referralType")) {
                    types.append(types.length() > 0 ? "，" : "").append("1".equals(e.getAsString()) ? "手术" : "住院");
                }
            }
            double price = referralPrice(hos, m.isVip);
            JsonObject row = order(m, "ZZ");
            row.add("request", call.params);
            row.add("attachments", attachments(store, call, row));
            put(row, "hospital", hos.get("name").getAsString(), "department", dept.get("name").getAsString(), "doctor", "",
                    "applicationDate", now(), "CreationDate", now(), "diagnoseDate", visit, "TransferTime", arrive,
                    "referralType", types.length() > 0 ? types.toString() : "门诊", "voucherType", card.get("cardName").getAsString(),
                    "isRevocable", "1", "totalFee", price, "visitState", "未就诊");
            unpaid(row, price, "state");
            row.addProperty("stateValue", price > 0 ? 1 : 2);
            store.list("referrals").add(row);
            call.msg = "远程转诊申请已提交，请等待医院审核";
            return payOrder(row, price);
        });
        server.on("/mobile/v2/my_referral", call -> wrap("infoList",
                Store.page(mineAll(store, "referrals", call.requireLogin()), call.num("page", 1), call.num("pageSize", 10))));
        server.on("/mobile/referralDetail", call -> referral(store, call));
        server.on("/mobile/cancelReferral", call -> {
            JsonObject r = referral(store, call);
            if (!"1".equals(r.get("isRevocable").getAsString())) {
                throw new BackendServer.ApiError(500, "该转诊已不能撤销");
            }
            put(r, "isRevocable", "0", "state", "已撤销", "buttonStatus", 0, "showPay", false, "cancelled", true);
            call.msg = "转诊申请已撤销";
            return null;
        });
    }

    /** [member price, experience price]: the hospital's base price by mode, title, appointed doctor and urgency; a plain trial mode is free. */
    static double[] price(JsonObject hos, JsonObject mode, JsonObject title, boolean appointed, boolean urgent) {
        double member = hos.get("remoteConsulPrice").getAsDouble() * mode.get("factor").getAsInt() + title.get("extra").getAsInt()
                + (appointed ? 50 : 0) + (urgent ? 100 : 0);
        return new double[]{member, mode.get("freeTrial").getAsBoolean() && !appointed && !urgent ? 0 : member + 50};
    }

    private static double referralPrice(JsonObject hos, boolean gold) {
        return hos.get("remoteReferralPrice").getAsDouble() + (gold ? 0 : 100);
    }

    private static List<JsonObject> referralDepartments(Store store, JsonObject hos) {
        return rows(store, "departments", r -> r.get("hospitalId").equals(hos.get("uuid")) && r.get("canReferral").getAsBoolean());
    }

    private static JsonObject patient(Store.Member m) {
        JsonObject out = new JsonObject();
        for (String k : new String[]{"realName", "cardId", "birthday", "mobileNo"}) {
            out.addProperty(k, profile(m, k));
        }
        out.addProperty("sex", m.profile.has("sex") ? m.profile.get("sex").getAsInt() : 1);
        out.addProperty("address", profile(m, "address"));
        out.addProperty("age", Integer.parseInt(date(0).substring(0, 4)) - Integer.parseInt(profile(m, "birthday").substring(0, 4)));
        return out;
    }

    /** The vouchers a form allows: the ID card carries the member's number. */
    private static JsonArray cards(Store store, Store.Member m) {
        JsonArray out = new JsonArray();
        for (JsonObject c : rows(store, "appointCards", r -> true)) {
            JsonObject card = c.deepCopy();
            card.addProperty("cardNo", c.get("cardType").getAsInt() == 9 ? profile(m, "cardId") : "");
            out.add(card);
        }
        return out;
    }

    private static JsonObject title(Store store, JsonObject doc) {
        List<JsonObject> t = rows(store, "doctorTitles", r -> r.get("value").equals(doc.get("title")));
        return t.isEmpty() ? null : t.get(0);
    }

    private static JsonObject doctorItem(String code, String name, JsonObject title) {
        JsonObject item = new JsonObject();
        item.addProperty("code", code);
        item.addProperty("value", name);
        item.addProperty("titleCode", title == null ? "" : title.get("code").getAsString());
        item.addProperty("titleName", title == null ? "" : title.get("value").getAsString());
        return item;
    }

    private static JsonObject pick(Store store, String name, String key, String value, String msg) throws BackendServer.ApiError {
        List<JsonObject> found = rows(store, name, r -> r.get(key).getAsString().equals(value));
        if (found.isEmpty()) {
            throw new BackendServer.ApiError(500, msg);
        }
        return found.get(0);
    }

    /** A date of a form (the pickers give yyyy-M-d) as yyyy-MM-dd. */
    private static String day(String text) throws BackendServer.ApiError {
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d");
            in.setLenient(false);
            return new SimpleDateFormat("yyyy-MM-dd").format(in.parse(text));
        } catch (ParseException e) {
            throw new BackendServer.ApiError(500, "日期格式不正确");
        }
    }

    /** Keeps the uploaded attachment0..N with the application, served under /api/files/<orderNo>/. */
    private static JsonArray attachments(Store store, BackendServer.Call call, JsonObject row) throws BackendServer.ApiError {
        Map<Integer, byte[]> parts = new TreeMap<Integer, byte[]>();
        for (Map.Entry<String, byte[]> f : call.files.entrySet()) {
            if (f.getKey().matches("attachment\\d+") && f.getValue().length > 0) {
                parts.put(Integer.parseInt(f.getKey().substring(10)), f.getValue());
            }
        }
        if (parts.isEmpty()) {
            throw new BackendServer.ApiError(500, "请上传病历资料图片");
        }
        JsonArray paths = new JsonArray();
        for (Map.Entry<Integer, byte[]> f : parts.entrySet()) {
            String path = BackendServer.API + "/files/" + row.get("orderNo").getAsString() + "/attachment" + f.getKey();
            store.files.put(path, f.getValue());
            paths.add(path);
        }
        return paths;
    }

    private static void unpaid(JsonObject row, double price, String stateKey) {
        put(row, stateKey, price > 0 ? "待支付" : "待审核", "buttonStatus", price > 0 ? 1 : 2, "showPay", price > 0, "paid", false, "cancelled", false);
    }

    /** The session member's referral named by uuid. */
    private static JsonObject referral(Store store, BackendServer.Call call) throws BackendServer.ApiError {
        for (JsonObject r : mineAll(store, "referrals", call.requireLogin())) {
            if (r.get("uuid").getAsString().equals(call.str("uuid"))) {
                return r;
            }
        }
        throw new BackendServer.ApiError(500, "转诊申请不存在");
    }

    private static Map<String, Object> payOrder(JsonObject row, double price) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("orderNo", row.get("orderNo").getAsString());
        data.put("price", price);
        return data;
    }

    private static void put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof Number) {
                o.addProperty((String) kv[i], (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty((String) kv[i], (Boolean) v);
            } else {
                o.addProperty((String) kv[i], String.valueOf(v));
            }
        }
    }
}
