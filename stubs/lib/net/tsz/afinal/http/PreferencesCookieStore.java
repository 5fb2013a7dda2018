/*
 * Stand-in for the afinal library's PreferencesCookieStore (net.tsz.afinal.http, not served by
 * any registry): the cookie store FinalHttp keeps its cookies in. Cookies live in the
 * SharedPreferences file "CookiePrefsFile", one entry per cookie, so every instance built on any
 * Context of the app sees the same cookies (FinalHttp's own, the ones
 * BlueOceanApplication.isLogin/logout/gettingCookieMemberId create), and they survive a restart.
 */
package net.tsz.afinal.http;

import android.content.Context;
import android.content.SharedPreferences;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class PreferencesCookieStore implements CookieStore {
    private static final String COOKIE_PREFS = "CookiePrefsFile";
    private static final String COOKIE_NAME_PREFIX = "cookie_";

    private final SharedPreferences cookiePrefs;

    public PreferencesCookieStore(Context context) {
        cookiePrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Stores the cookie, replacing the one with the same name and domain; an expired cookie
     * removes that entry instead (this is how a server deletes a cookie).
     */
    @Override
    public synchronized void addCookie(Cookie cookie) {
        if (cookie == null) {
            return;
        }
        String key = COOKIE_NAME_PREFIX + cookie.getName() + "@" + (cookie.getDomain() == null ? "" : cookie.getDomain());
        SharedPreferences.Editor editor = cookiePrefs.edit();
        if (cookie.isExpired(new Date())) {
            editor.remove(key);
        } else {
            editor.putString(key, encodeCookie(cookie));
        }
        editor.apply();
    }

    /**
     * The stored cookies that have not expired (expired ones are dropped on the way).
     */
    @Override
    public synchronized List<Cookie> getCookies() {
        List<Cookie> cookies = new ArrayList<Cookie>();
        Date now = new Date();
        SharedPreferences.Editor editor = null;
        for (Map.Entry<String, ?> entry : cookiePrefs.getAll().entrySet()) {
            if (!entry.getKey().startsWith(COOKIE_NAME_PREFIX) || !(entry.getValue() instanceof String)) {
                continue;
            }
            Cookie cookie = decodeCookie((String) entry.getValue());
            if (cookie == null || cookie.isExpired(now)) {
                if (editor == null) {
                    editor = cookiePrefs.edit();
                }
                editor.remove(entry.getKey());
            } else {
                cookies.add(cookie);
            }
        }
        if (editor != null) {
            editor.apply();
        }
        return cookies;
    }

    @Override
    public synchronized boolean clearExpired(Date date) {
        boolean clearedAny = false;
        SharedPreferences.Editor editor = cookiePrefs.edit();
        for (Map.Entry<String, ?> entry : cookiePrefs.getAll().entrySet()) {
            if (!entry.getKey().startsWith(COOKIE_NAME_PREFIX) || !(entry.getValue() instanceof String)) {
                continue;
            }
            Cookie cookie = decodeCookie((String) entry.getValue());
            if (cookie == null || cookie.isExpired(date)) {
                editor.remove(entry.getKey());
                clearedAny = true;
            }
        }
        if (clearedAny) {
            editor.apply();
        }
        return clearedAny;
    }

    /**
     * Removes every stored cookie (logout).
     */
    @Override
    public synchronized void clear() {
        cookiePrefs.edit().clear().apply();
    }

    private static String encodeCookie(Cookie cookie) {
        try {
            JSONObject json = new JSONObject();
            json.put("name", cookie.getName());
            json.put("value", cookie.getValue() == null ? "" : cookie.getValue());
            if (cookie.getDomain() != null) {
                json.put("domain", cookie.getDomain());
            }
            if (cookie.getPath() != null) {
                json.put("path", cookie.getPath());
            }
            if (cookie.getExpiryDate() != null) {
                json.put("expiry", cookie.getExpiryDate().getTime());
            }
            json.put("secure", cookie.isSecure());
            json.put("version", cookie.getVersion());
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cookie decodeCookie(String text) {
        try {
            JSONObject json = new JSONObject(text);
            BasicClientCookie cookie = new BasicClientCookie(json.getString("name"), json.optString("value", ""));
            if (json.has("domain")) {
                cookie.setDomain(json.getString("domain"));
            }
            if (json.has("path")) {
                cookie.setPath(json.getString("path"));
            }
            if (json.has("expiry")) {
                cookie.setExpiryDate(new Date(json.getLong("expiry")));
            }
            cookie.setSecure(json.optBoolean("secure", false));
            cookie.setVersion(json.optInt("version", 0));
            return cookie;
        } catch (JSONException e) {
            return null;
        }
    }
}
