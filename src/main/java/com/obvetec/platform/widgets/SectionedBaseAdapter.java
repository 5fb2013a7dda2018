/*
 * Lays out every section as a header row followed by that section's rows in one flat index space.
 * Subclasses describe only sections and per-section counts. Each flat position is mapped back by a
 * linear scan over the sections, so every lookup costs one pass over getSectionCount. Header rows
 * get their own view type and are disabled, so ListView never recycles them into item rows or lets
 * them be selected.
 */
package com.obvetec.platform.widgets;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 分段列表Adapter：每段先是一行段标题，后面是该段的条目。子类按（段，段内位置）提供数据和视图，
 * 本类把它们排成ListView的平铺位置。与PinnedHeaderListView配合，段标题会固定在列表顶部。
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

    /**
     * The two view types keep header and item convertViews in separate recycle pools.
     */
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public final int getCount() {
        int count = 0;
        int sectionCount = getSectionCount();
        for (int i = 0; i < sectionCount; i++) {
            // Each section adds one header row. Example: counts 2, 0, 3 give 3 + 1 + 4 = 8.
            count += getCountForSection(i) + 1;
        }
        return count;
    }

    /**
     * 段标题行返回null。
     */
    @Override
    public final Object getItem(int position) {
        if (isSectionHeader(position)) {
            return null;
        }
        return getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public final long getItemId(int position) {
        if (isSectionHeader(position)) {
            // Header rows have no item, so they report -1.
            return -1;
        }
        return getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // The section is worked out first because the header branch needs it too.
        int section = getSectionForPosition(position);
        if (isSectionHeader(position)) {
            return getSectionHeaderView(section, convertView, parent);
        }
        return getItemView(section, getPositionInSectionForPosition(position), convertView, parent);
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes ListView check isEnabled row by row, which is how header rows
        // become unclickable.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isSectionHeader(position);
    }

    /**
     * 平铺位置所在的段。
     */
    public final int getSectionForPosition(int position) {
        // Example counts 2, 0, 3 give the ranges [0,3), [3,4) and [4,8), so position 5 falls in
        // section 2. Positions outside every range return 0.
        int start = 0;
        int sectionCount = getSectionCount();
        for (int i = 0; i < sectionCount; i++) {
            int end = start + getCountForSection(i) + 1;
            if (position >= start && position < end) {
                return i;
            }
            start = end;
        }
        return 0;
    }

    /**
     * 平铺位置在段内的序号，段标题行为-1。
     */
    public final int getPositionInSectionForPosition(int position) {
        int start = 0;
        int sectionCount = getSectionCount();
        for (int i = 0; i < sectionCount; i++) {
            int end = start + getCountForSection(i) + 1;
            if (position >= start && position < end) {
                // The header occupies start, so the first item is 0. Example: position 5 with
                // start 4 gives 0, and position 4 gives -1. Out-of-range positions return -1.
                return position - start - 1;
            }
            start = end;
        }
        return -1;
    }

    public final boolean isSectionHeader(int position) {
        // With counts 2, 0, 3, positions 0, 3 and 4 are headers. The scan stops early once
        // position falls inside an earlier section, and positions past the end are not headers.
        int start = 0;
        int sectionCount = getSectionCount();
        for (int i = 0; i < sectionCount; i++) {
            if (position == start) {
                return true;
            }
            if (position < start) {
                return false;
            }
            start += getCountForSection(i) + 1;
        }
        return false;
    }
}
