// Replacement for net.simonvt.timepicker.TimePicker (android-timepicker): an hour and a minute spinner built on the real NumberPicker; the minute spinner has the id R.id.minute.
package net.simonvt.timepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.simonvt.numberpicker.NumberPicker;

public class TimePicker extends FrameLayout {

    public interface OnTimeChangedListener {
        void onTimeChanged(TimePicker view, int hourOfDay, int minute);
    }

    private final NumberPicker mHourSpinner;
    private final NumberPicker mMinuteSpinner;
    private OnTimeChangedListener mOnTimeChangedListener;

    public TimePicker(Context context) {
        this(context, null);
    }

    public TimePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        NumberPicker.OnValueChangeListener changed = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                onTimeChanged();
            }
        };
        // Both spinners start at 0 (00:00), whereas the real picker starts at the current time.
        mHourSpinner = new NumberPicker(context);
        mHourSpinner.setMinValue(0);
        mHourSpinner.setMaxValue(23);
        mHourSpinner.setFormatter(NumberPicker.getTwoDigitFormatter());
        mHourSpinner.setOnValueChangedListener(changed);
        row.addView(mHourSpinner);

        mMinuteSpinner = new NumberPicker(context);
        mMinuteSpinner.setId(R.id.minute);
        mMinuteSpinner.setMinValue(0);
        mMinuteSpinner.setMaxValue(59);
        mMinuteSpinner.setFormatter(NumberPicker.getTwoDigitFormatter());
        mMinuteSpinner.setOnValueChangedListener(changed);
        row.addView(mMinuteSpinner);
    }

    /** 24-hour view shows the hours 00 to 23; otherwise 12 AM to 11 PM. The value stays the hour of day. */
    public void setIs24HourView(Boolean is24HourView) {
        if (is24HourView) {
            mHourSpinner.setDisplayedValues(null);
        } else {
            String[] labels = new String[24];
            for (int h = 0; h < 24; h++) {
                // In 12-hour mode the real picker shows hours 1 to 12 beside a separate AM/PM
                // spinner; this stub instead relabels the 24 hour values in place, so hour 0 reads
                // "12 AM" and hour 13 reads "1 PM".
                labels[h] = (h % 12 == 0 ? 12 : h % 12) + (h < 12 ? " AM" : " PM");
            }
            mHourSpinner.setDisplayedValues(labels);
        }
    }

    public Integer getCurrentHour() {
        return mHourSpinner.getValue();
    }

    public void setCurrentHour(Integer currentHour) {
        if (currentHour == mHourSpinner.getValue()) {
            return;
        }
        mHourSpinner.setValue(currentHour);
        onTimeChanged();
    }

    /** The minute spinner's value; a subclass that changes the spinner's range reads it as an index. */
    public Integer getCurrentMinute() {
        return mMinuteSpinner.getValue();
    }

    public void setCurrentMinute(Integer currentMinute) {
        if (currentMinute == mMinuteSpinner.getValue()) {
            return;
        }
        mMinuteSpinner.setValue(currentMinute);
        onTimeChanged();
    }

    public void setOnTimeChangedListener(OnTimeChangedListener onTimeChangedListener) {
        mOnTimeChangedListener = onTimeChangedListener;
    }

    private void onTimeChanged() {
        if (mOnTimeChangedListener != null) {
            mOnTimeChangedListener.onTimeChanged(this, getCurrentHour(), getCurrentMinute());
        }
    }
}
