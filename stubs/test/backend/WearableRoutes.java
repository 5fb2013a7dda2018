/*
 * Part of the backend stand-in: the wearables' shop link (where to buy a blood-pressure meter, scale or
 * blood-sugar meter); their readings go to /mobile/saveRunningRecord (AccountRoutes).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

final class WearableRoutes {

    private WearableRoutes() {
    }

    static void register(final BackendServer server) {
        final Store store = server.store;
        // {type: "02" 血压计 | "03" 体重秤 | "04" 血糖仪} -> {type: the shop page of that device, under the web host}
        server.on("/mobile/v2/get_device_buy_url", call -> {
            String type = call.str("type");
            for (JsonElement e : store.list("deviceShops")) {
                JsonObject shop = e.getAsJsonObject();
                if (shop.get("type").getAsString().equals(type)) {
                    Map<String, Object> data = new LinkedHashMap<String, Object>();
                    data.put(type, "/medicalkit/pIntruduction.html?productId=" + shop.get("productId").getAsInt());
                    return data;
                }
            }
            throw new BackendServer.ApiError(500, "没有该类设备");
        });
    }
}
