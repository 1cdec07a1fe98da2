/*
 * Time picker whose minute wheel steps in 5-minute intervals. The wheel holds indexes 0 to 11,
 * shown as "00", "05" … "55", and getCurrentMinute turns an index back into minutes.
 */
package com.cyralix.plantnanny.view;

import android.content.Context;
import android.util.AttributeSet;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.simonvt.numberpicker.NumberPicker;
import net.simonvt.timepicker.TimePicker;

public class CustomTimePicker extends TimePicker {
    private static final int TIME_PICKER_INTERVAL = 5;

    public CustomTimePicker(Context context) {
        super(context);
    }

    public CustomTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTimePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public Integer getCurrentMinute() {
        // Converts the wheel index to minutes, e.g. index 3 gives 15.
        return super.getCurrentMinute() * TIME_PICKER_INTERVAL;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        try {
            // The minute NumberPicker id is read by reflection from the library's R$id class. If
            // this fails, the stack trace is printed and the wheel keeps its default range.
            Class<?> classForId = Class.forName("net.simonvt.timepicker.R$id");
            Field field = classForId.getField("minute");
            NumberPicker minutePicker = (NumberPicker) findViewById(field.getInt(null));

            minutePicker.setMinValue(0);
            // 60 / 5 - 1 = 11, so twelve positions match the twelve labels built below.
            minutePicker.setMaxValue((60 / TIME_PICKER_INTERVAL) - 1);

            List<String> displayedValues = new ArrayList<String>();

            for (int i = 0; i < 60; i += TIME_PICKER_INTERVAL) {
                displayedValues.add(String.format("%02d", i));
            }

            minutePicker.setDisplayedValues(displayedValues.toArray(new String[] {}));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
