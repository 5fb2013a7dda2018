/*
 * A read-only summary of the member accounts to be upgraded, one row per UpgradeMemberInfo,
 * showing account, mobile number, ID card, social security card and real name. Rows are inflated
 * once, tagged with a holder of view references, and rewritten on every bind. Row 0 is labelled as
 * an already registered account and every other row as a new account. setmData must be called
 * before the list view asks for its count.
 */
package com.obvetec.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.activity.membercenter.memberupgrade.MemberUpgradePayActivity;
import com.obvetec.platform.model.UpgradeMemberInfo;

import java.util.ArrayList;

/**
 * 会员升级-支付 下一页
 */
public class MemberUpgradePayNextAdapter extends BaseAdapter {
    /**
     * Shared by reference with whoever called setmData; getCount and getItem read it directly.
     */
    private ArrayList<UpgradeMemberInfo> mData;

    private Context context;
    private MemberUpgradePayActivity.SystemPackageType systemPackageType;

    public MemberUpgradePayNextAdapter(Context context, MemberUpgradePayActivity.SystemPackageType systemPackageType) {
        this.context = context;
        this.systemPackageType = systemPackageType;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public ArrayList<UpgradeMemberInfo> getmData() {
        return mData;
    }

    public void setmData(ArrayList<UpgradeMemberInfo> mData) {
        this.mData = mData;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Inflated into the parent's layout params but not attached to it; the list view attaches
        // the row itself.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_member_upgrade_pay_accounts_next,
                    viewGroup, false);
            holder = new ViewHolder();
            // The holder is kept as the view's tag, so a recycled view skips the findViewById
            // lookups.
            view.setTag(holder);
            holder.tv_myself_or_new = (TextView) view.findViewById(R.id.tv_myself_or_new);
            holder.tv_username = (TextView) view.findViewById(R.id.tv_username);
            holder.tv_mobile_phone = (TextView) view.findViewById(R.id.tv_mobile_phone);
            holder.tv_idcard = (TextView) view.findViewById(R.id.tv_idcard);
            holder.tv_socialcard = (TextView) view.findViewById(R.id.tv_socialcard);
            holder.tv_realname = (TextView) view.findViewById(R.id.tv_realname);
            holder.tv_packagename = (TextView) view.findViewById(R.id.tv_packagename);
            holder.layout_social =  view.findViewById(R.id.layout_social);
        } else
            holder = (ViewHolder) view.getTag();

        // Every shown field is set on each bind, so a recycled row never keeps text from the row
        // it held before; the model values are shown as given, with no formatting.
        UpgradeMemberInfo model = (UpgradeMemberInfo) getItem(i);
        holder.tv_username.setText(model.getAccount());
        holder.tv_mobile_phone.setText(model.getMobileNo());
        holder.tv_idcard.setText(model.getIdentity());
        holder.tv_socialcard.setText(model.getSsn());
        holder.tv_realname.setText(model.getName());

        // Only the position decides the label: index 0 is the registered account, matching the
        // editing screen, where row 0's account cannot be changed.
        if (i != 0) {
            holder.tv_myself_or_new.setText("创建新账号");
        } else {
            holder.tv_myself_or_new.setText("已注册账号");
        }

        return view;
    }

    private class ViewHolder {
        /**
         * 创建新账号、已注册账号
         */
        public TextView tv_myself_or_new;
        /**
         * 账号
         */
        public TextView tv_username;
        /**
         * 手机号
         */
        public TextView tv_mobile_phone;
        /**
         * 身份证号
         */
        public TextView tv_idcard;
        /**
         * 社保卡号
         */
        public TextView tv_socialcard;
        /**
         * 姓名
         */
        public TextView tv_realname;
        /**
         * 套餐
         */
        public TextView tv_packagename;

        /**
         * 社保卡号布局
         */
        public View layout_social;
    }
}
