/*
 * Builds a 14-cell schedule strip for the seven days after today. The first seven cells are the
 * weekday labels and the next seven are the matching day-of-month numbers. Only the number cells
 * can show the selected highlight. Any cell whose text appears in colorDays is then drawn blue on
 * top of that.
 */
package com.obvetec.platform.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvetec.platform.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DoctorTimeAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Index 0 is Sunday, which matches Calendar.DAY_OF_WEEK minus one.
     */
    private String[] weekdays = {"日", "一", "二", "三", "四", "五", "六"};

    private List<String> days;
    /**
     * The selected position starts at 0, which is a weekday label cell. No number is highlighted
     * until a position of 7 or more is set.
     */
    private int mSelectedItemPosition;
    private List<String> colorDays;

    public DoctorTimeAdapter(Context context) {
        mContext = context;
        days = new ArrayList<>();
        for (int i = 1; i <= 7; i++) {

            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, i);
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives the
            // index into weekdays. Saturday gives 7 - 1 = 6, which is "六".
            int currentWeekDay = cal.get(Calendar.DAY_OF_WEEK) - 1;
            days.add(weekdays[currentWeekDay]);
        }
        for (int i = 1; i <= 7; i++) {

            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, i);
            // The day of the month is stored as plain digits, and getView uses this to tell number
            // cells from weekday labels.
            int today = cal.get(Calendar.DATE);
            days.add("" + today);
        }
        colorDays=new ArrayList<>();
    }

    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public Object getItem(int position) {
        return days.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView =
                    LayoutInflater.from(mContext).inflate(R.layout.item_schedule_tiem, null);
        }
        TextView timeItem = ViewHolder.get(convertView, R.id.tv_time_item);
        timeItem.setText(days.get(position));
        if (TextUtils.isDigitsOnly(days.get(position))) {
            if (mSelectedItemPosition == position) {
                timeItem.setBackgroundResource(R.drawable.green_point);
                timeItem.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                timeItem.setBackgroundResource(0);
                timeItem.setTextColor(mContext.getResources().getColor(R.color.black));
            }
        }
        // Matching uses the exact cell text. This step runs after the selection colors, so it
        // overrides the white text of a selected cell.
        if(colorDays.contains(days.get(position))){
            timeItem.setTextColor(mContext.getResources().getColor(R.color.blue));
        }
        return convertView;
    }

    /**
     * Changing the selection does not refresh the view. Call notifyDataSetChanged afterwards to
     * move the highlight.
     */
    public void setmSelectedItemPosition(int mSelectedItemPosition) {
        this.mSelectedItemPosition = mSelectedItemPosition;
    }

    public void setColorDays(List<String> colorDays) {
        this.colorDays = colorDays;
        notifyDataSetChanged();
    }
}
