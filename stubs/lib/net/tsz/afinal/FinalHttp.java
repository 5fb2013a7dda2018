/*
 * Stand-in for the afinal library's FinalHttp (net.tsz.afinal, not served by any registry):
 * asynchronous HTTP for the app. post (form or multipart), get and download run in turn on one
 * background thread over java.net.HttpURLConnection, so answers come in the order the calls were
 * made (a screen's first load can't overwrite the search sent after it); onStart is called at once from the calling
 * thread, onLoading/onSuccess/onFailure arrive later on the main thread through a Handler on the
 * main Looper, never from inside the call itself. With cookies kept (new FinalHttp(true), the
 * form BlueOceanApplication uses) every Set-Cookie of an answer is stored in the
 * PreferencesCookieStore and the stored cookies go back with each request as a Cookie header,
 * which is how the login session reaches later calls and BlueOceanApplication.isLogin().
 */
package net.tsz.afinal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.PreferencesCookieStore;

import org.apache.http.client.HttpResponseException;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class FinalHttp {
    private static final String TAG = "FinalHttp";
    private static final String CHARSET = "UTF-8";
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;
    private static final long LOADING_RATE = 500;

    private static final int METHOD_GET = 0;
    private static final int METHOD_POST = 1;

    private static final AtomicInteger RUNNING = new AtomicInteger();
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "FinalHttp #" + count.getAndIncrement());
            thread.setDaemon(true);
            return thread;
        }
    });

    private final boolean keepCookies;
    private PreferencesCookieStore cookieStore;

    /**
     * @param keepCookies true: cookies the server sets are kept in the PreferencesCookieStore and
     *                    sent back with every request; false: no cookies are stored or sent.
     */
    public FinalHttp(boolean keepCookies) {
        this.keepCookies = keepCookies;
    }

    /**
     * The persistent store this instance keeps its cookies in.
     */
    public synchronized PreferencesCookieStore getPreferencesCookieStore() {
        if (cookieStore == null) {
            cookieStore = new PreferencesCookieStore(applicationContext());
        }
        return cookieStore;
    }

    /**
     * POST without fields.
     */
    public void post(String url, AjaxCallBack<String> callBack) {
        post(url, null, callBack);
    }

    /**
     * POST of the params: form-urlencoded (UTF-8), or multipart/form-data when they hold files.
     * The answer body comes back as text.
     */
    public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
        submit(METHOD_POST, url, params, null, callBack);
    }

    /**
     * GET with the params' text fields appended to the URL as its query. The answer body comes
     * back as text.
     */
    public void get(String url, AjaxParams params, AjaxCallBack<String> callBack) {
        String fullUrl = url;
        if (params != null) {
            String query = params.getParamString();
            if (query.length() > 0) {
                fullUrl = url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
            }
        }
        submit(METHOD_GET, fullUrl, null, null, callBack);
    }

    /**
     * GET of the URL into the file at target (parent folders created). The file is replaced only
     * when the whole body arrived; onSuccess gets the file.
     */
    public void download(String url, String target, AjaxCallBack<File> callBack) {
        submit(METHOD_GET, url, null, new File(target), callBack);
    }

    /**
     * How many requests have been started and not yet handed their outcome to the main thread.
     * For the program that drives the app: when this is 0 and the main Looper is idle, every
     * answer has been handled.
     */
    public static int getRunningCount() {
        return RUNNING.get();
    }

    private <T> void submit(final int method, final String url, final AjaxParams params, final File target,
                            final AjaxCallBack<T> callBack) {
        RUNNING.incrementAndGet();
        try {
            if (callBack != null) {
                callBack.onStart();
            }
        } catch (RuntimeException e) {
            RUNNING.decrementAndGet();
            throw e;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Object result;
                try {
                    result = execute(method, url, params, target, callBack);
                } catch (final Throwable t) {
                    Log.w(TAG, "request failed: " + url + " (" + t + ")");
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.onFailure(t, messageOf(t));
                            }
                        }
                    });
                    return;
                }
                final Object success = result;
                deliver(new Runnable() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void run() {
                        if (callBack != null) {
                            try {
                                callBack.onSuccess((T) success);
                            } catch (JSONException e) {
                                Log.e(TAG, "onSuccess of " + url, e);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs the request on the calling (background) thread and returns the body text, or the
     * written file for a download.
     */
    private Object execute(int method, String url, AjaxParams params, File target,
                           final AjaxCallBack<?> callBack) throws IOException {
        URL requestUrl = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) requestUrl.openConnection();
        try {
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(true);
            conn.setRequestProperty("Accept-Charset", CHARSET);
            String cookieHeader = cookieHeader(requestUrl);
            if (cookieHeader != null) {
                conn.setRequestProperty("Cookie", cookieHeader);
            }
            if (method == METHOD_POST) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                if (params != null && params.isMultipart()) {
                    String boundary = "----AfinalBoundary" + UUID.randomUUID().toString().replace("-", "");
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    conn.setFixedLengthStreamingMode(params.getMultipartLength(boundary));
                    OutputStream out = conn.getOutputStream();
                    try {
                        params.writeMultipart(out, boundary);
                    } finally {
                        out.close();
                    }
                } else {
                    byte[] body = (params == null ? "" : params.getParamString()).getBytes(CHARSET);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
                    conn.setFixedLengthStreamingMode(body.length);
                    OutputStream out = conn.getOutputStream();
                    try {
                        out.write(body);
                    } finally {
                        out.close();
                    }
                }
            } else {
                conn.setRequestMethod("GET");
            }

            int status = conn.getResponseCode();
            storeCookies(requestUrl, conn);
            if (status < 200 || status >= 300) {
                String reason = conn.getResponseMessage();
                throw new HttpResponseException(status, reason == null ? "" : reason);
            }

            long total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            try {
                if (target != null) {
                    return readToFile(in, total, target, callBack);
                }
                return readToString(in, total, charsetOf(conn.getContentType()), callBack);
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    private String readToString(InputStream in, long total, String charset, AjaxCallBack<?> callBack)
            throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        copy(in, body, total, callBack);
        return new String(body.toByteArray(), charset);
    }

    private File readToFile(InputStream in, long total, File target, AjaxCallBack<?> callBack) throws IOException {
        File parent = target.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        File temp = new File(target.getAbsolutePath() + ".tmp");
        OutputStream out = new FileOutputStream(temp);
        try {
            copy(in, out, total, callBack);
        } catch (IOException e) {
            out.close();
            temp.delete();
            throw e;
        }
        out.close();
        if (target.exists() && !target.delete()) {
            temp.delete();
            throw new IOException("cannot replace " + target);
        }
        if (!temp.renameTo(target)) {
            temp.delete();
            throw new IOException("cannot write " + target);
        }
        return target;
    }

    /**
     * Copies the body, reporting onLoading at most every LOADING_RATE ms and once at the end.
     */
    private void copy(InputStream in, OutputStream out, final long total, final AjaxCallBack<?> callBack)
            throws IOException {
        byte[] buffer = new byte[8192];
        long current = 0;
        long lastReport = System.currentTimeMillis();
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            current += read;
            long now = System.currentTimeMillis();
            if (callBack != null && now - lastReport >= LOADING_RATE) {
                lastReport = now;
                postLoading(callBack, total, current);
            }
        }
        if (callBack != null) {
            postLoading(callBack, total, current);
        }
    }

    private void postLoading(final AjaxCallBack<?> callBack, final long total, final long current) {
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current);
            }
        });
    }

    /**
     * Posts the final callback to the main thread; the request stops counting as running once its
     * outcome waits in the main thread's queue (a queue that a test's end may clear).
     */
    private static void deliver(final Runnable outcome) {
        mainHandler().post(outcome);
        RUNNING.decrementAndGet();
    }

    private String cookieHeader(URL url) {
        if (!keepCookies) {
            return null;
        }
        List<Cookie> cookies = getPreferencesCookieStore().getCookies();
        StringBuilder header = new StringBuilder();
        Date now = new Date();
        String path = url.getPath().length() == 0 ? "/" : url.getPath();
        for (Cookie cookie : cookies) {
            if (cookie.isExpired(now)) {
                continue;
            }
            if (!domainMatches(cookie.getDomain(), url.getHost())) {
                continue;
            }
            if (cookie.getPath() != null && !path.startsWith(cookie.getPath())) {
                continue;
            }
            if (cookie.isSecure() && !"https".equalsIgnoreCase(url.getProtocol())) {
                continue;
            }
            if (header.length() > 0) {
                header.append("; ");
            }
            header.append(cookie.getName()).append('=').append(cookie.getValue() == null ? "" : cookie.getValue());
        }
        return header.length() == 0 ? null : header.toString();
    }

    private static boolean domainMatches(String domain, String host) {
        if (domain == null || domain.length() == 0) {
            return true;
        }
        String d = domain.startsWith(".") ? domain.substring(1) : domain;
        return host.equalsIgnoreCase(d) || host.toLowerCase().endsWith("." + d.toLowerCase());
    }

    private void storeCookies(URL url, HttpURLConnection conn) {
        if (!keepCookies) {
            return;
        }
        for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
            if (header.getKey() == null || !header.getKey().equalsIgnoreCase("Set-Cookie")) {
                continue;
            }
            for (String value : header.getValue()) {
                List<HttpCookie> parsed;
                try {
                    parsed = HttpCookie.parse(value);
                } catch (IllegalArgumentException e) {
                    Log.w(TAG, "bad Set-Cookie: " + value);
                    continue;
                }
                for (HttpCookie httpCookie : parsed) {
                    BasicClientCookie cookie = new BasicClientCookie(httpCookie.getName(), httpCookie.getValue());
                    String domain = httpCookie.getDomain();
                    if (domain == null || domain.length() == 0) {
                        domain = url.getHost();
                    } else if (domain.startsWith(".")) {
                        domain = domain.substring(1);
                    }
                    cookie.setDomain(domain);
                    cookie.setPath(httpCookie.getPath() == null ? "/" : httpCookie.getPath());
                    cookie.setSecure(httpCookie.getSecure());
                    cookie.setVersion(httpCookie.getVersion());
                    long maxAge = httpCookie.getMaxAge();
                    if (maxAge >= 0) {
                        // Max-Age 0 gives a date in the past, which removes the cookie.
                        cookie.setExpiryDate(new Date(System.currentTimeMillis() + maxAge * 1000L - (maxAge == 0 ? 1000L : 0L)));
                    }
                    getPreferencesCookieStore().addCookie(cookie);
                }
            }
        }
    }

    private static String charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String p = part.trim();
                if (p.toLowerCase().startsWith("charset=")) {
                    String charset = p.substring("charset=".length()).trim().replace("\"", "");
                    if (charset.length() > 0) {
                        return charset;
                    }
                }
            }
        }
        return CHARSET;
    }

    private static String messageOf(Throwable t) {
        String message = t.getMessage();
        return message == null || message.length() == 0 ? t.toString() : message;
    }

    private static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    /**
     * The running Application, taken from the framework (ActivityThread.currentApplication), so
     * this class needs no setup call from the app.
     */
    private static Context applicationContext() {
        try {
            Object application = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (application != null) {
                return (Context) application;
            }
        } catch (Exception e) {
            Log.w(TAG, "no current application", e);
        }
        throw new IllegalStateException("FinalHttp needs a running Application for its cookie store");
    }
}
