/*
 * Part of the backend stand-in: the calls of the home screen and of the accounts (update check,
 * pay callback, configuration file, login, registration, password reset, logout, health summary).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AccountRoutes {

    private AccountRoutes() {
    }

    /**
     * The app packaged by aapt as release versionCode/versionName and signed by jarsigner with the
     * release key, which keytool makes in target/release/app.p12 (the installed app carries it too).
     */
    private static byte[] signedApk(String versionCode, String versionName) {
        File dir = new File("target/release");
        File key = new File(dir, "app.p12");
        File apk = new File(dir, "app-" + versionName + ".apk");
        dir.mkdirs();
        key.delete();
        run("keytool", "-genkeypair", "-keystore", key.getPath(), "-storetype", "PKCS12", "-storepass", "android", "-alias", "app",
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=obvetec");
        run("aapt", "package", "-f", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res", "-S", "target/aars/appcompat-v7/res",
                "-I", "/usr/share/android-framework-res/framework-res.apk", "--version-code", versionCode, "--version-name", versionName, "--replace-version", "-F", apk.getPath());
        run("jarsigner", "-keystore", key.getPath(), "-storepass", "android", "-sigalg", "SHA256withRSA", "-digestalg", "SHA-256", apk.getPath(), "app");
        try {
            return Files.readAllBytes(apk.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void run(String... command) {
        try {
            Process p = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (p.waitFor() != 0) {
                throw new IllegalStateException(command[0] + " failed");
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    static void register(final BackendServer server) {
        final Store store = server.store;
        store.files.put(BackendServer.API + "/mobile/v2/get_configuration_file",
                store.seed.get("configuration").toString().getBytes(StandardCharsets.UTF_8));
        String newer = System.getProperty("newer.release", "");
        final String apk = "/download/app-" + newer + ".apk";
        if (!newer.isEmpty()) {
            JsonObject release = store.list("releases").get(0).getAsJsonObject().deepCopy();
            release.addProperty("version", String.valueOf(release.get("version").getAsInt() + 1));
            release.addProperty("innerVersion", newer);
            release.addProperty("file", apk);
            release.addProperty("updateContent", "新版本 " + newer);
            store.files.put(release.get("file").getAsString(), signedApk(release.get("version").getAsString(), newer));
            store.list("releases").add(release);
        }
        server.on("/mobile/checkUpdate", call -> {
            JsonObject release = null;
            for (JsonElement e : store.list("releases")) {
                if (e.getAsJsonObject().get("appType").getAsString().equals(call.str("appType"))) {
                    release = e.getAsJsonObject();
                }
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("result", release == null ? 0 : 1);
            if (release != null) {
                data.put("updateStatus", release.get("updateStatus").getAsInt());
                data.put("targetUrl", "http://127.0.0.1:" + BackendServer.PORT + release.get("file").getAsString());
                data.put("version", release.get("version").getAsString());
                data.put("innerVersion", release.get("innerVersion").getAsString());
                data.put("updateContent", release.get("updateContent").getAsString());
                if (!release.get("file").getAsString().equals(apk)) {
                    store.files.put(release.get("file").getAsString(), ("release " + release.get("version").getAsString()).getBytes(StandardCharsets.UTF_8));
                }
            }
            return data;
        });
        server.on("/mobile/queryPayCallback", call -> {
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("downloadurl", "http://127.0.0.1:" + BackendServer.PORT + BackendServer.API + "/mobile/payCallback");
            return data;
        });
        server.on("/mobile/v2/check_configuration_is_update", call -> {
            String last = call.str("lastModifyDate");
            return last.isEmpty() || store.seed.get("configurationDate").getAsString().compareTo(last) > 0;
        });
        server.on("/mobile/login", call -> {
            Store.Member m = store.member(call.str("loginName"));
            if (m == null || !m.password.equalsIgnoreCase(call.str("password"))) {
                throw new BackendServer.ApiError(500, "用户名或密码错误");
            }
            call.headersOut.put("Set-Cookie", "Authorization=" + store.openSession(m) + "; Path=/");
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("isVip", m.isVip);
            data.put("memberAccount", m.loginName);
            data.put("memberId", m.memberId);
            return data;
        });
        server.on("/mobile/logout", call -> {
            store.closeSession(call.requireLogin());
            return null;
        });
        server.on("/mobile/register", call -> {
            String name = call.str("loginName");
            if (name.isEmpty() || call.str("password").isEmpty()) {
                throw new BackendServer.ApiError(500, "用户名和密码不能为空");
            }
            if (store.member(name) != null) {
                throw new BackendServer.ApiError(500, "用户名已存在");
            }
            if (!call.str("cardCode").isEmpty()) {
                List<JsonObject> cards = IllTreatRoutes.rows(store, "upgradeCards", c -> c.get("cardCode").getAsString().equals(call.str("cardCode")));
                if (cards.isEmpty()) {
                    throw new BackendServer.ApiError(500, "会员卡号不存在");
                }
                if (cards.get(0).get("used").getAsBoolean()) {
                    throw new BackendServer.ApiError(500, "该会员卡已使用");
                }
            }
            // registering makes no member VIP, with a card or without
            Store.Member m = store.addMember(name, call.str("password"), call.str("email"), call.str("phone"), false);
            m.idCard = call.str("idCard");
            return null;
        });
        server.on("/mobile/resetPassword", call -> {
            Store.Member m = store.member(call.str("loginName"));
            if (m == null || !call.str("email").equalsIgnoreCase(m.email)) {
                throw new BackendServer.ApiError(500, "用户名与邮箱不匹配");
            }
            return null;
        });
        server.on("/mobile/saveRunningRecord", call -> {
            Store.Member m = call.requireLogin();
            JsonObject row = call.params.deepCopy();
            row.addProperty("memberId", m.memberId);
            if (!row.has("sdate")) {
                row.addProperty("sdate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            }
            store.list("runningRecords").add(row);
            return null;
        });
        server.on("/mobile/getTotalRunningRecord", call -> {
            Store.Member m = call.requireLogin();
            String date = call.str("date").isEmpty() ? new SimpleDateFormat("yyyy-MM-dd").format(new Date()) : call.str("date");
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            String[] keys = {"bloodSugar", "systolic", "diastolic", "pulse", "sackTime", "weight", "calories"};
            // What was not recorded is empty, and a day without a record has no uuid: the screens' own tests of "no record"
            for (String k : keys) {
                data.put(k, "");
            }
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonElement e : store.list("runningRecords")) {
                JsonObject r = e.getAsJsonObject();
                if (r.get("memberId").getAsInt() == m.memberId && date.equals(r.get("sdate").getAsString())) {
                    rows.add(r);
                }
            }
            for (JsonObject r : rows) {
                if (r.has("uuid")) {
                    data.put("uuid", r.get("uuid").getAsInt());
                }
                for (String k : keys) {
                    if (r.has(k) && !r.get(k).getAsString().isEmpty()) {
                        data.put(k, r.get(k).getAsString());
                    }
                }
            }
            return data;
        });
    }
}
