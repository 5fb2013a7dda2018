/*
 * Caches a row's child views by id in a SparseArray stored as the row's tag, so repeated binds
 * skip findViewById.
 */
package com.obvetec.platform.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * 行内控件缓存：第一次按id查找后把控件存入行视图tag中的SparseArray，复用行时直接取出。
 */
public class ViewHolder {

    private ViewHolder() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        // The row's tag is taken over for this cache; any other object stored as the tag would
        // fail this cast.
        SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            convertView.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = convertView.findViewById(id);
            // An id that is not found is cached as null, so findViewById is tried again on the
            // next call.
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
