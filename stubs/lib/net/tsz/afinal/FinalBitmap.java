/*
 * Stand-in for the afinal library's FinalBitmap (net.tsz.afinal, not served by any registry):
 * loads images into views. display fetches the image (http URL, or a local file path) on a
 * background thread, keeps it in a memory cache and in a disk cache folder, and sets it on the
 * view on the main thread; a null, empty or "null" URL loads nothing. displayPhoto first shows the
 * placeholder of the photo type, then the image.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.obvetec.platform.model.sysenum.PhotoType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class FinalBitmap {
    private static final String TAG = "FinalBitmap";
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 20 * 1000;
    /**
     * Images are decoded down to at most this many pixels on their longer side.
     */
    private static final int MAX_SIDE = 1024;

    private static FinalBitmap instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LruCache<String, Bitmap> memoryCache;
    /**
     * The URL each view is waiting for; a load that finishes after its view was given another URL
     * is not shown. Touched on the main thread only.
     */
    private final Map<View, String> pendingViews = new WeakHashMap<View, String>();
    private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "FinalBitmap #" + count.getAndIncrement());
            thread.setDaemon(true);
            return thread;
        }
    });
    private volatile File diskCacheDir;

    private FinalBitmap(Context context) {
        this.context = context;
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        memoryCache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return Math.max(1, bitmap.getRowBytes() * bitmap.getHeight() / 1024);
            }
        };
        diskCacheDir = new File(context.getCacheDir(), "afinalCache");
    }

    /**
     * The one FinalBitmap of the app (its caches are shared by every caller).
     */
    public static synchronized FinalBitmap create(Context ctx) {
        if (instance == null) {
            Context app = ctx.getApplicationContext();
            instance = new FinalBitmap(app != null ? app : ctx);
        }
        return instance;
    }

    /**
     * Puts the disk cache in the given folder.
     */
    public FinalBitmap configDiskCachePath(String strPath) {
        if (!TextUtils.isEmpty(strPath)) {
            diskCacheDir = new File(strPath);
        }
        return this;
    }

    /**
     * Loads the image at uri into the view (an ImageView gets it as its image, any other view as
     * its background). Nothing happens for a null, empty or "null" uri.
     */
    public void display(View imageView, String uri) {
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(uri) || "null".equals(uri)) {
            pendingViews.remove(imageView);
            return;
        }
        Bitmap cached = memoryCache.get(uri);
        if (cached != null) {
            pendingViews.remove(imageView);
            setBitmap(imageView, cached);
            return;
        }
        pendingViews.put(imageView, uri);
        executor.execute(new LoadTask(imageView, uri));
    }

    /**
     * Shows the placeholder picture of the type, then loads the image at uri over it.
     */
    public void displayPhoto(View imageView, String uri, PhotoType type) {
        if (imageView == null) {
            return;
        }
        if (type != null) {
            if (imageView instanceof ImageView) {
                ((ImageView) imageView).setImageResource(type.getPlaceholderResId());
            } else {
                imageView.setBackgroundResource(type.getPlaceholderResId());
            }
        }
        display(imageView, uri);
    }

    private void setBitmap(View view, Bitmap bitmap) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        } else {
            view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
        }
    }

    private class LoadTask implements Runnable {
        private final View view;
        private final String uri;

        LoadTask(View view, String uri) {
            this.view = view;
            this.uri = uri;
        }

        @Override
        public void run() {
            Bitmap bitmap = null;
            try {
                bitmap = load(uri);
            } catch (Exception e) {
                Log.w(TAG, "cannot load " + uri + " (" + e + ")");
            }
            final Bitmap result = bitmap;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (result != null) {
                        memoryCache.put(uri, result);
                    }
                    if (uri.equals(pendingViews.get(view))) {
                        pendingViews.remove(view);
                        if (result != null) {
                            setBitmap(view, result);
                        }
                    }
                }
            });
        }
    }

    /**
     * Decodes a local file directly; fetches anything else over HTTP into the disk cache first.
     */
    private Bitmap load(String uri) throws IOException {
        if (uri.startsWith("/")) {
            return decode(new File(uri));
        }
        if (uri.startsWith("file://")) {
            return decode(new File(uri.substring("file://".length())));
        }
        File dir = diskCacheDir;
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File cacheFile = new File(dir, md5(uri));
        if (cacheFile.exists()) {
            Bitmap bitmap = decode(cacheFile);
            if (bitmap != null) {
                return bitmap;
            }
            cacheFile.delete();
        }
        String address = uri.toLowerCase().startsWith("http://") || uri.toLowerCase().startsWith("https://")
                ? uri : "http://" + uri;
        File temp = new File(dir, cacheFile.getName() + ".tmp");
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        try {
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            int status = conn.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status + " for " + address);
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            conn.disconnect();
        }
        if (!temp.renameTo(cacheFile)) {
            temp.delete();
            throw new IOException("cannot write " + cacheFile);
        }
        return decode(cacheFile);
    }

    private static Bitmap decode(File file) {
        if (!file.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sample = 1;
        int longer = Math.max(options.outWidth, options.outHeight);
        while (longer / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
