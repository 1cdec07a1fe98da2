/*
 * Lets the user pick one of three activity levels on a number picker and saves it. init fills the
 * picker with the low, medium and high strings as values 0 to 2, then updateValue moves it to the
 * level CoreDataManager already holds. Tapping finish stores the chosen index, rewrites the
 * optional text view, notifies the optional listener and closes the dialog.
 */
package com.cyralix.plantnanny.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cyralix.plantnanny.R;
import com.cyralix.plantnanny.object.CoreDataManager;
import com.cyralix.plantnanny.object.UserInfoChangedListener;

import net.simonvt.numberpicker.NumberPicker;

public class ActivityDialog extends Dialog {

    private final static String TAG = " ActivityDialog";
    Context mContext;

    TextView tv_ref;
    NumberPicker np1;

    public ActivityDialog(Context context, int theme, TextView tv) {
        super(context, theme);
        mContext = context;

        // May be null; when set, it is rewritten with the chosen level on finish.
        tv_ref = tv;

        init();
    }

    private void init() {
        setContentView(R.layout.dlg_activity);
        getWindow().setGravity(Gravity.CENTER);

        final String[] activityStrings = { mContext.getString(R.string.ACTIVITY_LOW),
                mContext.getString(R.string.ACTIVITY_MEDIUM),
                mContext.getString(R.string.ACTIVITY_HIGH) };

        TextView tv_finish = (TextView) findViewById(R.id.tv_finish);
        tv_finish.setOnClickListener(onFinishListener);

        np1 = (NumberPicker) findViewById(R.id.np1);
        // Keeps the picker's inner text field from taking focus, so values are chosen by scrolling
        // rather than typing.
        np1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        np1.setDisplayedValues(activityStrings);
        np1.setWrapSelectorWheel(false);
        np1.setMinValue(0);
        np1.setMaxValue(activityStrings.length - 1);
        np1.setValue(0);
        np1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
            }
        });

        // Runs after the range is set, replacing the initial 0 with the stored level.
        updateValue();
    }

    UserInfoChangedListener infoChangedListener = null;
    private View.OnClickListener onFinishListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            CoreDataManager.getInstance().setUserActivity(np1.getValue());

            if (ActivityDialog.this.tv_ref != null) {
                // Rebuilt here in the same order as in init, so each index 0 to 2 maps to the same
                // label.
                final String[] activityStrings = { mContext.getString(R.string.ACTIVITY_LOW),
                        mContext.getString(R.string.ACTIVITY_MEDIUM),
                        mContext.getString(R.string.ACTIVITY_HIGH) };

                // e.g. value 2 fills the settings title with the high-activity string.
                ActivityDialog.this.tv_ref.setText(mContext.getString(R.string.SETTINGS_ACTIVITY_TITLE, activityStrings[np1.getValue()]));
            }

            if (infoChangedListener != null)
                infoChangedListener.onChanged();

            dismiss();

        }
    };

    private void updateValue() {
        int activity = CoreDataManager.getInstance().userActivity();
        np1.setValue(activity);
    }

    public void setInfoChangedListener(UserInfoChangedListener listener) {
        infoChangedListener = listener;
    }
}
