/*
 * Lets the user pick item cards for a combined package, using a checkbox and a plus/minus counter
 * on each row, and reports the resulting totals to a listener. Per-row state lives in parallel
 * structures indexed by position: the checked flag, the count, the group-price subtotal, the
 * list-price subtotal and a GroupSuiteModel. Clicks only change that state and call
 * notifyDataSetChanged; each getView then recomputes its row's subtotals, sums all rows and calls
 * the listener. Pressing plus also flies a small image from the button toward the total-price
 * view, on a temporary layer over the window.
 */
package com.obvetec.platform.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.model.GroupSuiteModel;
import com.obvetec.platform.model.UpgradePackageItemModel;
import com.obvetec.platform.utils.CommonUtil;
import com.obvetec.platform.widgets.BImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MemberUpgradeCombinePackageDetailAdapter extends BaseAdapter {

    /**
     * Its order fixes the index of every parallel structure below, and the array mSuiteNum is
     * sized from it once, in the constructor.
     */
    private List<UpgradePackageItemModel> list;
    private List<Boolean> mChecked;
    /**
     * Chosen quantity per row, starting at 0; minus never takes it below 0 and plus has no upper
     * bound.
     */
    private int[] mSuiteNum;
    /**
     * Per-row group-price subtotal: model.groupPrice times the count, or 0 when the row is
     * unchecked. The listener receives the sum over all rows.
     */
    private List<Double> totalPrice;
    /**
     * Per-row list-price subtotal: model.price times the count, or 0 when the row is unchecked.
     */
    private List<Double> originPrices;
    private Activity context;
    private TextView tvTotalPrice;  //显示合计的控件，动画终点要用到

    //监听价格的变化，同时把选择的权益卡组合传出去
    public void setPriceListener(PriceListener priceListener) {
        this.priceListener = priceListener;
    }

    /**
     * Receives the list-price total first, then the group-price total, the per-row GroupSuiteModel
     * list (with empty models for unchecked or zero-count rows) and the number of checked rows.
     */
    public interface PriceListener {
        public void changePrice(double originPrice, double groupPrice, List<GroupSuiteModel> groupSuiteModels, int checkedCount);
    }

    private PriceListener priceListener;  //价格变化监听
    private List<GroupSuiteModel> groupSuiteModels;  //所有选择了的套餐组合信息
    private ImageView buyImg;
    private ViewGroup anim_mask_layout;//动画层

    /**
     * Every row starts unchecked, with count 0, zero subtotals and an empty GroupSuiteModel, so
     * each structure has exactly one entry per list item.
     */
    public MemberUpgradeCombinePackageDetailAdapter(Activity context,
                                                    List<UpgradePackageItemModel> list, TextView tvTotalPrice) {
        this.list = list;
        this.context = context;
        this.tvTotalPrice = tvTotalPrice;
        mChecked = new ArrayList<Boolean>();
        mSuiteNum = new int[list.size()];
        totalPrice = new ArrayList<Double>();
        originPrices = new ArrayList<Double>();
        groupSuiteModels = new ArrayList<GroupSuiteModel>();

        for (int i = 0; i < list.size(); i++) {
            mSuiteNum[i] = 0;
            mChecked.add(false);
            totalPrice.add(0d);
            originPrices.add(0d);
            groupSuiteModels.add(new GroupSuiteModel());
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final UpgradePackageItemModel model = list.get(position);  //当前选择的元素对象
        final GroupSuiteModel groupSuiteModel = groupSuiteModels.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_mu_combinepackage_detail, null);
        }
        final CheckBox cbSelect = (CheckBox) ViewHolder.get(convertView, R.id.cb_check);
        BImageView ivPackage = (BImageView) ViewHolder.get(convertView,
                R.id.img_suite);
        TextView tvName = (TextView) ViewHolder.get(convertView,
                R.id.tv_cardName);
        TextView tvIntro = (TextView) ViewHolder.get(convertView,
                R.id.tv_suite_intro);
        TextView tvPrice = (TextView) ViewHolder.get(convertView,
                R.id.tv_suite_price);
        View layoutMinus = ViewHolder.get(convertView, R.id.layout_minus);
        View layoutAdd = ViewHolder.get(convertView, R.id.layout_add);
        TextView tvNum = (TextView) ViewHolder.get(convertView, R.id.tv_num);
        ivPackage.setURL(model.picUrlApp);   //设置权益卡图片
        tvName.setText(model.itemName);      //设置权益卡名字
        tvIntro.setText(model.itemDesc);     //设置权益卡介绍

        /**
         *  复选框
         */
        cbSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cbSelect = (CheckBox) v;
                // Reads the box's state after the click has already toggled it; the refresh then
                // rebuilds this row's subtotals and the totals.
                mChecked.set(position, cbSelect.isChecked());
                notifyDataSetChanged();
            }
        });
        // The box uses an OnClickListener, not a checked-change listener, so this programmatic
        // setChecked on a recycled row does not write into mChecked.
        cbSelect.setChecked(mChecked.get(position));     //设置某复选框状态

        /**
         *  "-"
         */
        layoutMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter buttons do nothing on an unchecked row.
                if (!mChecked.get(position))
                    return;
                // At 0 the click is ignored, so the count never goes negative.
                if (mSuiteNum[position] > 0) {
                    mSuiteNum[position]--;
                    // With groupPrice 30 and price 40, going from 3 to 2 sets the subtotals to 60
                    // and 80.
                    totalPrice.set(position, model.groupPrice * mSuiteNum[position]);     //累计合计更新
                    originPrices.set(position, model.price * mSuiteNum[position]);   //累计原价更新
                    notifyDataSetChanged();
                }
            }
        });

        /**
         *  "+"
         */
        layoutAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mChecked.get(position))
                    return;
                mSuiteNum[position]++;
                totalPrice.set(position, model.groupPrice * mSuiteNum[position]);   //累计合计更新
                originPrices.set(position, model.price * mSuiteNum[position]);     //累计原价更新
                notifyDataSetChanged();
                // The button's position in window coordinates is the start point of the flying
                // image.
                int[] start_location = new int[2];
                v.getLocationInWindow(start_location);
                // A new image view is built on each click, so rapid clicks can run several
                // animations at once, each on its own layer.
                buyImg = new ImageView(context);
                buyImg.setImageBitmap(getAddDrawBitMap());
                setAnim(buyImg, start_location);
            }
        });
        tvNum.setText("" + mSuiteNum[position]);
        double price = model.price;
        // Shows the unit price while the count is 0, and price times count otherwise. For example,
        // price 40 with count 3 gives 120. This uses price, not groupPrice.
        if (mSuiteNum[position] > 0) {
            price = price * mSuiteNum[position];
        }

        tvPrice.setText(String.format(context.getString(R.string.text_favorprice), price));   //设置默认优惠价也是原价

        double groupPrice = 0;  //最终价格总计
        // The row's GroupSuiteModel is reset on every bind and then rebuilt from the current
        // state, so repeated binds never pile up entries.
        groupSuiteModel.num = 0;
        groupSuiteModel.upgradePackageItemModels.clear();
        if (mChecked.get(position)) {  //当前项被选中
            // The subtotals are recomputed here as well as in the click handlers, so they come
            // back after an unchecked row is checked again with the count it kept.
            totalPrice.set(position, model.groupPrice * mSuiteNum[position]);
            originPrices.set(position, model.price * mSuiteNum[position]);
            // The model is added once per unit, so a count of 3 gives three references to the same
            // item and num 3.
            for (int i = 0; i < mSuiteNum[position]; i++)
                groupSuiteModel.upgradePackageItemModels.add(model);
            groupSuiteModel.num = mSuiteNum[position];
            // groupSuiteModel was read from groupSuiteModels at this position, so this set puts
            // back the same object.
            if (groupSuiteModel.num > 0)
                groupSuiteModels.set(position, groupSuiteModel);
        } else {
            totalPrice.set(position, 0d);
            originPrices.set(position, 0d);
            // An unchecked row gets a fresh empty GroupSuiteModel and zero subtotals, but its
            // count in mSuiteNum is kept in case it is checked again.
            groupSuiteModels.set(position, new GroupSuiteModel());
        }
        // The totals cover every row, including rows not on screen, using the subtotals last
        // stored for them.
        for (int i = 0; i < totalPrice.size(); i++)
            groupPrice += totalPrice.get(i);    //遍历对象，求出合计
        double originPrice = 0.0;
        for (int i = 0; i < originPrices.size(); i++)
            originPrice += originPrices.get(i);   //遍历对象，求出原价
        // Called on every getView, so the listener is hit repeatedly per refresh and must be set
        // before the list is shown. The last argument is the number of checked rows.
        priceListener.changePrice(originPrice, groupPrice,groupSuiteModels, Collections.frequency(mChecked, true));   //监听价格变化,把总的最终组合传值
        return convertView;
    }

    /**
     * 设置选中某个item
     */
    public void setItemChecked(int selectId) {
        // selectId must be a valid row index; the refresh then lets getView fold that row into the
        // totals.
        mChecked.set(selectId, true);
        notifyDataSetChanged();
    }

    /**
     * Renders the tv_num view of the package_list_item_operation layout into a bitmap for the
     * flying image; that layout is inflated afresh on each call.
     */
    private Bitmap getAddDrawBitMap() {
        LayoutInflater li = LayoutInflater.from(context);
        View addLayout = li
                .inflate(R.layout.package_list_item_operation, null);
        ImageView imgNum = (ImageView) addLayout.findViewById(R.id.tv_num);
        Bitmap bitmap = CommonUtil.convertViewToBitmap(imgNum);
        return bitmap;
    }

    /**
     * 创建动画层
     */
    private ViewGroup createAnimLayout() {
        // Each call adds a new full-screen layer to the window's decor view; setAnim removes it
        // when its animation ends.
        ViewGroup rootView = (ViewGroup) context.getWindow().getDecorView();
        // The layer is transparent and fills the window, so the image can be placed anywhere using
        // window coordinates.
        LinearLayout animLayout = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(Integer.MAX_VALUE);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * Places the view at the given window coordinates by using them as left and top margins inside
     * the full-screen layer.
     */
    private View addViewToAnimLayout(final ViewGroup vg, final View view,
                                     int[] location) {

        int x = location[0];
        int y = location[1];
        LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);

        return view;
    }

    /**
     * Called from the plus handler with the button's window position as the start point.
     */
    private void setAnim(final View v, int[] start_location) {
        anim_mask_layout = null;
        // The field only keeps the newest layer; the end handler finds its own layer through the
        // image's parent instead.
        anim_mask_layout = createAnimLayout();
        anim_mask_layout.addView(v);//把动画小球添加到动画层
        final View view = addViewToAnimLayout(anim_mask_layout, v,
                start_location);
        int[] end_location = new int[2];// 存储动画结束位置的X、Y坐标
        tvTotalPrice.getLocationInWindow(end_location);// 合计控件的位置

        // 计算位移
        int endX = start_location[0] - 300;
        // Vertical move from the button to the total view. For example, a button at y 400 and the
        // total at y 1200 give a move of 800 pixels down.
        int endY = end_location[1] - start_location[1];
        // The horizontal move is the start x minus 300, so a start x of 700 moves the image 400
        // pixels to the right.
        TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        // Passing false keeps each child's own interpolator, linear on x and accelerating on y, so
        // the image follows a curve. The 800 ms set on the set applies to both children.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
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
                // The image is hidden at the end and, after this frame, its layer taken off the
                // window.
                v.setVisibility(View.GONE);
                final ViewGroup rootView = (ViewGroup) context.getWindow().getDecorView();
                // Each animation removes the layer its own image sits in, so overlapping
                // animations never remove each other's layers.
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
