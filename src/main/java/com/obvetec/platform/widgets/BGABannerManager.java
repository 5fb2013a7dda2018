/*
 * Turns a list of images into banner pages: each entry becomes a full-stretch ImageView, and the
 * list goes to the banner through setViewPagerViews in the same order. Resource ids are set
 * directly on plain ImageViews, while URL entries get BImageView instances that FinalBitmap fills.
 */
package com.obvetec.platform.widgets;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class BGABannerManager {

    public static void setBGABannerResource(Context context, BGABanner banner, List<Integer> imgList) {
        List<View> imgViews = new ArrayList<>();
        for (int imgRes : imgList) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(imgRes);
            imgViews.add(imageView);
        }
        banner.setViewPagerViews(imgViews);
    }

    public static void setBGABannerUrls(Context context, BGABanner banner, List<String> imgList) {
        List<View> imgViews = new ArrayList<>();
        // One FinalBitmap is created per call and shared by every view in that list; the views are
        // handed to the banner right after display is called on each one.
        FinalBitmap fb = FinalBitmap.create(context);
        for (String imgUrl : imgList) {
            ImageView imageView = new BImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            fb.display(imageView, imgUrl);
            imgViews.add(imageView);
        }
        banner.setViewPagerViews(imgViews);
    }
}
