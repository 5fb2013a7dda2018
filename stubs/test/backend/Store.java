/*
 * Part of the backend stand-in: its state. Starts from the seed data files (seed/*.json beside
 * this file, merged) and keeps what users do: accounts, sessions, records, orders and the other collections
 * that the route classes read and write.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvetec.platform.utils.CryptUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {

    public static class Member {
        public int memberId;
        public String loginName;
        public String password;
        public String email;
        public String phone;
        public String idCard;
        public boolean isVip;
        /** Everything else known of the member (real name, ID card, sex, birthday, address...), by JSON key. */
        public JsonObject profile = new JsonObject();
    }

    public final JsonObject seed;
    public final List<Member> members = new ArrayList<Member>();
    public final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final Set<String> sessions = new HashSet<String>();

    public Store() {
        seed = new JsonObject();
        File[] parts = new File(System.getProperty("user.dir"), "stubs/test/backend/seed").listFiles();
        Arrays.sort(parts);
        for (File part : parts) {
            try {
                JsonObject o = JsonParser.parseString(new String(Files.readAllBytes(part.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                    if (e.getValue().isJsonArray() && seed.has(e.getKey())) {
                        seed.getAsJsonArray(e.getKey()).addAll(e.getValue().getAsJsonArray());
                    } else {
                        seed.add(e.getKey(), e.getValue());
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("seed data unreadable: " + part, e);
            }
        }
        for (JsonElement e : seed.getAsJsonArray("members")) {
            JsonObject m = e.getAsJsonObject();
            addMember(m.get("loginName").getAsString(), m.get("password").getAsString(), m.get("email").getAsString(),
                    m.get("phone").getAsString(), m.get("isVip").getAsBoolean()).profile = m.has("profile") ? m.getAsJsonObject("profile") : new JsonObject();
        }
        for (JsonElement e : list("runningRecords")) {
            JsonObject r = e.getAsJsonObject();
            if (r.has("daysAgo")) {
                r.addProperty("sdate", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L * r.get("daysAgo").getAsInt())));
            }
        }
    }

    public synchronized Member addMember(String loginName, String password, String email, String phone, boolean isVip) {
        Member m = new Member();
        m.memberId = 1000 + members.size() + 1;
        m.loginName = loginName;
        m.password = password;
        m.email = email;
        m.phone = phone;
        m.isVip = isVip;
        members.add(m);
        return m;
    }

    public synchronized Member member(String loginName) {
        for (Member m : members) {
            if (m.loginName.equals(loginName)) {
                return m;
            }
        }
        return null;
    }

    /** Opens a session and gives the Authorization cookie's value, "<memberId>,<name>,<n>" encrypted. */
    public synchronized String openSession(Member m) {
        String token = CryptUtil.encrypt(m.memberId + "," + m.loginName + "," + System.nanoTime());
        sessions.add(token);
        return token;
    }

    public synchronized void closeSession(Member m) {
        for (String token : new ArrayList<String>(sessions)) {
            if (CryptUtil.decrypt(token).startsWith(m.memberId + ",")) {
                sessions.remove(token);
            }
        }
    }

    /** The member of a request's Cookie header, or null without a valid session. */
    public synchronized Member session(String cookieHeader) {
        if (cookieHeader == null) {
            return null;
        }
        for (String c : cookieHeader.split(";")) {
            String[] kv = c.trim().split("=", 2);
            if (kv.length == 2 && "Authorization".equals(kv[0]) && sessions.contains(kv[1])) {
                int id = Integer.parseInt(CryptUtil.decrypt(kv[1]).split(",")[0]);
                for (Member m : members) {
                    if (m.memberId == id) {
                        return m;
                    }
                }
            }
        }
        return null;
    }

    /** A collection of the seed data (also where submissions are added). */
    public synchronized JsonArray list(String name) {
        JsonArray a = seed.getAsJsonArray(name);
        if (a == null) {
            a = new JsonArray();
            seed.add(name, a);
        }
        return a;
    }

    /** Rows page by page: page counts from 1 (the app's default), pageSize rows a page. */
    public static JsonArray page(List<JsonObject> rows, int page, int pageSize) {
        JsonArray out = new JsonArray();
        int from = Math.max(0, (page - 1) * pageSize);
        for (int i = from; i < rows.size() && i < from + pageSize; i++) {
            out.add(rows.get(i));
        }
        return out;
    }
}
