/*
 * Holds a target image size and a loading image, and attaches to a shared ImageCache.
 * addImageCache and closeCache must be called in pairs around its use of that cache, because the
 * cache counts its users.
 */
package com.obvetec.platform.utils.loadimg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentManager;

/**
 * 图片加载器：按指定尺寸加载图片，加载过程中显示 loading 图片，使用 ImageCache 缓存
 */
public class ImageFetcher {
    private final Context context;
    /**
     * 目标图片尺寸（宽高相同）
     */
    private final int imageSize;
    private Bitmap loadingBitmap;
    private ImageCache imageCache;

    public ImageFetcher(Context context, int imageSize) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.imageSize = imageSize;
    }

    /**
     * 加载过程中显示的图片
     */
    public void setLoadingImage(int resId) {
        loadingBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * 使用该参数对应的缓存（同一磁盘目录的缓存由各界面共用）
     */
    public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
        imageCache = ImageCache.getInstance(cacheParams);
    }

    /**
     * 界面销毁时关闭缓存
     */
    public void closeCache() {
        if (imageCache != null) {
            // Gives up this fetcher's share of the reference count. Clearing the field makes a
            // second call do nothing, so the count is not lowered twice.
            imageCache.close();
            imageCache = null;
        }
    }
}
