/*
 * Base for the simple list adapters. It keeps rows in mList and offers replace, append and clear
 * operations that each end with notifyDataSetChanged. Count, item and id are derived from the
 * list, so subclasses supply only getView. It also creates a FinalBitmap for the context and holds
 * an optional holder click callback for subclasses.
 */
package com.obvetec.platform.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

import net.tsz.afinal.FinalBitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表Adapter基类：持有数据列表，提供整体替换、追加、清空等操作，子类只需实现getView。
 */
public abstract class CommonBaseAdapter<E> extends BaseAdapter {

    protected Context context;
    /**
     * 当前数据，永不为null。
     */
    protected List<E> mList = new ArrayList<E>();
    protected FinalBitmap finalBitmap;
    /**
     * 行内控件点击回调，由宿主通过setHolderClick设置，可为null。
     */
    protected ExpBaseAdapter.ViewHolderClick<E> holderClick;

    public CommonBaseAdapter(Context context) {
        this.context = context;
        this.finalBitmap = FinalBitmap.create(context);
    }

    /**
     * 用list的内容替换当前数据（复制一份，null视为空列表）并刷新。
     */
    public void replaceList(List<E> list) {
        // A fresh list is built rather than clearing the old one, so a list earlier returned by
        // getList keeps its contents and the caller's list is never shared.
        mList = new ArrayList<E>();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 把list追加到当前数据末尾并刷新。
     */
    public void addListAtEnd(List<E> list) {
        if (list != null) {
            // A null argument adds nothing, but observers are still notified.
            mList.addAll(new ArrayList<E>(list));
        }
        notifyDataSetChanged();
    }

    /**
     * 清空数据并刷新。
     */
    public void removeAll() {
        mList.clear();
        notifyDataSetChanged();
    }

    public List<E> getList() {
        // Returns the live list, not a copy; changes made through it show only after
        // notifyDataSetChanged.
        return mList;
    }

    public void setHolderClick(ExpBaseAdapter.ViewHolderClick<E> holderClick) {
        this.holderClick = holderClick;
    }

    public void startActivity(Intent intent) {
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context, such as the application context,
            // requires FLAG_ACTIVITY_NEW_TASK. An Activity context starts it in the current task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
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
        // Ids are positions, so they change when rows are inserted or removed.
        return position;
    }
}
