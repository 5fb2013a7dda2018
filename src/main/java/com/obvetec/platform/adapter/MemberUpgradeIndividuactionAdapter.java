/*
 * Shows individual upgrade packages in a grid. For each UpgradePackageCommonModel, the cell shows
 * its picture URL, its package name and its price. The price is formatted by
 * CommonUtil.doubleTranstoStr and placed into the text_favorprice string. The constructor loads
 * the given list only when it is not null.
 */
package com.obvetec.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.base.CommonBaseAdapter;
import com.obvetec.platform.model.UpgradePackageCommonModel;
import com.obvetec.platform.utils.CommonUtil;
import com.obvetec.platform.widgets.BImageView;

import java.util.List;

/**
 * 会员升级：个人套餐（宫格）
 */
public class MemberUpgradeIndividuactionAdapter extends CommonBaseAdapter<UpgradePackageCommonModel> {

    public MemberUpgradeIndividuactionAdapter(Context context, List<UpgradePackageCommonModel> list) {
        super(context);
        // A null list skips replaceList, leaving whatever list the base adapter starts with.
        if (list != null) {
            replaceList(list);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with a null parent, so layout params on the cell's root element are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mu_individuaction, null);
        }
        UpgradePackageCommonModel model = mList.get(position);
        BImageView ivSuite = ViewHolder.get(convertView, R.id.img_suite);
        TextView tvSuiteName = ViewHolder.get(convertView, R.id.tv_Suite_Name);
        TextView tvFavorPrice = ViewHolder.get(convertView, R.id.tv_favorPrice);

        // The picture is given to BImageView as a URL through setURL.
        ivSuite.setURL(model.picUrl);
        tvSuiteName.setText(model.packName);
        // The price goes through CommonUtil.doubleTranstoStr first, and the resulting text fills
        // the placeholder in R.string.text_favorprice.
        tvFavorPrice.setText(String.format(context.getString(R.string.text_favorprice), CommonUtil.doubleTranstoStr(model.price)));
        return convertView;
    }
}
