/*
 * Binds each UpgradeMemberInfo in the supplied list to an editable row of account, mobile,
 * ID-card, social-security and real-name fields, labelled "会员" plus its one-based index. Every
 * edit goes from a TextWatcher both into the row's model object and into one of five maps keyed by
 * position, so getmData returns the list with the typed values already applied. When a row is
 * rebuilt, getView first shows the model's values. Then, for any field that has a map entry, it
 * overwrites both the view and the model with the stored text.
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
import com.obvetec.platform.activity.membercenter.memberupgrade.MemberUpgradePayActivity;
import com.obvetec.platform.model.UpgradeMemberInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 会员升级的账号列表 Adapter
 */
public class NewMemberUpgradePayAdapter extends BaseAdapter {
    private final static String TAG = NewMemberUpgradePayAdapter.class.getSimpleName();
    private Context context;
    private ArrayList<UpgradeMemberInfo> mData;
    private MemberUpgradePayActivity.SystemPackageType systemPackageType;

    /**
     * These five maps hold, per list position, the last text typed into each field. A position
     * gets an entry only once that field's afterTextChanged has run, and getView restores from
     * that entry. Nothing in this class removes entries, so they stay tied to positions, not to
     * items, if the list later changes.
     */
    private HashMap<Integer, String> accountMap = new HashMap<>();
    private HashMap<Integer, String> mobileMap = new HashMap<>();
    private HashMap<Integer, String> idcardMap = new HashMap<>();
    private HashMap<Integer, String> ssnMap = new HashMap<>();
    private HashMap<Integer, String> nameMap = new HashMap<>();

    /**
     * The list is stored by reference, so getmData returns the same instance the caller passed in,
     * and that instance sees every value written through setAccount, setMobileNo and the other
     * setters.
     */
    public NewMemberUpgradePayAdapter(Context context, ArrayList<UpgradeMemberInfo> datas, MemberUpgradePayActivity.SystemPackageType systemPackageType) {
        this.context = context;
        this.mData = datas;
        this.systemPackageType = systemPackageType;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public UpgradeMemberInfo getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final UpgradeMemberInfo model = mData.get(position);
        LayoutInflater inflater = LayoutInflater.from(context);
        // A fresh row is inflated on every call and convertView is not used, so each watcher added
        // below is attached to this row alone.
        final View itemView = inflater.inflate(R.layout.item_member_upgrade_pay_accounts, null);

        TextView tv_myself_or_new = ViewHolder.get(itemView, R.id.tv_myself_or_new);
        final EditText tv_username = ViewHolder.get(itemView, R.id.tv_username);
        final EditText tv_mobileNo = ViewHolder.get(itemView, R.id.tv_mobileNo);
        final EditText tv_idcard = ViewHolder.get(itemView, R.id.tv_idcard);
        final EditText tv_socialcard = ViewHolder.get(itemView, R.id.tv_socialcard);
        final EditText tv_realname = ViewHolder.get(itemView, R.id.tv_realname);
        ViewHolder.get(itemView, R.id.layout_social);

        // The initial values are set before any watcher is attached, so these setText calls do not
        // create map entries.
        tv_username.setText(model.getAccount());
        tv_username.setTag(model);
        tv_idcard.setText(model.getIdentity());
        tv_idcard.setTag(model);
        tv_socialcard.setText(model.getSsn());
        tv_socialcard.setTag(model);
        tv_realname.setText(model.getName());
        tv_realname.setTag(model);
        tv_mobileNo.setText(model.getMobileNo());
        tv_mobileNo.setTag(model);

        tv_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Each change stores the whole current text under this row's position and copies
                // it into the model. The mobile, ID-card, social-security and name watchers below
                // follow the same pattern with their own map and setter.
                accountMap.put(position, s.toString());
                model.setAccount(s.toString());
            }
        });

        tv_mobileNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mobileMap.put(position, s.toString());
                model.setMobileNo(s.toString());

            }
        });
        tv_idcard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                idcardMap.put(position, s.toString());
                model.setIdentity(s.toString());
            }
        });
        tv_socialcard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ssnMap.put(position, s.toString());
                model.setSsn(s.toString());
            }
        });
        tv_realname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                nameMap.put(position, s.toString());
                model.setName(s.toString());
            }
        });
        // The first row's account field cannot be edited by the user, but the restore step below
        // can still set its text.
        if(position==0){
            tv_username.setEnabled(false);
        }
        // Position 0 is shown as "会员1" and position 2 as "会员3".
        tv_myself_or_new.setText("会员" + (position + 1));

        // The restore runs after the watchers are attached, so setText here fires
        // afterTextChanged, which writes the same string back into the map and the model and
        // leaves them unchanged. Only null is skipped, so a stored empty string does replace the
        // model's value.
        if (accountMap.get(position) != null) {
            model.setAccount(accountMap.get(position));
            tv_username.setText(accountMap.get(position));
        }

        if (mobileMap.get(position) != null) {
            model.setMobileNo(mobileMap.get(position));
            tv_mobileNo.setText(mobileMap.get(position));
        }

        if (idcardMap.get(position) != null) {
            model.setIdentity(idcardMap.get(position));
            tv_idcard.setText(idcardMap.get(position));
        }

        if (ssnMap.get(position) != null) {
            model.setSsn(ssnMap.get(position));
            tv_socialcard.setText(ssnMap.get(position));
        }

        if (nameMap.get(position) != null) {
            model.setName(nameMap.get(position));
            tv_realname.setText(nameMap.get(position));
        }


        return itemView;
    }

    /**
     * Returns the adapter's list, whose models hold whatever the user has typed so far.
     */
    public ArrayList<UpgradeMemberInfo> getmData() {
        return mData;
    }

}
