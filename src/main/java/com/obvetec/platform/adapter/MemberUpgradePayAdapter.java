/*
 * Shows one editable row per member account to be upgraded, with account, ID card, social security
 * card and real-name fields, and writes every edit straight back into the matching
 * UpgradeMemberInfo. Each recycled row carries a holder with four text watchers, one per field,
 * whose target position is reassigned on every bind. Row 0 is the user's own account. The data
 * list must be supplied through setmData before the list view asks for its count.
 */
package com.obvetec.platform.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.model.UpgradeMemberInfo;

import java.util.ArrayList;

/**
 * 会员升级-支付
 */
public class MemberUpgradePayAdapter extends BaseAdapter {
    /**
     * Set only through setmData and shared by reference with the caller, so edits made in the rows
     * appear in the caller's list.
     */
    private ArrayList<UpgradeMemberInfo> mData;

    private Context context;

    public MemberUpgradePayAdapter(Context context) {
        this.context = context;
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
        // The holder is stored as the view's tag when the view is inflated, and read back from the
        // tag when a recycled view is handed over.
        ViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_member_upgrade_pay_accounts,
                    viewGroup, false);
            holder = new ViewHolder();
            view.setTag(holder);
            holder.tv_myself_or_new = (TextView) view.findViewById(R.id.tv_myself_or_new);
            holder.tv_username = (EditText) view.findViewById(R.id.tv_username);
            holder.tv_idcard = (EditText) view.findViewById(R.id.tv_idcard);
            holder.tv_socialcard = (EditText) view.findViewById(R.id.tv_socialcard);
            holder.tv_realname = (EditText) view.findViewById(R.id.tv_realname);

            // Each watcher is created once per view; its position is updated on every bind below,
            // so a recycled view writes edits to the row it currently shows.
            holder.watchers = new MyTextWatcher[]{new MyTextWatcher(i, TextType.ACCOUNT),
                    new MyTextWatcher(i, TextType.IDENTITY), new MyTextWatcher(i, TextType.SSN),
                    new MyTextWatcher(i, TextType.NAME)};
            // Field order matches the watcher order: account, ID card, social security card, real
            // name.
            holder.tv_username.addTextChangedListener(holder.watchers[0]);
            holder.tv_idcard.addTextChangedListener(holder.watchers[1]);
            holder.tv_socialcard.addTextChangedListener(holder.watchers[2]);
            holder.tv_realname.addTextChangedListener(holder.watchers[3]);
        } else
            holder = (ViewHolder) view.getTag();

        // This must run before the setText calls below. setText fires afterTextChanged, which
        // writes the shown text into mData at the watcher's position, so a stale position would
        // copy this row's values into the row the view showed before.
        for (MyTextWatcher watcher : holder.watchers) {
            watcher.position = i;
        }
        UpgradeMemberInfo model = (UpgradeMemberInfo) getItem(i);
        // Through the watchers, these calls write the model's own values back into it.
        holder.tv_username.setText(model.getAccount());
        holder.tv_idcard.setText(model.getIdentity());
        holder.tv_socialcard.setText(model.getSsn());
        holder.tv_realname.setText(model.getName());
        if (i == 0) {
            holder.tv_myself_or_new.setText("我的账号");
            // Row 0 is the user's own account and cannot be edited. Other rows re-enable it,
            // since a recycled view may have been disabled.
            holder.tv_username.setEnabled(false);
        } else {
            holder.tv_myself_or_new.setText("新增账号");
            holder.tv_username.setEnabled(true);
        }

        return view;
    }

    private class ViewHolder {
        public TextView tv_myself_or_new;
        /**
         * 账号
         */
        public EditText tv_username;
        /**
         * 身份证号
         */
        public EditText tv_idcard;
        /**
         * 社保卡号
         */
        public EditText tv_socialcard;
        /**
         * 姓名
         */
        public EditText tv_realname;
        public MyTextWatcher[] watchers;
    }


    /**
     * Tells a watcher which setter of UpgradeMemberInfo to call.
     */
    private enum TextType {
        ACCOUNT, IDENTITY, SSN, NAME
    }

    /**
     * 文本修改监听
     */
    private class MyTextWatcher implements TextWatcher {
        /**
         * Not final, because getView overwrites it on every bind.
         */
        private int position;
        private TextType textType;

        public MyTextWatcher(int position, TextType textType) {
            this.position = position;
            this.textType = textType;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Empty text is written back too, so clearing a field clears the value in the model.
            if (editable != null) {
                // The row is looked up at edit time, so the write follows the current position and
                // the current mData.
                UpgradeMemberInfo info = mData.get(position);
                switch (textType) {
                    case ACCOUNT:
                        info.setAccount(editable.toString());
                        break;
                    case IDENTITY:
                        info.setIdentity(editable.toString());
                        break;
                    case SSN:
                        info.setSsn(editable.toString());
                        break;
                    case NAME:
                        info.setName(editable.toString());
                        break;
                }
            }
        }
    }


}
