/*
 * 查看附件大图：在ViewPager中逐张显示"attachments"中的图片地址，从"position"（文本形式的序号）那一张开始，
 * 左右滑动切换，下方显示“第几张/共几张”。
 */
package com.obvetec.platform.activity.membercenter;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.base.BaseActivity;

import java.util.ArrayList;

public class ImageSliderActivity extends BaseActivity {

    private ViewPager viewPager;
    private TextView tv_indicator;
    /**
     * Never null after onCreate, because a missing extra becomes an empty list; the adapter and
     * the indicator both rely on this.
     */
    private ArrayList<String> attachments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("查看图片");
        setContentView(R.layout.activity_image_slider);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tv_indicator = (TextView) findViewById(R.id.tv_indicator);

        attachments = getIntent().getStringArrayListExtra("attachments");
        if (attachments == null) {
            attachments = new ArrayList<String>();
        }
        int position = 0;
        try {
            // Integer.parseInt throws on a null or non-numeric extra, which leaves position at 0.
            position = Integer.parseInt(getIntent().getStringExtra("position"));
        } catch (Exception e) {
            // A missing or non-numeric position starts at the first image.
        }
        // An out-of-range index also falls back to 0. For example, "5" with three images opens the
        // first one, and with no images any value gives 0.
        if (position < 0 || position >= attachments.size()) {
            position = 0;
        }

        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        viewPager.setCurrentItem(position);
        // setCurrentItem reports no selection when the page is already current, as with position
        // 0, so the indicator is filled here directly.
        showIndicator(position);
    }

    private void showIndicator(int position) {
        if (attachments.size() == 0) {
            tv_indicator.setText("暂无图片");
        } else {
            // Shows the 1-based index over the total; for example, position 0 of 3 reads 1/3.
            tv_indicator.setText((position + 1) + "/" + attachments.size());
        }
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return attachments.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImageSliderActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Each page gets a new full-size, centred ImageView, which is passed with that page's
            // address to finalBitmap.display.
            finalBitmap.display(imageView, attachments.get(position));
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page's view when ViewPager drops it, matching the addView in
            // instantiateItem.
            container.removeView((View) object);
        }
    }
}
