/*
 * 健康日历：按月显示会员每天记录了哪些健康指标（/mobile/getMonthHeathIndex {month:"yyyy-MM"}，data为
 * 当月各天的HealthManageDto列表）。每个日期格用CalendarCellView画出色块：体重、血糖、血压、脉搏、睡眠、运动。
 * 点击今天或以前的日期打开MyHealthRecordSettingActivity（"date"、"heathIndexIsNull"）查看或填写当天记录，
 * 保存后（RESULT_OK）重新加载当月。
 */
package com.obvetec.platform.activity.membercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvetec.platform.R;
import com.obvetec.platform.adapter.ViewHolder;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.base.CommonBaseAdapter;
import com.obvetec.platform.model.HealthManageDto;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.widgets.CalendarCellView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen's state lives in month and records. showMonth rebuilds the cell list from month and
 * empties records, and the month reply refills records by day string; getView and onDayClick then
 * look days up there.
 */
public class MyCalendarActivity extends BaseHttpActivity {

    /**
     * GET_MONTH_INDEX tags the HTTP reply in onSuccess and REQUEST_RECORD tags the record screen's
     * result in onActivityResultCallBack. Both equal 1 without clashing because they arrive
     * through separate callbacks.
     */
    private static final int GET_MONTH_INDEX = 1;
    private static final int REQUEST_RECORD = 1;

    /**
     * One yyyy-MM-dd pattern builds the cell strings, the records keys and today's date. Lookups,
     * the today highlight and the future-date check only match while all three use this same
     * formatter.
     */
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM", Locale.CHINA);

    private TextView tv_month;
    private GridView gv_calendar;
    private CalendarAdapter calendarAdapter;
    /**
     * First day of the month on screen.
     */
    private Calendar month;
    /**
     * Records of the month on screen, by date (yyyy-MM-dd).
     */
    private Map<String, HealthManageDto> records = new HashMap<String, HealthManageDto>();

    @Override
    protected int getContentView() {
        return R.layout.activity_my_calendar;
    }

    @Override
    protected void initView(View view) {
        setTitle("健康日历");
        tv_month = (TextView) findViewById(R.id.tv_month);
        gv_calendar = (GridView) findViewById(R.id.gv_calendar);
        findViewById(R.id.tv_prev_month).setOnClickListener(this);
        findViewById(R.id.tv_next_month).setOnClickListener(this);

        calendarAdapter = new CalendarAdapter(this);
        gv_calendar.setAdapter(calendarAdapter);
        gv_calendar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid has no header row, so position indexes the day list directly. Blank
                // padding cells arrive as an empty string and onDayClick ignores them.
                onDayClick(calendarAdapter.getList().get(position));
            }
        });

        month = Calendar.getInstance();
        // Pinning month to day 1 keeps month.add in onClick from spilling over. From the 31st,
        // stepping into a 30-day month would otherwise land in the month after it.
        month.set(Calendar.DAY_OF_MONTH, 1);
        showMonth();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_prev_month:
                // Calendar.add carries into the year, so going back from January shows December of
                // the previous year.
                month.add(Calendar.MONTH, -1);
                showMonth();
                break;
            case R.id.tv_next_month:
                month.add(Calendar.MONTH, 1);
                showMonth();
                break;
            default:
                break;
        }
    }

    /**
     * Lays out the month on screen and asks for its records.
     */
    private void showMonth() {
        // Calendar.MONTH is zero-based, hence the +1 in the heading.
        tv_month.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
        // Old entries are dropped before the request goes out. Until the reply arrives, or if it
        // fails, every cell shows no bars and every tapped day is passed on as having no record.
        records.clear();
        // The grid is laid out at once from the calendar alone; the reply only adds the bars.
        calendarAdapter.replaceList(buildDays());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("month", monthFormat.format(month.getTime()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postDialog("/mobile/getMonthHeathIndex", jsonObject, GET_MONTH_INDEX);
    }

    /**
     * Blank cells up to the month's first weekday (Sunday first), then one cell per day.
     */
    private List<String> buildDays() {
        List<String> days = new ArrayList<String>();
        // A clone is used so the day loop below leaves month on day 1.
        Calendar day = (Calendar) month.clone();
        // DAY_OF_WEEK counts Sunday as 1, so this gives 0 to 6 blanks. A month whose first day is
        // a Wednesday (4) gets 3 empty cells before day 1.
        int blanks = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        for (int i = 0; i < blanks; i++) {
            days.add("");
        }
        // getActualMaximum yields 28 to 31, including 29 for February in a leap year.
        int dayCount = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 1; i <= dayCount; i++) {
            day.set(Calendar.DAY_OF_MONTH, i);
            days.add(dayFormat.format(day.getTime()));
        }
        return days;
    }

    private void onDayClick(String date) {
        if (TextUtils.isEmpty(date)) {
            return;
        }
        // yyyy-MM-dd strings compare in date order.
        if (date.compareTo(dayFormat.format(Calendar.getInstance().getTime())) > 0) {
            // Only days after the current date reach this branch. The current day compares equal
            // and goes on to the record screen.
            showToast("不能记录今天以后的日期");
            return;
        }
        Intent intent = new Intent(this, MyHealthRecordSettingActivity.class);
        intent.putExtra("date", date);
        // The flag is true when the loaded month has no entry for this date.
        intent.putExtra("heathIndexIsNull", !records.containsKey(date));
        startActivityForResult(intent, REQUEST_RECORD);
    }

    @Override
    protected void onActivityResultCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_RECORD && resultCode == Activity.RESULT_OK) {
            // Reloading the whole month redraws the bars for the day just saved. A record screen
            // closed without RESULT_OK leaves the grid as it is.
            showMonth();
        }
    }

    @Override
    protected void onStartRequest(int requestCode) {

    }

    @Override
    protected void onSuccess(String json, int requestCode) {
        ResultBean resultBean = ResultUtil.getResult(json, false);
        if (requestCode == GET_MONTH_INDEX) {
            if (resultBean.isSuccess()) {
                List<HealthManageDto> list = null;
                try {
                    // A malformed result is logged and leaves list null. records then stays empty
                    // and the grid is redrawn without bars.
                    list = new Gson().fromJson(resultBean.getResult(), new TypeToken<List<HealthManageDto>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                records.clear();
                if (list != null) {
                    for (HealthManageDto dto : list) {
                        // Null entries and entries without a date are skipped. If two entries fall
                        // on the same day, the later one in the list wins.
                        if (dto != null && !TextUtils.isEmpty(dto.getSdate())) {
                            // Only the date part of the record's date is used as the key.
                            records.put(dto.getSdate().split(" ")[0], dto);
                        }
                    }
                }
                // Only a redraw is needed, since the cell list already covers the whole month.
                calendarAdapter.notifyDataSetChanged();
            } else {
                showToast(resultBean.getMsg());
            }
        }
    }

    @Override
    protected void onFailure(int requestCode) {

    }

    @Override
    protected void reLoad() {
        showMonth();
    }

    /**
     * A value counts as recorded when it is a number above 0.
     */
    private static boolean hasValue(String value) {
        // Empty, non-numeric, zero and negative strings count as not recorded. For example "0" and
        // "abc" give false, while "0.5" gives true.
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        try {
            return Double.parseDouble(value) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Calendar cells: the day number, today in blue, and one colour bar per recorded indicator.
     */
    private class CalendarAdapter extends CommonBaseAdapter<String> {

        CalendarAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Cell views are recycled, so each branch below resets the text and all six bars
                // rather than keeping a previous day's state.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_calendar_day, parent, false);
            }
            CalendarCellView tv_day = ViewHolder.get(convertView, R.id.tv_day);
            String date = mList.get(position);
            if (TextUtils.isEmpty(date)) {
                tv_day.setText("");
                tv_day.showHealthColor(false, false, false, false, false, false);
            } else {
                // The characters from index 8 are the day digits, so a day string ending in "05"
                // shows 5.
                tv_day.setText(String.valueOf(Integer.parseInt(date.substring(8))));
                // Today is recomputed for each drawn cell, so the highlight follows the current
                // date whenever the grid redraws.
                boolean isToday = date.equals(dayFormat.format(Calendar.getInstance().getTime()));
                tv_day.setTextColor(isToday ? Color.parseColor("#157cbe") : Color.parseColor("#333333"));
                HealthManageDto dto = records.get(date);
                if (dto == null) {
                    tv_day.showHealthColor(false, false, false, false, false, false);
                } else {
                    // The blood pressure bar shows when either systolic or diastolic holds a
                    // positive number.
                    tv_day.showHealthColor(hasValue(dto.getWeight()), hasValue(dto.getBloodSugar()),
                            hasValue(dto.getSystolic()) || hasValue(dto.getDiastolic()),
                            hasValue(dto.getPulse()), hasValue(dto.getSackTime()), hasValue(dto.getCalories()));
                }
            }
            // This asks for a repaint so the bar flags set above are drawn.
            tv_day.invalidate();
            return convertView;
        }
    }
}
