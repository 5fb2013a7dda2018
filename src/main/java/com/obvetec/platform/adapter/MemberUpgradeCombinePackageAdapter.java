/*
 * Backs a list of upgrade packages, one row per model, and binds each row's image, name,
 * description and three prices from the list it was built with. Rows are inflated once and then
 * reused, so every bind rewrites all fields. The saving shown is worked out here as the list price
 * minus the package price; it is not read from the model.
 */
package com.obvetec.platform.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.model.UpgradePackageCommonModel;
import com.obvetec.platform.utils.CommonUtil;
import com.obvetec.platform.widgets.BImageView;

import java.util.List;

/**
 * Description：套餐选择适配器
 */
public class MemberUpgradeCombinePackageAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so the count and the rows follow whatever this list holds
     * when the view refreshes.
     */
    private List<UpgradePackageCommonModel> list;
    private Context context;

    public MemberUpgradeCombinePackageAdapter(Context context,
                                              List<UpgradePackageCommonModel> list) {
        this.list = list;
        this.context = context;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        UpgradePackageCommonModel model = list.get(position);
        if (convertView == null) {
            // Inflated without a parent, and only when the list has no recycled row to hand over;
            // later binds reuse this view.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_mu_combine_package, null);
        }
        BImageView ivSuite = (BImageView) ViewHolder.get(convertView,
                R.id.img_suite);
        TextView tvSuiteName = (TextView) ViewHolder.get(convertView,
                R.id.tv_Suite_Name);
        TextView tvSuiteIntro = (TextView) ViewHolder.get(convertView,
                R.id.tv_Suite_Intro);
        TextView tvNormalPrice = (TextView) ViewHolder.get(convertView,
                R.id.tv_normalPrice);
        // Set on every bind, not only on inflate, so a recycled row always keeps the
        // strike-through on the list price, added to the existing paint flags.
        tvNormalPrice.getPaint().setFlags(tvNormalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        TextView tvReducePrice = (TextView) ViewHolder.get(convertView,
                R.id.tv_reducePrice);
        TextView tvFavorPrice = (TextView) ViewHolder.get(convertView,
                R.id.tv_favorPrice);
        ivSuite.setURL(model.picUrl);
        tvSuiteName.setText(model.packName);
        tvSuiteIntro.setText(model.packDesc);
        // Each price goes through CommonUtil.doubleTranstoStr before it is placed into its string
        // template.
        tvNormalPrice.setText(String.format(context.getString(R.string.text_normalprice), CommonUtil.doubleTranstoStr(model.listPrice)));
        // For example, a list price of 199 and a price of 149 give a saving of 50, which is
        // formatted and put into the text_reduceprice template.
        tvReducePrice.setText(String.format(context.getString(R.string.text_reduceprice), CommonUtil.doubleTranstoStr(model.listPrice - model.price)));
        tvFavorPrice.setText(String.format(context.getString(R.string.text_favorprice), CommonUtil.doubleTranstoStr(model.price)));
        return convertView;
    }

}
