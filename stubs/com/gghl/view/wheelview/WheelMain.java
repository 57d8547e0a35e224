// Stand-in for the gghl wheel picker's WheelMain: date and time from five NumberPicker wheels.
package com.gghl.view.wheelview;

import android.view.View;
import android.widget.NumberPicker;

import com.zenvero.commons.R;

import java.util.Calendar;

public class WheelMain {

    public int screenheight;
    public WheelView wv_year, wv_month, wv_day, wv_hours, wv_mins;

    public WheelMain(View view) {
        wv_year = (WheelView) view.findViewById(R.id.year);
        wv_month = (WheelView) view.findViewById(R.id.month);
        wv_day = (WheelView) view.findViewById(R.id.day);
        wv_hours = (WheelView) view.findViewById(R.id.hour);
        wv_mins = (WheelView) view.findViewById(R.id.min);
    }

    public void initDateTimePicker(int year, int month, int day, int hour, int minute) {
        wv_year.setRange(year - 100, year + 10);
        wv_year.setValue(year);
        wv_month.setRange(1, 12);
        wv_month.setValue(month + 1);
        updateDays();
        wv_day.setValue(day);
        wv_hours.setRange(0, 23);
        wv_hours.setValue(hour);
        wv_mins.setRange(0, 59);
        wv_mins.setValue(minute);
        NumberPicker.OnValueChangeListener l = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        wv_year.setOnValueChangedListener(l);
        wv_month.setOnValueChangedListener(l);
    }

    private void updateDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(wv_year.getValue(), wv_month.getValue() - 1, 1);
        wv_day.setRange(1, c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private int day() {
        updateDays();
        return wv_day.getValue();
    }

    public String getTime() {
        return getYMDTime() + String.format(" %02d:%02d", wv_hours.getValue(), wv_mins.getValue());
    }

    public String getYMDTime() {
        return String.format("%04d-%02d-%02d", wv_year.getValue(), wv_month.getValue(), day());
    }

    public String getMyTime() {
        return String.format("%02d月%02d日 %02d:%02d", wv_month.getValue(), day(),
                wv_hours.getValue(), wv_mins.getValue());
    }
}
