/*
 * Time-picker dialog that adds a reminder time to the custom reminder list held by
 * CoreDataManager, or moves one within it, keeping the list sorted by time of day. The finish tap
 * reads the picked hour and minute and closes early if that time already exists. Otherwise it
 * inserts or moves the item at the position from findIndexToInsert, stores the list back and
 * broadcasts a custom-reminder-updated intent. Callers set the mode before the tap, and in edit
 * mode also the intent that carries the index.
 */
package com.cyralix.plantnanny.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cyralix.plantnanny.R;
import com.cyralix.plantnanny.model.RemindItem;
import com.cyralix.plantnanny.object.BroadcastManager;
import com.cyralix.plantnanny.object.CoreDataManager;
import com.cyralix.plantnanny.object.PlantAlarmManager;
import com.cyralix.plantnanny.view.CustomTimePicker;

import java.util.ArrayList;

import net.simonvt.timepicker.TimePicker;

import org.joda.time.LocalTime;

public class CustomTimeDialog extends Dialog {
	private static final String TAG = " ReminderDialog";
	
	private Context mContext;
	
	CustomTimePicker tp;
	
	Intent data;
	
	DialogCallbackListener callbackListener;
	
	public void setData(Intent data) {
		this.data = data;
	}
	
	public CustomTimeDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		init();
	}
	
	public void setCallbackListener(DialogCallbackListener callbackListener) {
		this.callbackListener = callbackListener;
	}
	
	public static int MODE_ADD = 1;
	public static int MODE_EDIT = 2;
	/**
	 * Stays 0 unless setMode is called; with 0 the finish tap skips both branches and only
	 * notifies and dismisses.
	 */
	int mMode = 0;
	
	public int getMode() {
		return mMode;
	}
	
	public void setMode(int mode) {
		this.mMode = mode;
	}
		
	private View.OnClickListener onFinishListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			CoreDataManager dataManager = CoreDataManager.getInstance();
			ArrayList<RemindItem> cReminder = dataManager.customReminder();
			
			int curHour = tp.getCurrentHour();
			int curMin = tp.getCurrentMinute();
			
			// A time equal to any stored item, including the one being edited, closes the dialog
			// with no change and no callback.
			for (RemindItem item : cReminder) {
				if (item.hour == curHour && item.minute == curMin) {
					// duplicated
					CustomTimeDialog.this.dismiss();
					return;
				}
			}
			
			if (mMode == CustomTimeDialog.MODE_ADD) {
				int idx = findIndexToInsert(cReminder, tp.getCurrentHour(), tp.getCurrentMinute());
				if (idx >= 0) {
					RemindItem item = new RemindItem();
					item.enabled = true;
					item.hour = curHour;
					item.minute = curMin;
					cReminder.add(idx, item);
					dataManager.setCustomReminder(cReminder);
					
					BroadcastManager.getInstance().call(new Intent("custom-reminder-updated"));
				}
			}
			else if (mMode == CustomTimeDialog.MODE_EDIT) {
				// A missing extra falls back to the first item; data must already have been set
				// with setData.
				int idx = data.getIntExtra("index", 0);
				RemindItem remindItem = cReminder.get(idx);
				// The old alarm is removed using the hour and minute read before they are
				// overwritten below.
				PlantAlarmManager.getInstance().removeCustomReminder(remindItem.hour, remindItem.minute);
				
				remindItem.hour = curHour;
				remindItem.minute = curMin;
				// Removing first stops the item being compared with itself; because duplicates
				// were rejected above, the search cannot return -1 here.
				cReminder.remove(idx);
				
				idx = findIndexToInsert(cReminder, tp.getCurrentHour(), tp.getCurrentMinute());
				if (idx >= 0) {
					cReminder.add(idx, remindItem);
					dataManager.setCustomReminder(cReminder);
					
					BroadcastManager.getInstance().call(new Intent("custom-reminder-updated"));
				}
			}
			
			// Reached after an add or edit, and passes back the same intent given to setData,
			// which may be null in add mode.
			if (callbackListener != null) {
				callbackListener.onDismiss(data);
			}
			
			CustomTimeDialog.this.dismiss();
		}
	};
	
	/**
	 * Expects the list sorted ascending by minutes of the day. Returns the first index whose time
	 * is later, the size to append, or -1 on an exact match. Example: with 08:00 and 12:30, 10:15
	 * gives 615 < 750 at index 1, and 23:00 gives 2.
	 */
	final int findIndexToInsert(ArrayList<RemindItem> reminder, int h, int m) {
		int size = reminder.size();
		// appended at the end when no later item exists
		int resultIdx = size;
		
		for (int i=0; i<size; i++) {
			RemindItem cItem = reminder.get(i);
			
			if (h == cItem.hour && m == cItem.minute) {
				resultIdx = -1;
				break;
			}
			
			if (((h * 60) + m) < ((cItem.hour * 60) + cItem.minute)) {
				resultIdx = i;
				break;
			}
		}
		
		return resultIdx;
	}
	
	private void init() {
		setContentView(R.layout.dialog_reminder);
		getWindow().setGravity(Gravity.CENTER);
		
		TextView tvFinish = (TextView)findViewById(R.id.text_reminder_finish);
		tvFinish.setOnClickListener(this.onFinishListener);

		LocalTime curTime = new LocalTime();
		tp = (CustomTimePicker)findViewById(R.id.timepicker);
		
		tp.setIs24HourView(true);
        tp.setCurrentHour(curTime.getHourOfDay());
        // Starts from the current time; the minute passed is minute/5 plus one, e.g. 10:23 gives
        // 23/5 = 4, so 5.
        int tmp = curTime.getMinuteOfHour() / 5;
        tp.setCurrentMinute(tmp <= 11 ? tmp + 1 : tmp);
		tp.setDescendantFocusability(android.widget.DatePicker.FOCUS_BLOCK_DESCENDANTS);
		tp.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

			public void onTimeChanged(TimePicker view, int hour, int minute) {
			}
		});
		
		updateValue();
	}
	
	private void updateValue() {
		CoreDataManager dataManager = CoreDataManager.getInstance();
	}
}
