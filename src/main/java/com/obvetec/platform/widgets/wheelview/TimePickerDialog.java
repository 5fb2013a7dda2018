/*
 * Date and time picker dialog made of five wheels. onCreate calls init, which reads the current
 * date from Calendar, fills each wheel with a numeric range and selects today. init also attaches
 * listeners to the year and month wheels so the day wheel holds the right number of days for the
 * chosen month and year. Settings such as showHoursAndMins take effect only if made before
 * onCreate runs, because init reads them once. Wheel positions are indexes: the year index is the
 * year minus START_YEAR, and the month and day indexes are one less than their numbers.
 */
package com.obvetec.platform.widgets.wheelview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 时间选择器
 */
public class TimePickerDialog extends Dialog implements View.OnClickListener {

    // 开始年份
    private static final int START_YEAR = 1900;
    // 结束年份
    private static final int END_YEAR = 2100;

    /**
     * 可以选择类型
     */
    private int type ;
    
    private boolean isEquals = false;
    private boolean birthEquals = false;


    private WheelView wv_year;
    private WheelView wv_month;
    private WheelView wv_day;
    private WheelView wv_hours;
    private WheelView wv_mins;
    
    

    // 是否显示小时和分钟
    private boolean hoursIsShow = true;

    private Calendar calendar;
   
   
    /**
     * 时间的回调监听接口
     */
    private OnTimePickerListener onTimePickerListener;
	private String time;
	private String chineseTime;


	public TimePickerDialog(Context context, int theme) {
        super(context, theme);
    }

    public TimePickerDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        setTitle("请选择日期与时间");

    }

    /**
     * 设置可以选择的类型
     * @param type
     */
    public void setType(int type){
    	this.type = type;
    }
    /**
     * 设置时间的回调接口
     * @param onTimePickerListener
     */
    public void setOnTimePickerListener(OnTimePickerListener onTimePickerListener){
    	this.onTimePickerListener = onTimePickerListener;
    }

    /**
     * 设置是否请求当前时间
     * 
     * @param equals
     */
    public void equestCurrentTime(boolean equals) {
        isEquals = equals;
    }
    /**
     * 是否点击生日按钮
     * 
     * @param equals
     */
    public void equalCurrentTime(boolean equals) {
        birthEquals = equals;
    }

    /**
     * 设置WheelView的样式
     * 
     * @param wheelView
     * @param numericWheelAdapter
     * @param cyclic
     *            true:循环滚动，false:不循环
     * @param label
     *            wheelView的标签显示信息
     * @param index
     *            当前选中项
     */
    private void setWheelView(WheelView wheelView, NumericWheelAdapter numericWheelAdapter,
        boolean cyclic, String label, int index) {
        wheelView.setAdapter(numericWheelAdapter);// 设置显示数据
        wheelView.setCyclic(cyclic);// 是否循环滚动
        wheelView.setLabel(label);// 添加文字
        wheelView.setCurrentItem(index);
    }

    /**
     * Swaps in a 1..maxDay range and pulls the selection back into it; if day 31 (index 30) was
     * chosen and the month now has 30 days, index 29, the 30th, is selected.
     */
    private void setDayAdapter(int maxDay) {
        wv_day.setAdapter(new NumericWheelAdapter(1, maxDay));
        if (wv_day.getCurrentItem() > maxDay - 1) {
            wv_day.setCurrentItem(maxDay - 1);
        }
    }

    /**
     * 是否显示时和分
     * 
     * @param isShow
     *            true:显示，false:不显示
     */
    public void showHoursAndMins(boolean isShow) {
        // Read only by init, so calling this after onCreate leaves the wheels unchanged.
        hoursIsShow = isShow;
    }

    // 按当前时间初始化年、月、日、时、分的滚轮
    public void init() {
        // The dialog opens on the current moment; Calendar.MONTH is zero-based, so it matches the
        // month wheel's index directly, for example March is 2.
        calendar = Calendar.getInstance();
        final int mYear = calendar.get(Calendar.YEAR);
        final int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Month numbers with 31 and with 30 days, kept as strings, so each lookup converts the
        // month index plus one with String.valueOf; February matches neither list and falls
        // through.
        String[] big = {
                "1", "3", "5", "7", "8", "10", "12"
        };
        String[] little = {
                "4", "6", "9", "11"
        };
        final List<String> list_big = Arrays.asList(big);
        final List<String> list_little = Arrays.asList(little);

        
        // 设置WheelView的对应adapter控制加载显示样式
        setWheelView(wv_year, new NumericWheelAdapter(START_YEAR, END_YEAR), true, "年", mYear
            - START_YEAR);
        // The year wheel above starts at START_YEAR, so 2024 sits at index 124, while the month
        // wheel's index is the zero-based Calendar month.
        setWheelView(wv_month, new NumericWheelAdapter(1, 12), true, "月", mMonth);

        // 添加"日"轮
        // 判断大小月及是否闰年,用来确定"日"的数据
        if (list_big.contains(String.valueOf(mMonth + 1))) {
            // The day index is the day minus one, so the 15th is index 14.
            setWheelView(wv_day, new NumericWheelAdapter(1, 31), true, "日", mDay - 1);
        } else if (list_little.contains(String.valueOf(mMonth + 1))) {
            setWheelView(wv_day, new NumericWheelAdapter(1, 30), true, "日", mDay - 1);
        } else {
            // 闰年
            if ((mYear % 4 == 0 && mYear % 100 != 0) || (mYear % 400 == 0))
                setWheelView(wv_day, new NumericWheelAdapter(1, 29), true, "日", mDay - 1);
            else{
                // The Gregorian test above gives 29 days for 2000 and 2024 and 28 for 1900, 2023
                // and 2100.
                setWheelView(wv_day, new NumericWheelAdapter(1, 28), true, "日", mDay - 1);
            }
                
        }
        // Decided once here from hoursIsShow; hidden wheels get no adapter.
        if (hoursIsShow) {
            // 添加"hours"轮
            setWheelView(wv_hours, new NumericWheelAdapter(0, 23), true, "", hour);

            // 添加"minutes"轮
            setWheelView(wv_mins, new NumericWheelAdapter(0, 59, "%02d"), true, "", minute);
        } else {
            wv_hours.setVisibility(View.GONE);
            wv_mins.setVisibility(View.GONE);
        }

        // 添加"年"监听
        OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Turns the index back into a year for the leap test; the month wheel decides
                // which branch runs, so only February really depends on the year.
                int year_num = newValue + START_YEAR;
                // 判断大小月及是否闰年,用来确定"日"的数据
                if (list_big.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
                    // setDayAdapter clamps a day past the new month's end.
                    setDayAdapter(31);
                } else if (list_little.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
                    setDayAdapter(30);
                } else {
                    if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0)
                        setDayAdapter(29);
                    else{
                        setDayAdapter(28);
                    }
                        
                }


            }
        };
        // 添加"月"监听
        OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The month index plus one gives the month number; for February the year comes
                // from the year wheel's current index plus START_YEAR.
                int month_num = newValue + 1;
                // 判断大小月及是否闰年,用来确定"日"的数据
                if (list_big.contains(String.valueOf(month_num))) {
                    setDayAdapter(31);
                } else if (list_little.contains(String.valueOf(month_num))) {
                    setDayAdapter(30);
                } else {
                    if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year
                            .getCurrentItem() + START_YEAR) % 100 != 0)
                        || (wv_year.getCurrentItem() + START_YEAR) % 400 == 0)
                        setDayAdapter(29);
                    else{
                        setDayAdapter(28);
                    }
                        
                }
            }
        };

        // The listeners are added after the initial selections, so the setCurrentItem calls above
        // cannot trigger them.
        wv_year.addChangingListener(wheelListener_year);
        wv_month.addChangingListener(wheelListener_month);

        // After the adapters are set, the same size of 20 is written to the TEXT_SIZE field of
        // each of the five wheels.
        int textSize = (int) (20 );
        wv_day.TEXT_SIZE = textSize;
        wv_hours.TEXT_SIZE = textSize;
        wv_mins.TEXT_SIZE = textSize;
        wv_month.TEXT_SIZE = textSize;
        wv_year.TEXT_SIZE = textSize;

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
        }
        
        
    }

    /**
     * 时间回调接口  选择时间  完成之后
     */
	public interface OnTimePickerListener{
		public void sureButtonCallBack(String nettime,String timeText,int type);
		
	}

}
