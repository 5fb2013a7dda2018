/*
 * Shows examination packages as list rows with the hospital, the target group and one price line.
 * Row taps go to the inherited click callback. The list reuses rows, so the buy button visibility
 * and both price fields are set on every bind.
 */
package com.obvetec.platform.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.base.CommonBaseAdapter;
import com.obvetec.platform.model.SuiteModel;
import com.obvetec.platform.utils.CommonUtil;

public class AppointPhysicalListAdapter extends CommonBaseAdapter<SuiteModel> {

    public AppointPhysicalListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is also the item id, so an id keeps its meaning only while the list
        // order stays the same.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SuiteModel checkHealthyBean = (SuiteModel) getItem(position);

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_hm_physical_package, null);
        }
        TextView tv_hospital, tv_physical_package, tv_hospital_level, tv_package_suilt,
                tv_buynum, tv_novipprice, tv_vipprice, tv_buy;
        tv_hospital = ViewHolder.get(convertView, R.id.tv_hospital);
        tv_physical_package = ViewHolder.get(convertView, R.id.tv_physical_package);
        tv_hospital_level = ViewHolder.get(convertView, R.id.tv_hospital_level);
        tv_package_suilt = (TextView) convertView.findViewById(R.id.tv_package_suilt);
        tv_buynum = (TextView) convertView.findViewById(R.id.tv_buynum);
        tv_novipprice = (TextView) convertView.findViewById(R.id.tv_novipprice);
        tv_vipprice = (TextView) convertView.findViewById(R.id.tv_vipprice);
        tv_buy = (TextView)convertView.findViewById(R.id.btn_buy);
        // The buy button shows only for packages whose goldenFree flag is false.
        if (!checkHealthyBean.goldenFree){
            tv_buy.setVisibility(View.VISIBLE);
        }else{
            tv_buy.setVisibility(View.GONE);
        }
        // The name and the hospital are joined with a long dash, so name "A" and hospital "B" give
        // "A——B".
        tv_hospital.setText(checkHealthyBean.name + "——" + checkHealthyBean.hospital);
        tv_package_suilt.setText("适用人群：" + checkHealthyBean.suitable);

        // Both price views are cleared first because only one of them is filled below. Without
        // this step, a reused row would keep the other price from its earlier item.
        tv_vipprice.setText("");
        tv_novipprice.setText("");
        // A memberPrice of -1 puts the plain price into tv_vipprice. Any other value puts
        // memberPrice into tv_novipprice. Both use CommonUtil.doubleTranstoStr to format the
        // number.
        if (checkHealthyBean.memberPrice == -1) {
            tv_vipprice.setText("价格：" + "￥" + CommonUtil.doubleTranstoStr(checkHealthyBean.price) + "元");
        } else {
            tv_novipprice.setText("价格：" + "￥" + CommonUtil.doubleTranstoStr(checkHealthyBean.memberPrice) + "元");
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is optional, and taps do nothing when it is not set.
                if (holderClick != null) {
                    holderClick.onViewClick(v, checkHealthyBean, position);
                }
            }
        });

        return convertView;
    }
}
