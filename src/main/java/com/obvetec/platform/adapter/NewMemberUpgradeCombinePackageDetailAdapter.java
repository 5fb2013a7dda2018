/*
 * Drives a two-section list of upgrade package items, where each row can be checked and given a
 * purchase count, and keeps running totals for the whole list. Per-item state lives in parallel
 * maps keyed by section followed by position. The constructor creates them, the checkbox, row,
 * minus and add handlers change them, and each row draw turns them into prices and GroupSuiteModel
 * entries. Every row draw sums all the maps and reports the original price, group price, selected
 * models and checked count to the PriceListener. Tapping add also flies a small icon from the
 * button toward the bottom view on a temporary overlay in the window.
 */
package com.obvetec.platform.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.model.GroupSuiteModel;
import com.obvetec.platform.model.UpgradePackageItemModel;
import com.obvetec.platform.utils.CommonUtil;
import com.obvetec.platform.widgets.BImageView;
import com.obvetec.platform.widgets.SectionedBaseAdapter;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 升级套餐详情ListView adapter类
 */
public class NewMemberUpgradeCombinePackageDetailAdapter extends
        SectionedBaseAdapter {

    //页签
    private CharSequence[] headerTitle = new CharSequence[] { "必选套餐", "可选套餐" };
    /**
     * An Activity rather than a plain Context, because the animation overlay is attached to its
     * window's decor view.
     */
    private Activity context;
    //套餐购买数量
    private Map<String, Integer> mSuiteNumMap;
    //套餐是否选中
    private Map<String, Boolean> mCheckedMap;

    //套餐总的组合价格
    private Map<String, Double> totalPriceMap;

    //套餐总的原始价格
    private Map<String, Double> originPricesMap;

    //选择购买套餐
    private Map<String, GroupSuiteModel> groupSuiteModelsMap;

    //选中套餐数量
    private int checkedSize = 0;

    /**
     * Target of the add animation; its position in the window sets how far the icon falls.
     */
    private TextView bottomView;
    /**
     * Must be set through setPriceListener before the list draws any row, since getItemView calls
     * changePrice on every draw.
     */
    private PriceListener priceListener;
    /**
     * The outer index is the section and the inner index is the position within it;
     * getSectionHeaderView has titles for only two sections.
     */
    private List<List<UpgradePackageItemModel>> mLists;
    /**
     * Holds the overlay created for the most recent add tap.
     */
    private ViewGroup anim_mask_layout;
    private ImageView buyImg;

    /**
     * Seeds every map for every item, so later lookups by key always find a value: count 0,
     * unchecked, both prices 0 and an empty GroupSuiteModel.
     */
    public NewMemberUpgradeCombinePackageDetailAdapter(final Activity context,
            List<List<UpgradePackageItemModel>> lists, TextView bottomView) {
        this.mLists = lists;
        this.context = context;
        this.bottomView = bottomView;
        this.mSuiteNumMap = new HashMap<String, Integer>();
        this.mCheckedMap = new HashMap<String, Boolean>();
        this.totalPriceMap = new HashMap<String, Double>();
        this.originPricesMap = new HashMap<String, Double>();
        this.groupSuiteModelsMap = new HashMap<String, GroupSuiteModel>();

        for (int i = 0; i < mLists.size(); i++) {
            List<UpgradePackageItemModel> items = mLists.get(i);
            for (int j = 0; j < items.size(); j++) {
                // The key is the section then the position as text; for example, section 1
                // position 2 gives "12".
                mSuiteNumMap.put("" + i + j, 0);
                mCheckedMap.put("" + i + j, false);
                totalPriceMap.put("" + i + j, 0d);
                originPricesMap.put("" + i + j, 0d);
                groupSuiteModelsMap.put("" + i + j, new GroupSuiteModel());
            }
        }
    }

    //价格变化接口
    public interface PriceListener {
        /**
         * originPrice and amountPrice are sums over all items, and checkedSize is the number of
         * checked items in the whole adapter.
         */
        void changePrice(double originPrice, double amountPrice,
                Map<String, GroupSuiteModel> groupSuiteModel, int checkedSize);
    }

    public void setPriceListener(PriceListener priceListener) {
        this.priceListener = priceListener;
    }

    @Override
    public Object getItem(int section, int position) {
        return mLists.get(section).get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        // The id is the position within its section only, so rows in different sections share ids.
        return position;
    }

    @Override
    public int getSectionCount() {
        return mLists.size();
    }

    @Override
    public int getCountForSection(int section) {
        return mLists.get(section).size();
    }

    @Override
    public View getItemView(final int section, final int position,
            View convertView, ViewGroup parent) {
        // Uses the same key format as the constructor, so this row reads the state seeded for its
        // item.
        final String itemPosition = "" + section + position;

        // The model object already stored for this item; it is emptied and refilled below on every
        // draw.
        final GroupSuiteModel groupSuiteModel = groupSuiteModelsMap
                .get(itemPosition);

        final UpgradePackageItemModel model = mLists.get(section).get(position);

        // Reset here because it is recounted over all items near the end of this method.
        checkedSize = 0;

        if (convertView == null) {
            LayoutInflater inflator = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflator.inflate(
                    R.layout.item_mu_combinepackage_detail, null);
        }

        //checkbox
        final CheckBox checkBox = ViewHolder.get(convertView, R.id.cb_check);

        //套餐图片
        final BImageView suiteImage = ViewHolder.get(convertView,
                R.id.img_suite);

        //套餐名称
        final TextView suiteName = ViewHolder.get(convertView,
                R.id.tv_cardName);

        //套餐简介
        final TextView suiteIntro = ViewHolder.get(convertView,
                R.id.tv_suite_intro);

        //套餐价格
        final TextView tvPrice = ViewHolder.get(convertView,
                R.id.tv_suite_price);

        //减按钮
        final View minusView = ViewHolder.get(convertView, R.id.layout_minus);

        final View addView = ViewHolder.get(convertView, R.id.layout_add);
        //套餐数量
        final TextView tvNo = ViewHolder.get(convertView, R.id.tv_num);

        suiteImage.setURL(model.picUrlApp);
        suiteName.setText(model.itemName);
        suiteIntro.setText(model.itemDesc);

        // The listener is attached before setChecked below, and setChecked does not fire click
        // listeners, so restoring the saved state is not counted as a tap.
        checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                mCheckedMap.put(itemPosition, cb.isChecked());
                // Checking an item whose count is 0 starts it at 1. Unchecking keeps the count, so
                // checking the item again restores the earlier amount.
                if (cb.isChecked() && mSuiteNumMap.get(itemPosition) <= 0) {
                    mSuiteNumMap.put(itemPosition,
                            mSuiteNumMap.get(itemPosition) + 1);
                }

                // Prices are not updated here; the redraw this triggers recalculates them in
                // getItemView.
                notifyDataSetChanged();
            }
        });
        checkBox.setChecked(mCheckedMap.get(itemPosition));

        minusView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a checked item with a count above 1 can be decreased, so a checked item
                // never drops below 1 through this button; unchecked items ignore it.
                if (mCheckedMap.get(itemPosition)
                        && mSuiteNumMap.get(itemPosition) > 1) {
                    mSuiteNumMap.put(itemPosition,
                            mSuiteNumMap.get(itemPosition) - 1);

                    //套餐总的组合价格
                    totalPriceMap.put(
                            itemPosition,
                            model.groupPrice
                                    * mSuiteNumMap.get(itemPosition));

                    //套餐总的原始价格
                    originPricesMap.put(itemPosition, model.price
                            * mSuiteNumMap.get(itemPosition));
                    notifyDataSetChanged();
                }
            }
        });

        // Only checked items can be increased; each tap adds 1 and updates this item's totals
        // before the redraw.
        addView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mCheckedMap.get(itemPosition)) {
                    mSuiteNumMap.put(itemPosition,
                            mSuiteNumMap.get(itemPosition) + 1);

                    //套餐总的组合价格
                    totalPriceMap.put(
                            itemPosition,
                            model.groupPrice
                                    * mSuiteNumMap.get(itemPosition));

                    //套餐总的原始价格
                    originPricesMap.put(itemPosition, model.price
                            * mSuiteNumMap.get(itemPosition));
                    notifyDataSetChanged();

                    // The flying icon starts at the add button's position in the window.
                    int[] start_location = new int[2];
                    v.getLocationInWindow(start_location);
                    buyImg = new ImageView(context);
                    buyImg.setImageBitmap(getAddDrawBitMap());
                    setAnim(buyImg, start_location);
                }
            }
        });

        tvNo.setText("" + String.valueOf(mSuiteNumMap.get(itemPosition)));

        //重新计算price
        double price = model.price;
        // With a count of 0 the unit price is shown; otherwise the unit price times the count is
        // shown, rounded to two decimals. For example, unit 19.9 with count 3 shows 59.70.
        if (mSuiteNumMap.get(itemPosition) > 0) {
            price = getMarketPrice(mSuiteNumMap.get(itemPosition) * price);
        }

        tvPrice.setText(String.format(context.getString(R.string.text_favorprice),
                CommonUtil.doubleTranstoStr(price)));

        // Cleared first so the model is rebuilt from the current count instead of growing on each
        // draw.
        groupSuiteModel.num = 0;
        groupSuiteModel.upgradePackageItemModels.clear();

        // For a checked item both totals are recomputed from the count; for example, groupPrice 10
        // with count 3 stores 30.
        if (mCheckedMap.get(itemPosition)) {
            //套餐总的组合价格
            totalPriceMap.put(itemPosition, model.groupPrice
                    * mSuiteNumMap.get(itemPosition));

            //套餐总的原始价格
            originPricesMap.put(itemPosition,
                    model.price * mSuiteNumMap.get(itemPosition));
            // The list holds the same model once per unit, so a count of 3 adds it three times.
            for (int i = 0; i < mSuiteNumMap.get(itemPosition); i++) {
                groupSuiteModel.upgradePackageItemModels.add(model);
            }
            groupSuiteModel.num = mSuiteNumMap.get(itemPosition);
            if (groupSuiteModel.num > 0) {
                groupSuiteModelsMap.put(itemPosition, groupSuiteModel);
            }
        } else {
            // An unchecked item adds nothing to the totals and gets a fresh, empty model in the
            // map.
            totalPriceMap.put(itemPosition, 0d);
            originPricesMap.put(itemPosition, 0d);
            groupSuiteModelsMap.put(itemPosition, new GroupSuiteModel());
        }

        //总的购买金额
        double groupPrice = 0d;
        // Sums every item, not only the visible rows; an item that is not redrawn keeps the values
        // from its last draw or click.
        for (Map.Entry<String, Double> entry : totalPriceMap.entrySet()) {
            groupPrice += entry.getValue();
        }

        //计算原始价格  x*原始价格
        double originPrice = 0d;
        for (Map.Entry<String, Double> entry : originPricesMap.entrySet()) {
            originPrice += entry.getValue();
        }

        // Counts checked items across both sections.
        for (Map.Entry<String, Boolean> entry : mCheckedMap.entrySet()) {
            boolean value = entry.getValue();
            if (value) {
                checkedSize++;
            }
        }

        // Called once per row drawn, so a refresh that draws five rows calls the listener five
        // times, and each call carries the sums as they stand at that point.
        priceListener.changePrice(originPrice, groupPrice, groupSuiteModelsMap,
                checkedSize);

        // Tapping anywhere on the row toggles the item the same way the checkbox does.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The new state is the opposite of what the checkbox shows, and an item that
                // becomes checked with a count of 0 starts at 1.
                mCheckedMap.put(itemPosition, !checkBox.isChecked());
                if (!checkBox.isChecked()
                        && mSuiteNumMap.get(itemPosition) <= 0) {
                    mSuiteNumMap.put(itemPosition,
                            mSuiteNumMap.get(itemPosition) + 1);
                }

                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView,
            ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.section_listview_title,
                    null);
        }
        TextView header = ViewHolder.get(convertView, R.id.tv_must_package);
        // Indexes a two-entry array, so section must be 0 or 1.
        header.setText(headerTitle[section]);
        return convertView;
    }

    /***
     * 会员价格使用金额处理计算
     */
    private double getMarketPrice(double price) {
        // new BigDecimal(double) takes the exact binary value, so a product just under 59.7 from
        // 19.9 times 3 becomes 59.70 after HALF_UP rounding at two places.
        BigDecimal bd2 = new BigDecimal(price).setScale(2,
                BigDecimal.ROUND_HALF_UP);
        return Double.parseDouble(bd2.toString());
    }

    /**
     * Renders the tv_num ImageView of the package_list_item_operation layout into a bitmap that
     * serves as the flying icon.
     */
    private Bitmap getAddDrawBitMap() {
        View view = LayoutInflater.from(this.context).inflate(
                R.layout.package_list_item_operation, null);
        ImageView text = (ImageView) view.findViewById(R.id.tv_num);

        return CommonUtil.convertViewToBitmap(text);
    }

    /**
     * Builds a full-size transparent LinearLayout on top of the decor view, so the icon can move
     * across the whole window regardless of the list's bounds.
     */
    private ViewGroup createAnimLayout() {
        ViewGroup rootView = (ViewGroup) this.context.getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(this.context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(Integer.MAX_VALUE);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * Places the view using left and top margins equal to the window coordinates in location,
     * which line up because the overlay spans the decor view.
     */
    private View addViewToAnimLayout(final ViewGroup vg, final View view,
            int[] location) {
        int x = location[0];
        int y = location[1];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
        return view;
    }

    private void setAnim(final View v, int[] start_location) {
        // A new overlay layer is created on every add tap and removed when its animation ends.
        anim_mask_layout = null;
        anim_mask_layout = createAnimLayout();
        anim_mask_layout.addView(v);
        final View view = addViewToAnimLayout(anim_mask_layout, v,
                start_location);
        int[] end_location = new int[2];
        bottomView.getLocationInWindow(end_location);

        // X moves linearly by the start x minus 300; for example, a button at x 900 moves 600
        // pixels to the right.
        int endX = start_location[0] - 300;
        // Y moves by the vertical gap to the bottom view; for example, going from y 1200 to 1800
        // the icon falls 600 pixels.
        int endY = end_location[1] - start_location[1];
        TranslateAnimation translateAnimationX = new TranslateAnimation(0f,
                endX, 0f, 0f);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);
        translateAnimationX.setFillAfter(true);

        TranslateAnimation translateAnimationY = new TranslateAnimation(0f, 0f,
                0f, endY);
        // An accelerating Y combined with a linear X gives the icon a curved drop.
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);
        translateAnimationX.setFillAfter(true);

        // Passing false lets each child keep its own interpolator instead of sharing one.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        // The 800 ms duration set on the AnimationSet applies to both child animations.
        set.setDuration(800);
        view.startAnimation(set);
        set.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // At the end the icon is hidden and, after this frame, its overlay taken off the
                // window.
                v.setVisibility(View.GONE);
                final ViewGroup rootView = (ViewGroup) context.getWindow().getDecorView();
                // The layer is v's parent, the overlay created for this tap, so each animation
                // removes only its own overlay.
                final View layer = (View) v.getParent();
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        rootView.removeView(layer);
                    }
                });
            }
        });
    }
}
