/*
 * Part of the backend stand-in: the member's order calls that the ordering areas leave out (the remote
 * consultation's detail and cancel, the check-up order's cancel and report, the outpatient appointment's
 * cancel). Seed rows of seed/orders.json name their member by login name.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class OrdersRoutes {

    private OrdersRoutes() {
    }

    static void register(final BackendServer server) {
        final Store store = server.store;
        for (String name : new String[]{"telOrders", "careOrders", "remoteConsultations", "suiteOrders", "appointments", "curriculumOrders"}) {
            for (JsonElement e : store.list(name)) {
                JsonObject r = e.getAsJsonObject();
                if (!r.has("memberId") && r.has("loginName")) {
                    r.addProperty("memberId", store.member(r.get("loginName").getAsString()).memberId);
                }
            }
        }

        // Remote consultation: the list row with the detail's names and the buttons the order allows
        server.on("/mobile/v2/my_consultation_detail", call -> {
            JsonObject o = mine(store, "remoteConsultations", "uuid", call.str("ConsultationInfoID"), call);
            JsonObject d = o.deepCopy();
            boolean open = !flag(o, "cancelled") && !flag(o, "paid");
            double price = o.has("price") ? o.get("price").getAsDouble() : 0;
            d.addProperty("price", String.valueOf(price));
            d.addProperty("state", str(o, "status"));
            d.addProperty("deptName", str(o, "department"));
            d.addProperty("doctorName", str(o, "doctor"));
            d.addProperty("consultationDate", str(o, "bookTime"));
            d.addProperty("addressDetail", str(o, "address"));
            d.addProperty("isPayNow", open && price > 0);
            d.addProperty("isCancel", open);
            d.addProperty("isRefund", false);
            d.addProperty("isAllInformation", !flag(o, "cancelled"));
            if (o.has("request")) {
                application(store, o, d);
            }
            if (!d.has("imageUrl")) {
                d.add("imageUrl", new JsonArray());
            }
            return d;
        });
        server.on("/mobile/cancleConsultation", call -> {
            JsonObject o = mine(store, "remoteConsultations", "orderNo", call.str("orderNo"), call);
            synchronized (store) {
                if (flag(o, "cancelled") || flag(o, "paid")) {
                    throw new BackendServer.ApiError(500, "该会诊不能取消");
                }
                o.addProperty("cancelled", true);
                o.addProperty("status", "已取消");
                o.addProperty("buttonStatus", 0);
                o.addProperty("showPay", false);
            }
            return null;
        });

        // Check-up orders
        server.on("/mobile/v2/health_suite_cancel", call -> {
            JsonObject o = mine(store, "suiteOrders", "uuid", call.str("uuId"), call);
            synchronized (store) {
                if (!flag(o, "showCanel")) {
                    throw new BackendServer.ApiError(500, "该订单不能取消");
                }
                o.addProperty("cancelled", true);
                o.addProperty("status", "已取消");
                o.addProperty("buttonStatus", 0);
                o.addProperty("showPay", false);
                o.addProperty("showCanel", false);
            }
            return null;
        });
        server.on("/mobile/v2/get_total_health_suite_report", call -> {
            JsonObject o = mine(store, "suiteOrders", "uuid", call.str("uuid"), call);
            for (JsonElement e : store.list("suiteReports")) {
                if (str(e.getAsJsonObject(), "orderUuid").equals(str(o, "uuid"))) {
                    return e;
                }
            }
            throw new BackendServer.ApiError(500, "暂无体检报告");
        });

        // Outpatient appointments
        server.on("/mobile/v2/cancelAppointment", call -> {
            JsonObject o = mine(store, "appointments", "uuid", call.str("uuid"), call);
            synchronized (store) {
                if (!flag(o, "isCancel")) {
                    throw new BackendServer.ApiError(500, "该预约不能取消");
                }
                o.addProperty("cancelled", true);
                o.addProperty("state", "已取消");
                o.addProperty("isPay", "0");
                o.addProperty("buttonStatus", 0);
                o.addProperty("isCancel", false);
            }
            return null;
        });
    }

    /** The detail's names of an application made in the app: its form (request) and its uploaded pictures (attachments). */
    private static void application(Store store, JsonObject o, JsonObject d) {
        JsonObject f = o.getAsJsonObject("request");
        String[][] keys = {{"applicant", "Applicant"}, {"cradId", "idCard"}, {"bookingMobileNo", "phoneNo"}, {"birthDate", "BirthDate"},
                {"consultationPurpose", "ConsultationPurpose"}, {"initialDiagnosis", "InitialDiagnosis"}, {"patientSummary", "PatientSummary"},
                {"currentTreatmentOptions", "CurrentTreatmentOptions"}, {"consultationType", "ConsultationResult"}};
        for (String[] k : keys) {
            d.addProperty(k[0], str(f, k[1]));
        }
        d.addProperty("hospitalName", str(o, "hospital"));
        d.addProperty("sex", "1".equals(str(f, "Sex")) ? "男" : "女");
        d.addProperty("ifUrgent", "true".equals(str(f, "IfUrgent")) ? "是" : "否");
        d.addProperty("applyDate", str(o, "submitTime").split(" ")[0]);
        d.addProperty("doctorLevel", name(store, "doctorTitles", "code", str(f, "DoctorTitle"), "value"));
        d.addProperty("voucherType", name(store, "appointCards", "cardType", str(f, "cardType"), "cardName"));
        JsonArray pictures = new JsonArray();
        for (JsonElement path : o.getAsJsonArray("attachments")) {
            pictures.add("http://127.0.0.1:" + BackendServer.PORT + path.getAsString());
        }
        d.add("imageUrl", pictures);
    }

    private static String name(Store store, String list, String key, String value, String nameKey) {
        for (JsonObject r : IllTreatRoutes.rows(store, list, r -> str(r, key).equals(value))) {
            return str(r, nameKey);
        }
        return "";
    }

    /** The logged-in member's row of a collection whose key has the value sent. */
    private static JsonObject mine(Store store, String name, String key, String value, BackendServer.Call call) throws BackendServer.ApiError {
        Store.Member m = call.requireLogin();
        synchronized (store) {
            for (JsonElement e : store.list(name)) {
                JsonObject r = e.getAsJsonObject();
                if (!value.isEmpty() && value.equals(str(r, key)) && r.get("memberId").getAsInt() == m.memberId) {
                    return r;
                }
            }
        }
        throw new BackendServer.ApiError(500, "订单不存在");
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static boolean flag(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }
}
