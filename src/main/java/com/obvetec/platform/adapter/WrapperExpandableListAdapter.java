/*
 * Wraps another ExpandableListAdapter and forwards data, id, view, selection and expand/collapse
 * calls to it, holding no data of its own. A DataSetObserver registered on the wrapped adapter at
 * construction relays its change and invalidation events to the wrapper's own observers. View type
 * queries go to the wrapped adapter only when it implements HeterogeneousExpandableList; otherwise
 * the base class defaults apply.
 */
package com.obvetec.platform.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.HeterogeneousExpandableList;

/**
 * 包装一个ExpandableListAdapter，供FloatingGroupExpandableListView使用：
 * 列表行和悬浮在顶部的分组视图都由被包装的adapter生成，被包装adapter的数据变化会转发出来。
 */
public class WrapperExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Fixed for the wrapper's lifetime; every forwarded call reaches this one adapter.
     */
    private final ExpandableListAdapter mWrappedAdapter;

    /**
     * Created as a field initializer so it already exists when the constructor body registers it.
     */
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Re-fires the wrapped adapter's change on this adapter, so a list bound to the
            // wrapper refreshes when the wrapped data changes.
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            // Invalidation is passed on the same way, telling the wrapper's observers that the
            // data is no longer valid.
            notifyDataSetInvalidated();
        }
    };

    public WrapperExpandableListAdapter(ExpandableListAdapter wrappedAdapter) {
        mWrappedAdapter = wrappedAdapter;
        // From here on, each notifyDataSetChanged or notifyDataSetInvalidated on the wrapped
        // adapter reaches the wrapper's observers through mDataSetObserver.
        mWrappedAdapter.registerDataSetObserver(mDataSetObserver);
    }

    @Override
    public int getGroupCount() {
        return mWrappedAdapter.getGroupCount();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mWrappedAdapter.getChildrenCount(groupPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mWrappedAdapter.getGroup(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mWrappedAdapter.getChild(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return mWrappedAdapter.getGroupId(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return mWrappedAdapter.getChildId(groupPosition, childPosition);
    }

    @Override
    public boolean hasStableIds() {
        // Taken from the wrapped adapter because the ids above are its ids, unchanged.
        return mWrappedAdapter.hasStableIds();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return mWrappedAdapter.getGroupView(groupPosition, isExpanded, convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        return mWrappedAdapter.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return mWrappedAdapter.isChildSelectable(groupPosition, childPosition);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mWrappedAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEmpty() {
        return mWrappedAdapter.isEmpty();
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        // Expand and collapse events are passed down so the wrapped adapter sees the same events
        // it would as the list's direct adapter.
        mWrappedAdapter.onGroupExpanded(groupPosition);
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        mWrappedAdapter.onGroupCollapsed(groupPosition);
    }

    @Override
    public int getGroupType(int groupPosition) {
        // Only a HeterogeneousExpandableList adapter defines its own group view types. For any
        // other adapter the base class default treats all group views as one type.
        if (mWrappedAdapter instanceof HeterogeneousExpandableList) {
            return ((HeterogeneousExpandableList) mWrappedAdapter).getGroupType(groupPosition);
        }
        return super.getGroupType(groupPosition);
    }

    @Override
    public int getGroupTypeCount() {
        if (mWrappedAdapter instanceof HeterogeneousExpandableList) {
            return ((HeterogeneousExpandableList) mWrappedAdapter).getGroupTypeCount();
        }
        // The count and the type must come from the same source, which is why each type method
        // repeats the same instanceof check. Mixing sources could give the list a type index
        // beyond the count.
        return super.getGroupTypeCount();
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        if (mWrappedAdapter instanceof HeterogeneousExpandableList) {
            return ((HeterogeneousExpandableList) mWrappedAdapter).getChildType(groupPosition, childPosition);
        }
        return super.getChildType(groupPosition, childPosition);
    }

    @Override
    public int getChildTypeCount() {
        if (mWrappedAdapter instanceof HeterogeneousExpandableList) {
            return ((HeterogeneousExpandableList) mWrappedAdapter).getChildTypeCount();
        }
        return super.getChildTypeCount();
    }
}
