package com.obvetec.platform.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Adds header ids and header views to a ListAdapter so consecutive items can share one header.
 */
public interface StickyListHeadersAdapter extends ListAdapter {

    /**
     * Get the id of the header for the item at the specified position. Items with the same
     * header id share one header.
     */
    public long getHeaderId(int position);

    /**
     * Get a View that displays the header data at the specified position in the set. You can create 
     * a new View or re-use an existing one.
     *
     */
    public View getHeaderView(int position, View convertView, ViewGroup parent);
}
