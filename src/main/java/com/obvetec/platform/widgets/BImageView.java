/*
 * Displays an image from a URL or local path, keeping decoded bitmaps in one process-wide LRU
 * memory cache and downloaded files in a disk cache. setURL shows a memory hit at once, or a
 * placeholder while an ImageRequest task decodes a local file, reuses the disk copy or downloads
 * it. onPostExecute caches the result and shows it only if the view still points at that URL.
 * Width and height from setSize are read whenever a lookup or decode runs, and they choose both
 * the sampled decode size and the cache-key prefix. Bitmaps set through setImageBitmap pass a
 * listener hook and get a matrix that fits and centres them, and recycle frees the cached bitmap
 * and makes later results be discarded.
 */
package com.obvetec.platform.widgets;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.obvetec.platform.R;
import com.obvetec.platform.application.BlueOceanApplication;
import com.obvetec.platform.utils.CommonUtil;
import com.obvetec.platform.utils.ImageUtil;
import com.obvetec.platform.utils.StreamUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BImageView extends ImageView {
    private static final String TAG = "BImageView";
    /**
     * Requested decode size from setSize, 0 until then. When both are positive they enable sampled
     * decoding and prefix every memory-cache key, so the same URL at another size is a separate
     * entry.
     */
    private int width;
    private int height;
    /**
     * Compared with a finished task's URL in onPostExecute, so a late result for an older URL is
     * cached but not shown.
     */
    private String url = null;
    private static LruCache<String, Bitmap> mMemoryCache;
    private OnImageBitmapListener mListener;
    /**
     * Set by recycle and cleared by setURL; while true, decodeFile returns null and finished
     * results are recycled instead of shown.
     */
    private boolean isRecycle;
    private Matrix mMatrix;
    private float imageInitScale;
    private float currentScale;
    /**
     * getBitmap writes the file's full pixel size here, then setImageBitmap overwrites it with the
     * shown bitmap's size, which getImageShowCencer reads.
     */
    private int bHeight;
    private int bWidth;
    private int imageType;
    /**
     * setURL sets 16 (DOWNLOADING) while a fetch runs, setImageBitmap and initImage reset it to -1
     * (STATSINIT), and other values come only through setCurrentImageStats.
     */
    private int imageStats;

    private float currentH;
    private float currentW;

    public BImageView(Context context) {
        super(context);
    }

    public BImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reapplies the matrix from the last setImageBitmap, undoing any matrix set since; before the
     * first bitmap only the state is reset.
     */
    public void initImage() {
        imageStats = -1;
        if (mMatrix != null) {
            super.setImageMatrix(mMatrix);
        }
    }

    public float getCurrentH() {
        return currentH;
    }

    public float getCurrentW() {
        return currentW;
    }

    /**
     * getImageShowCencer stores -1 when the image fits unscaled, 3 when it is scaled to the view
     * height and 2 when scaled to the view width.
     */
    public class ImageType {
        public static final int CENTREIMAGE = -1;
        public static final int CENTREIMAGEH = 0;
        public static final int CENTREIMAGEW = 1;
        public static final int WIDTHIMAGE = 2;
        public static final int HIGHIMAGE = 3;
    }

    public class ImageStats {
        public static final int STATSINIT = -1;
        public static final int CENTRE = 1;
        public static final int RIGHT = 2;
        public static final int LEFT = 3;
        public static final int TOP = 4;
        public static final int BOTTOM = 5;
        public static final int RIGHTBOTTOM = 6;
        public static final int LEFTTOP = 7;
        public static final int RIGHTTOP = 8;
        public static final int LEFTBOTTOM = 9;
        public static final int SIMALLTOP = 10;
        public static final int SIMALLBOTTOM = 11;
        public static final int SIMALLCENTREH = 12;
        public static final int SIMALLLEFT = 13;
        public static final int SIMALLRIGHT = 14;
        public static final int SIMALLCENTREW = 15;
        public static final int DOWNLOADING = 16;
        public static final int SIMALLCENTRE = 17;
    }

    /**
     * 展示默认图片
     */
    private void showDefoutImage() {
        setImageResource(R.drawable.default_doctor_pic);
        Matrix matrix = new Matrix();
        matrix.setTranslate((width - 150) / 2, (height - 400) / 2);
        setImageMatrix(matrix);
    }

    public int getImageHeight() {
        return height;
    }

    public int getImageWidth() {
        return width;
    }

    /**
     * Called inside setImageBitmap; whatever it returns, including null, is what gets displayed.
     */
    public interface OnImageBitmapListener {
        Bitmap onSetImageBitmap(Bitmap bitmap);
    }

    static {
        // Runs once when the class is first loaded, so the application singleton must exist by
        // then. The cache gets an eighth of the memory class in bytes: a class of 64 gives
        // 1024*1024*64/8 = 8388608 bytes.
        BlueOceanApplication app = BlueOceanApplication.getInstance();
        ActivityManager activityManager = (ActivityManager) app.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        int memClass = activityManager.getMemoryClass();
        int cacheSize = 1024 * 1024 * memClass / 8;
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Counts each entry in bytes, row bytes times rows, matching the byte-based limit
                // so eviction follows pixel memory rather than entry count.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    public void setOnImageBitmapListener(OnImageBitmapListener l) {
        mListener = l;
    }

    /**
     * Width 200 and height 100 give the prefix "200_100" before the hash; an existing entry under
     * the final key is kept, not replaced.
     */
    private void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (width > 0 && height > 0) {
            key = width + "_" + height + key;
        }
        if (mMemoryCache.get(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    /**
     * Must build the key exactly as addBitmapToMemoryCache and recycle do, or lookups miss.
     */
    private Bitmap getBitmapFromMemCache(String key) {
        String refKey = key;
        if (width > 0 && height > 0) {
            refKey = width + "_" + height + key;
        }
        return mMemoryCache.get(refKey);
    }

    public void recycle() {
        // The key is built from getUrlKey plus the same size prefix. The bitmap is
        // recycled only if an entry is found under it.
        String key = getUrlKey(url);
        if (width > 0 && height > 0) {
            key = width + "_" + height + key;
        }
        Bitmap bitmap = mMemoryCache.remove(key);
        if (bitmap != null) {
            bitmap.recycle();
        }
        // A task still running now gets null from decodeFile, and onPostExecute recycles anything
        // it already decoded.
        isRecycle = true;
    }

    /**
     * An empty url shows the placeholder and loads nothing. A memory miss shows the placeholder
     * and starts a new ImageRequest, so each call with an uncached URL starts its own task.
     */
    public void setURL(String url) {
        isRecycle = false;
        if (TextUtils.isEmpty(url)) {
            this.url = "";
            setImageResource(R.drawable.default_doctor_pic);
            return;
        }
        setVisibility(View.VISIBLE);
        this.url = url;
        String fileName = getUrlKey(url);
        Bitmap bitmap = getBitmapFromMemCache(fileName);
        if (bitmap != null) {
            setImageBitmap(bitmap);
        } else {
            imageStats = 16;
            setImageResource(R.drawable.default_doctor_pic);
            new ImageRequest().execute(url);
        }
    }

    /**
     * Same flow as setURL(String), with the caller's resource as placeholder for both the empty
     * and the loading case.
     */
    public void setURL(String url, int imageResId) {
        isRecycle = false;
        if (TextUtils.isEmpty(url)) {
            this.url = "";
            setImageResource(imageResId);
            return;
        }
        setVisibility(View.VISIBLE);
        this.url = url;
        String fileName = getUrlKey(url);
        Bitmap bitmap = getBitmapFromMemCache(fileName);
        if (bitmap != null) {
            setImageBitmap(bitmap);
        } else {
            imageStats = 16;
            setImageResource(imageResId);
            new ImageRequest().execute(url);
        }
    }

    public float getImageInitScale() {
        return imageInitScale;
    }

    private class ImageRequest extends AsyncTask<String, Void, Bitmap> {
        private String mUrl;
        private String key;

        @Override
        protected Bitmap doInBackground(String... params) {
            // Kept for onPostExecute, which caches and compares with them after url may have
            // changed.
            mUrl = params[0];
            key = getUrlKey(mUrl);
            Bitmap bitmap = null;
            InputStream is = null;
            File cacheFile = null;
            OutputStream os = null;
            try {
                // A value starting with a slash is decoded as a local path; cacheFile stays null,
                // so the read-back below is skipped.
                if (mUrl.startsWith("/")) {
                    bitmap = decodeFile(mUrl);
                } else {
                    cacheFile = CommonUtil.getCacheFile(mUrl);
                    // A disk copy that decodes is returned at once; one that yields null is
                    // downloaded again over the same file.
                    if (cacheFile.exists()) {
                        bitmap = decodeFile(cacheFile.getAbsolutePath());
                        if (bitmap != null) {
                            return bitmap;
                        }
                    }

                    // Adds the http scheme unless the value starts with http in any letter case;
                    // connect and read each time out after 10 s.
                    URL url = new URL(mUrl.toLowerCase().startsWith("http") ? mUrl : "http://" + mUrl);
                    // The cache file is opened before connecting; if the download fails it is
                    // deleted, so no partial file is kept.
                    os = new FileOutputStream(cacheFile);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(10 * 1000);
                    conn.setReadTimeout(10 * 1000);
                    conn.setDoInput(true);
                    is = conn.getInputStream();
                    StreamUtil.bufferedInToOutStream(is, os);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (cacheFile != null) {
                    cacheFile.delete();
                }
            } finally {
                StreamUtil.release(is, os);
            }
            try {
                // Decodes the file written above; any failure leaves bitmap null, which
                // onPostExecute ignores.
                if (cacheFile != null && cacheFile.exists()) {
                    bitmap = decodeFile(cacheFile.getAbsolutePath());
                }
            } catch (Exception e) {
            }
            return bitmap;
        }

        /**
         * With a size set it samples down through getBitmap; otherwise it decodes at full size.
         * Out of memory yields null.
         */
        private Bitmap decodeFile(String path) {
            Bitmap bitmap = null;
            try {
                if (!isRecycle) {
                    if (height > 0 && width > 0) {
                        bitmap = getBitmap(path, width, height);
                    } else {
                        bitmap = BitmapFactory.decodeFile(path);
                    }
                }
            } catch (OutOfMemoryError error) {
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the UI thread; a null result leaves the placeholder in place.
            if (result != null) {
                if (isRecycle) {
                    result.recycle();
                    return;
                }
                // Cached under the size prefix current at this moment, even if the view now shows
                // another URL.
                addBitmapToMemoryCache(key, result);
                if (mUrl.equals(url)) {
                    setImageBitmap(result);
                }
            }
        }
    }

    /**
     * Affects later lookups, decodes and recycle; the current image is not reloaded.
     */
    public void setSize(int w, int h) {
        width = w;
        height = h;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // If the listener returns null, bWidth and bHeight keep their previous values.
        bm = null == mListener ? bm : mListener.onSetImageBitmap(bm);
        super.setImageBitmap(bm);
        if (bm != null) {
            bWidth = bm.getWidth();
            bHeight = bm.getHeight();
        }
        mMatrix = new Matrix();
        // The matrix is built from bWidth/bHeight, taken from the bitmap being shown.
        mMatrix = getImageShowCencer();
        // The first value from ImageUtil.getMatrixParameter becomes both the initial and the
        // current scale.
        imageInitScale = Float.valueOf(ImageUtil.getMatrixParameter(mMatrix)[0]);
        currentScale = imageInitScale;
        imageStats = -1;
        super.setImageMatrix(mMatrix);
    }

    public float getCurrentScale() {
        return currentScale;
    }

    public void setCurrentImageStats(int currentStats) {
        this.imageStats = currentStats;
    }

    /**
     * @return 获取到当前图片是什么状态
     */
    public int getCurrentImageStats() {
        return imageStats;
    }

    /**
     * @return 获取到顶层的matrix
     */
    public Matrix getmMatrix() {
        return mMatrix;
    }

    /**
     * Rounds the ratio of the shorter side: 4000x3000 for 800x600 gives round(3000/600) = 5, and
     * 1000x1200 for 500x500 gives round(1000/500) = 2. A ratio below 0.5 rounds to 0, which
     * BitmapFactory treats like 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options,
                                             int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;

        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
        }
        return inSampleSize;
    }

    /**
     * The first pass reads only the bounds, and the second decodes with the computed sample size;
     * unlike getBitmap, it leaves view fields untouched.
     */
    public static Bitmap decodeSampledBitmap(String filePath, int reqWidth,
                                             int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // 计算inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        return bitmap;
    }

    /**
     * Runs on the task's background thread and writes bHeight and bWidth there.
     */
    private Bitmap getBitmap(String filePath, int reqWidth,
                             int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // Records the original pixel size, before any sampling.
        bHeight = options.outHeight;
        bWidth = options.outWidth;
        // 计算inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);
        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        return bitmap;
    }

    public int getbHeight() {
        return bHeight;
    }

    public int getbWidth() {
        return bWidth;
    }

    public static String getUrlKey(String url) {
        return CommonUtil.md5(url);
    }

    /**
     * Fits the image inside the view while keeping its aspect ratio, and centres it on the other
     * axis; images that already fit are centred at scale 1. For a 1080x1920 view: 540x960 gives tx
     * 270, ty 480, type -1; 540x3840 gives scale 0.5, tx 405, type 3; 2160x1920 has scaleW 0.5
     * below scaleH 1, so scale 0.5, ty 480, type 2.
     */
    public Matrix getImageShowCencer() {
        float imageW = bWidth;
        float imageH = bHeight;
        float scale = 1.0F;
        Matrix matrix = new Matrix();
        float tx = 0F;
        float ty = 0F;
        if (imageW <= getWidth() && imageH <= getHeight()) {
            imageType = -1;
            tx = (getWidth() - imageW) / 2;
            ty = (getHeight() - imageH) / 2;
        } else if (imageW <= getWidth() && imageH >= getHeight()) {
            imageType = 3;
            scale = getHeight() / imageH;
            tx = (getWidth() - imageW * scale) / 2;
        } else if (imageW > getWidth() && imageH < getHeight()) {
            imageType = 2;
            scale = getWidth() / imageW;
            ty = (getHeight() - imageH * scale) / 2;
        } else if (imageW >= getWidth() && imageH >= getHeight()) {
            float scaleH = getHeight() / imageH;
            float scaleW = getWidth() / imageW;
            if (scaleH > scaleW) {
                imageType = 2;
                scale = scaleW;
                ty = (getHeight() - imageH * scale) / 2;
            } else {
                imageType = 3;
                scale = scaleH;
                tx = (getWidth() - imageW * scale) / 2;
            }
        }
        // Translation is applied after scaling, so tx and ty are in view pixels.
        matrix.postScale(scale, scale);
        matrix.postTranslate(tx, ty);
        return matrix;
    }

    public int getImageType() {
        return imageType;
    }

    /**
     * Both factors are held as long, so the product for large volumes does not overflow int.
     */
    private long getAvailaleSize() {
        File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize(); // 获取块级的大小
        long availableBlocks = stat.getAvailableBlocks(); // 获取空余块级数
        return availableBlocks * blockSize;
    }
}
