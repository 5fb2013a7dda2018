/*
 * Lists plain strings in TextViews built in code rather than inflated, highlighting the row whose
 * index equals selectedPosition. A tap stores that index and redraws the list so the old and new
 * rows swap backgrounds. Only then is the optional listener told.
 */
package com.obvetec.platform.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.obvetec.platform.base.CommonBaseAdapter;

import java.util.List;

/**
 * 文字列表：每行一个字符串，选中行使用选中背景，其余行使用普通背景；点击行即选中并回调。
 * 直接使用传入的列表（不复制），调用方改动列表后调用notifyDataSetChanged即可刷新。
 */
public class TextAdapter extends CommonBaseAdapter<String> {

    /**
     * -1 matches no row, so at first every row uses normalBgRes.
     */
    private int selectedPosition = -1;
    private int selectedBgRes;
    private int normalBgRes;
    /**
     * Read on each bind, so a change made with setTextSize shows on rows bound after
     * notifyDataSetChanged or scrolling.
     */
    private float textSize = 15F;
    private OnItemClickListener onItemClickListener;

    public TextAdapter(Context context, List<String> listData, int selectedBgRes, int normalBgRes) {
        super(context);
        // Bypasses replaceList, which would copy the list and notify observers.
        this.mList = listData;
        this.selectedBgRes = selectedBgRes;
        this.normalBgRes = normalBgRes;
    }

    /**
     * 文字大小（sp）。
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    /**
     * 设置选中行但不刷新列表（列表尚未显示时使用）。
     */
    public void setSelectedPositionNoNotify(int position) {
        // Without a notify, the new highlight appears only when rows are next bound.
        selectedPosition = position;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            textView = new TextView(context);
            // 12 dp converted to pixels: at density 2.0 this is 24 px, and the int cast truncates,
            // so 12 × 1.33 = 15.96 becomes 15.
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(0xFF333333);
            textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
        } else {
            // A recycled view is cast straight to TextView because this adapter only ever returns
            // the TextViews it creates above.
            textView = (TextView) convertView;
        }
        // Size is applied on every bind, recycled rows included, so all rows follow the current
        // textSize.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textView.setText(mList.get(position));
        // The background is reset on every bind so a recycled row that was selected loses its
        // highlight.
        textView.setBackgroundResource(position == selectedPosition ? selectedBgRes : normalBgRes);
        // A new listener per bind captures this position. setSelectedPosition runs before the
        // callback, so the listener already sees the updated selection.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectedPosition(position);
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view, position);
                }
            }
        });
        return textView;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
