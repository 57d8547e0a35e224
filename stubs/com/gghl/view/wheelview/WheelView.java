// Stand-in for the gghl wheel picker's WheelView: a NumberPicker.
package com.gghl.view.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

public class WheelView extends NumberPicker {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setRange(int min, int max) {
        setMaxValue(max);
        setMinValue(min);
    }
}
