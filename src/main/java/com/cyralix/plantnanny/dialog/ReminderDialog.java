/*
 * Lets the user pick how often to be reminded from four fixed choices in a NumberPicker. Picker
 * index i pairs hours_label[i] with hours_value[i]. updateValue turns the stored setting back into
 * an index when the dialog opens. onFinishListener saves hours_value at the chosen index, updates
 * an optional label and passes the hours to the callback.
 */
package com.cyralix.plantnanny.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cyralix.plantnanny.R;
import com.cyralix.plantnanny.object.CoreDataManager;

import net.simonvt.numberpicker.NumberPicker;

public class ReminderDialog extends Dialog {
	
	private static final String TAG = " ReminderDialog";
	NumberPicker np1;
	TextView tv_ref;
	DialogCallbackListener callbackListener;
	private Context mContext;
	
	/**
	 * Filled in init from string resources: three per-hour labels, then the remind_nonstop label.
	 */
	String[] hours_label;
	// Reminder interval in hours per picker index; -1 is the last option
	int[] hours_value = { 2, 4, 6, -1 };

	private View.OnClickListener onFinishListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			CoreDataManager mCDM = CoreDataManager.getInstance();
			// The picker range is set to 0..3, matching both arrays, so this index stays in
			// bounds.
			int hours = hours_value[np1.getValue()];
			mCDM.setRemindPerHours(hours);
			
			if(tv_ref != null){
				tv_ref.setText(hours_label[np1.getValue()]);
			}
			
			if(callbackListener != null){
				callbackListener.onDismiss(hours);
			}
			dismiss();

		}
	};
	
	
	public ReminderDialog(Context context, int theme, TextView tv_reference) {
		super(context, theme);
		this.mContext = context;
		this.tv_ref = tv_reference;
		
		init();
	}
	


	private void init() {
		setContentView(R.layout.dialog_reminder);
		getWindow().setGravity(Gravity.CENTER);
		
		hours_label = new String[4];
		hours_label[0] = mContext.getString(R.string.remind_per_hour, 2);
		hours_label[1] = mContext.getString(R.string.remind_per_hour, 4);
		hours_label[2] = mContext.getString(R.string.remind_per_hour, 6);
		hours_label[3] = mContext.getString(R.string.remind_nonstop);

		TextView btnConfirm = (TextView)findViewById(R.id.button1);
		btnConfirm.setOnClickListener(onFinishListener);
		
		np1 = (NumberPicker)findViewById(R.id.np_music);
		// Stops focus from reaching the picker's inner text field, so it cannot take focus for
		// typing.
		np1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		np1.setDisplayedValues(hours_label);

		np1.setWrapSelectorWheel(false);
		np1.setMinValue(0);
		np1.setMaxValue(hours_label.length - 1);
		np1.setValue(0);
		np1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			}
		});
		
		updateValue();
	}
	
	private void updateValue(){
		int initVal = 0;
		
		// Maps stored hours to a picker index: 2 and 0 select 0, 4 selects 1, 6 selects 2 and -1
		// selects 3. Any other value leaves index 0.
		switch (CoreDataManager.getInstance().remindPerHours()) {
			case -1:
				initVal = 3;
				break;
			case 0:
				initVal = 0;
				break;
			case 2:
				initVal = 0;
				break;
			case 4:
				initVal = 1;
				break;
			case 6:
				initVal = 2;
				break;
			default:
				break;
		}
		
		np1.setValue(initVal);
	}
	
	public void setCallbackListener(DialogCallbackListener callbackListener){
		this.callbackListener = callbackListener;
	}
}
