package com.syritec.yunkemeng.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

/** A scroll wheel over a list of texts; the selection is an index into that list. */
public class WheelView extends NumberPicker {

    public WheelView(Context context) {
        super(context);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setData(List<String> data) {
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, data.size() - 1));
        setDisplayedValues(data.isEmpty() ? new String[]{""} : data.toArray(new String[0]));
        setValue(0);
        setWrapSelectorWheel(false);
    }

    /** Selects index; one outside the list selects the first item. */
    public void setDefault(int index) {
        setValue(index < 0 || index > getMaxValue() ? 0 : index);
    }

    public int getSelected() {
        return getValue();
    }
}
