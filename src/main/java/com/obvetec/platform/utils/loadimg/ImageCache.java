/*
 * Keeps one cache object per absolute disk directory in a static map and gives the same instance
 * to every caller with that path, counting the callers. Each instance pairs an LruCache of
 * bitmaps, sized in KB, with a disk directory that is created on construction. getInstance and
 * close must be called in pairs. Every getInstance raises the count, and only the close that
 * brings it to zero removes the entry from the map and evicts the bitmaps.
 */
package com.obvetec.platform.utils.loadimg;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.LruCache;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片缓存：内存缓存（按占用内存计算大小的 LruCache）加磁盘缓存目录。
 * 同一个磁盘缓存目录只有一个 ImageCache，多个界面共用。
 */
public class ImageCache {
    private static final Map<String, ImageCache> CACHES = new HashMap<String, ImageCache>();

    private final LruCache<String, Bitmap> memoryCache;
    private final File diskCacheDir;
    private int refCount;

    private ImageCache(ImageCacheParams params) {
        memoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Size is in KB to match the capacity. For example, a 100x100 ARGB_8888 bitmap has
                // 400 row bytes, 40000 bytes, so it counts as 39 KB. Bitmaps under 1 KB count as
                // 1, so every entry uses some capacity.
                int kb = bitmap.getRowBytes() * bitmap.getHeight() / 1024;
                return kb == 0 ? 1 : kb;
            }
        };
        diskCacheDir = params.diskCacheDir;
        if (!diskCacheDir.exists()) {
            diskCacheDir.mkdirs();
        }
    }

    /**
     * 取得（没有时创建）该参数的磁盘目录对应的 ImageCache
     */
    static synchronized ImageCache getInstance(ImageCacheParams params) {
        // Keyed by absolute path, so different relative spellings of one directory share an
        // instance.
        String key = params.diskCacheDir.getAbsolutePath();
        ImageCache cache = CACHES.get(key);
        if (cache == null) {
            cache = new ImageCache(params);
            CACHES.put(key, cache);
        }
        cache.refCount++;
        return cache;
    }

    /**
     * 最后一个使用者关闭时清空内存缓存（磁盘上的文件保留），之后再用需重新 getInstance
     */
    synchronized void close() {
        synchronized (ImageCache.class) {
            if (--refCount > 0) {
                return;
            }
            CACHES.remove(diskCacheDir.getAbsolutePath());
        }
        memoryCache.evictAll();
    }

    /**
     * 缓存参数
     */
    public static class ImageCacheParams {
        /**
         * 默认内存缓存 5MB（单位 KB）
         */
        private static final int DEFAULT_MEM_CACHE_SIZE = 1024 * 5;

        private int memCacheSize = DEFAULT_MEM_CACHE_SIZE;
        private final File diskCacheDir;

        /**
         * @param diskCacheDirectoryName 磁盘缓存目录名（在外部存储或应用的缓存目录下）
         */
        public ImageCacheParams(Context context, String diskCacheDirectoryName) {
            diskCacheDir = getDiskCacheDir(context, diskCacheDirectoryName);
        }

        /**
         * 内存缓存占应用最大可用内存的比例（0.01 - 0.8）
         */
        public void setMemCacheSizePercent(float percent) {
            if (percent < 0.01f || percent > 0.8f) {
                throw new IllegalArgumentException("setMemCacheSizePercent - percent must be "
                        + "between 0.01 and 0.8 (inclusive)");
            }
            // Example: 0.25 of a 64 MB heap is 67108864 * 0.25 / 1024 = 16384 KB. Call this before
            // passing the params to getInstance. The size is only read when a new instance is
            // built; an existing instance keeps its size.
            memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
        }

        private static File getDiskCacheDir(Context context, String uniqueName) {
            File cacheDir = null;
            // The external cache directory is used only while storage is mounted. Otherwise, or
            // when it returns null, the internal cache directory is used.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                cacheDir = context.getExternalCacheDir();
            }
            if (cacheDir == null) {
                cacheDir = context.getCacheDir();
            }
            return new File(cacheDir, uniqueName);
        }
    }
}
