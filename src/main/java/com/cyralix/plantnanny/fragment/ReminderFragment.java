/*
 * Shows the reminder settings: a header with an enable switch, an interval label and a custom-time
 * row, above a swipe list of custom reminder times with an "add a time" footer button. Stored
 * settings come from CoreDataManager. Changes from the switch, from dismissing the interval
 * dialog, or from a "custom-reminder-updated" local broadcast all pass through
 * updateReminderOption. That method picks the list contents, toggles the custom-time controls
 * through checkCustomTime and, after its first call, rebuilds alarms through PlantAlarmManager.
 * The fragment must sit inside a parent fragment, because onCreateView reads the parent's
 * user-visible hint to decide the options menu state.
 */
package com.cyralix.plantnanny.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.cyralix.plantnanny.MainActivity;
import com.cyralix.plantnanny.R;
import com.cyralix.plantnanny.dialog.CustomTimeDialog;
import com.cyralix.plantnanny.dialog.DialogCallbackListener;
import com.cyralix.plantnanny.dialog.ReminderDialog;
import com.cyralix.plantnanny.model.RemindItem;
import com.cyralix.plantnanny.object.BroadcastManager;
import com.cyralix.plantnanny.object.CoreDataManager;
import com.cyralix.plantnanny.object.PlantAlarmManager;
import com.cyralix.plantnanny.object.Utils;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;

public class ReminderFragment extends Fragment{
	private static final String TAG = "ReminderFragment";
	/**
	 * Stays true until updateReminderOption first finishes; that first call, made from
	 * onCreateView, only syncs the views and leaves alarms untouched, while later calls reset
	 * them.
	 */
	private boolean firstRun = true;
	private View headerView;
	SwipeListView lv_custom_reminder;
	/**
	 * Rows shown when the interval is custom; onDismiss removes rows from it in place and the
	 * broadcast receiver replaces it.
	 */
	ArrayList<RemindItem> customViewReminders;
	CustomReminderAdapter adapter;
    TextView tv_reminder_time_hour;
    private Switch switch_reminder;
    Context mContext;
    private RelativeLayout rl_custom_time;
    private View rl_setting_option;
    private Button btn_footer_add;
    
    private final String GA_SCREEN_NAME = "Reminder Setting Page";
    
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equalsIgnoreCase("custom-reminder-updated")){
				
				// The adapter gets the fresh list here, but updateReminderOption then resets the
				// adapter data from the switch and interval, so these rows stay visible only when
				// reminders are on and the interval is -1.
				customViewReminders = CoreDataManager.getInstance().customReminder();
				adapter.setData(customViewReminders);
				adapter.notifyDataSetChanged();
				
				// force update reminder option
				updateReminderOption();
			}
		}
	};
	
	/**
	 * -1 is the custom-time interval. It shows the custom-time row and add button and asks for the
	 * menu; any other value, including the 0 passed when reminders are off, hides them and the
	 * menu.
	 */
	private void checkCustomTime(int hours){
		Intent intent = new Intent("refresh-menu");
		
		if (hours == -1){
			rl_custom_time.setVisibility(View.VISIBLE);
			btn_footer_add.setVisibility(View.VISIBLE);
			
			// Ask for the options menu to be refreshed
			intent.putExtra("state", MainActivity.STATE_MENU_SHOW);
		}
		else{
			rl_custom_time.setVisibility(View.GONE);
			btn_footer_add.setVisibility(View.GONE);
			
			// Ask for the options menu to be refreshed
			intent.putExtra("state", MainActivity.STATE_MENU_HIDE);
		}
		// The menu request is sent on every call, so the host's menu follows the most recent
		// checkCustomTime.
		BroadcastManager.getInstance().call(intent);
	}
	
	/**
	 * Given to ReminderDialog, which also receives tv_reminder_time_hour; on dismissal the options
	 * are re-evaluated so that a changed interval is picked up.
	 */
	DialogCallbackListener callbackListener = new DialogCallbackListener() {
		
		@Override
		public void onDismiss(Object obj) {
			// Enable setting option when select enable reminder
			updateReminderOption();
		}
		
		@Override
		public void onConfirm(Object obj) {
			
		}
	};
	
	 /**
	  * Stores "content" in the arguments; nothing in this class reads it back.
	  */
	 public static ReminderFragment newInstance(int content) {
		 ReminderFragment _frag = new ReminderFragment();
	        Bundle _args = new Bundle();
	        _args.putInt("content", content);
	        _frag.setArguments(_args);
	        return _frag;
	    }
	
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 mContext = getActivity();
		 // mContext must be assigned first, because registerBroadcast looks up
		 // LocalBroadcastManager with it.
		 registerBroadcast();
	        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.reminder_view, container, false);
	        
	        headerView = inflater.inflate(R.layout.reminder_setting_header_footer_view, null);
	        rl_setting_option = headerView.findViewById(R.id.rl_setting_option);
	        lv_custom_reminder = (SwipeListView) rootView.findViewById(R.id.lv_custom_reminder);
	        TextView tv_description = (TextView) rootView.findViewById(R.id.tv_description);
	        // Custom padding
	        tv_description.setPadding(Utils.dipToPx(mContext, 25), tv_description.getLineHeight()/3, 
	        		Utils.dipToPx(mContext, 25), tv_description.getLineHeight()/3);

	        // Custom swipe offset left
	        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            // The offset is the display width minus 80dp; if 80dp converts to 240px on a
            // 1080px-wide display, the offset is 840px.
            lv_custom_reminder.setOffsetLeft(width - Utils.dipToPx(mContext, 80));
	        
            rl_custom_time = (RelativeLayout) headerView.findViewById(R.id.rl_custom_time);
        lv_custom_reminder.addHeaderView(headerView);
        
        final CoreDataManager coreDataManager = CoreDataManager.getInstance();
		customViewReminders = coreDataManager.customReminder();
		// A missing stored list becomes an empty one, so the adapter and onDismiss always have a
		// list to work on.
		if (customViewReminders == null){
			customViewReminders = new ArrayList<RemindItem>();
		}
		adapter = new CustomReminderAdapter(mContext);
		adapter.setData(customViewReminders);
		lv_custom_reminder.setAdapter(adapter);
		
		// Add button Add a time
		btn_footer_add = new Button(mContext);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dipToPx(mContext, 50));
		btn_footer_add.setText(getResources().getString(R.string.string_add_a_time));
		btn_footer_add.setTextAppearance(mContext, R.style.shadow_label);
		btn_footer_add.setBackgroundColor(getResources().getColor(android.R.color.white));
		btn_footer_add.setTextColor(getResources().getColor(R.color.green));
		btn_footer_add.setLayoutParams(lp);
		btn_footer_add.setGravity(Gravity.CENTER);
		btn_footer_add.setVisibility(View.GONE);
		btn_footer_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomTimeDialog _dialog = new CustomTimeDialog(mContext, R.style.PN_DialogStyle);
				_dialog.setMode(CustomTimeDialog.MODE_ADD);
				_dialog.show();
				
			}
		});
		lv_custom_reminder.addFooterView(btn_footer_add);
		
		lv_custom_reminder.setSwipeListViewListener(new BaseSwipeListViewListener() {
            
			private float startPosition = 0;
            private boolean startMove = false;
            private View backView;
            
			@Override
            public void onOpened(int position, boolean toRight) {
                // Disable list items while a row is opened
                adapter.setEnable(false);
            }

            @Override
            public void onClosed(final int position, boolean fromRight) {
                adapter.setEnable(true);
                
                // After 200ms the closed row's pressed and hovered states are cleared; position
                // minus the first visible position gives the child index, and a null child means
                // the row has scrolled off-screen.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        View view = lv_custom_reminder.getChildAt(position - lv_custom_reminder.getFirstVisiblePosition());
                        if (view != null) {
                            view.setPressed(false);
                            view.setHovered(false);
                        }
                    }
                }, 200);
            }

            @Override
            public void onListChanged() {
            	
            }

            @Override
            public void onMove(int position, float action) {
            }   

            @Override
            public void onStartOpen(int position, int action, boolean right) {
                // Close next opened row when move another
                lv_custom_reminder.closeOpenedItems();

                View view = lv_custom_reminder.getChildAt(position - lv_custom_reminder.getFirstVisiblePosition());
                backView = view.findViewById(R.id.backView);
                startMove = true;
            }

            @Override
            public void onStartClose(int position, boolean right) {
            }

            @Override
            public void onClickFrontView(int position) {
            }

            @Override
            public void onClickBackView(int position) {
                // One is subtracted because the header view occupies list position 0, so the index
                // passed on matches customViewReminders as used in onDismiss.
                lv_custom_reminder.generateDismissAnimate(lv_custom_reminder.getChildAt(position - lv_custom_reminder.getFirstVisiblePosition()), true, false, position-1);
            }

            @Override
            public void onDismiss(int[] reverseSortedPositions) {

                // Positions come in descending order, so removing by index never shifts a position
                // still to be handled; for [3,1], index 3 goes first, whereas removing 1 first
                // would move the old 3 to 2.
                for (int position : reverseSortedPositions) {
                	RemindItem item = customViewReminders.get(position);
                	// The alarm is cancelled by hour and minute before the row is dropped; the
                	// shortened list is then persisted.
                	PlantAlarmManager.getInstance().removeCustomReminder(item.hour, item.minute);
                	customViewReminders.remove(position);
                }
            	coreDataManager.setCustomReminder(customViewReminders);
                adapter.notifyDataSetChanged();
            }   

            @Override
            public void onFirstListItem(){

            }

            @Override
            public void onLastListItem(){

            }

        });
		
		tv_reminder_time_hour = (TextView) headerView.findViewById(R.id.tv_reminder_time_hour);
		tv_reminder_time_hour.setOnClickListener(reminderClickListener);
		TextView tv_custom_reminder = (TextView) headerView.findViewById(R.id.tv_custom_reminder);
		tv_custom_reminder.setOnClickListener(reminderClickListener);
		
		// For 2, 4 or 6 the label reads "every x hours"; -1 shows the custom-time label; any other
		// value keeps the layout's default text.
		int remind_hours = coreDataManager.remindPerHours();
		switch (remind_hours) {
		case 2:
			tv_reminder_time_hour.setText(mContext.getString(R.string.string_every_x_hours, remind_hours));
			break;
		case 4:
			tv_reminder_time_hour.setText(mContext.getString(R.string.string_every_x_hours, remind_hours));
			break;
		case 6:
			tv_reminder_time_hour.setText(mContext.getString(R.string.string_every_x_hours, remind_hours));
			break;
		case -1:
			tv_reminder_time_hour.setText(R.string.custom_time);
			
			// force create add custom option
			btn_footer_add.setVisibility(View.VISIBLE);
			
			break;
		default:
			break;
		}
		
		checkCustomTime(remind_hours);
		
		switch_reminder = (Switch) headerView.findViewById(R.id.switch_reminder);
		// The stored state is applied before the listener is attached, so the initial setChecked
		// neither saves nor triggers an update.
		switch_reminder.setChecked(CoreDataManager.getInstance().enableReminder());
		switch_reminder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				CoreDataManager.getInstance().setEnableReminder(isChecked);
				updateReminderOption();
			}
		});
		// This first call runs with firstRun true, so it sets up the views without touching
		// alarms.
		updateReminderOption();
		
		// SettingsContainerFragment listens for this action and refreshes the action bar Up
		// button.
		BroadcastManager.getInstance().call(new Intent("check-display-nav-up"));
		
		// Ask for the options menu to be refreshed, depending on the parent's visibility
		Intent intent = new Intent("refresh-menu");
		// Sent after the menu requests from checkCustomTime, this decides the menu from the
		// parent's visibility.
		if (getParentFragment().getUserVisibleHint()){
			intent.putExtra("state", MainActivity.STATE_MENU_SHOW);
		}
		else{
			intent.putExtra("state", MainActivity.STATE_MENU_HIDE);
		}
		BroadcastManager.getInstance().call(intent);
		
	        return rootView;
	    }
	
	@Override
	public void onDestroyView() {
		// Remove option on nav-bar
		Intent intent = new Intent("refresh-menu");
		intent.putExtra("state", MainActivity.STATE_MENU_HIDE);
		// The menu is hidden before the receiver is unregistered, so the host never keeps this
		// screen's option after its views are gone.
		BroadcastManager.getInstance().call(intent);
		// unregister broadcast
		unregisterBroadcast();
		
		// execute super method
		super.onDestroyView();
	}
	
	private void registerBroadcast(){
		LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver,new IntentFilter("custom-reminder-updated"));
	}
	
	private void unregisterBroadcast(){
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
	}
	
	 private View.OnClickListener reminderClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReminderDialog _dialog = new ReminderDialog(mContext, R.style.PN_DialogStyle, tv_reminder_time_hour);
				_dialog.setCallbackListener(callbackListener);
				_dialog.show();
			}
		};
		
	/**
	 * With reminders on, the list holds the custom rows only when the interval is -1 and is empty
	 * otherwise. With reminders off, the options are hidden and the list is emptied. After the
	 * first run, alarms are cleared and then rebuilt when on, or only cleared when off.
	 */
	final void updateReminderOption(){
		boolean enableReminder = switch_reminder.isChecked();
		if (enableReminder){
			
			int remindHours = CoreDataManager.getInstance().remindPerHours();
			
			rl_setting_option.setVisibility(View.VISIBLE);
			
			if(remindHours == -1){
				adapter.setData(customViewReminders);
			}
			else{
				adapter.setData(new ArrayList<RemindItem>());
			}
			
			if (!firstRun){
				PlantAlarmManager.getInstance().removeAll();
				PlantAlarmManager.getInstance().setupReminder();
			}
			
			adapter.notifyDataSetChanged();
			
			checkCustomTime(remindHours);
		}
		else{
			rl_setting_option.setVisibility(View.GONE);
			adapter.setData(new ArrayList<RemindItem>());
			adapter.notifyDataSetChanged();
			checkCustomTime(0);
			if (!firstRun){
				PlantAlarmManager.getInstance().removeAll();
			}
		}
		firstRun = false;
	}
	
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// A screen view is sent to Google Analytics each time the menu becomes visible.
		if (menuVisible){
			Tracker tracker = GoogleAnalytics.getInstance(mContext).getDefaultTracker();
			tracker.set(Fields.SCREEN_NAME, GA_SCREEN_NAME);
	        tracker.send(MapBuilder.createAppView().build());
		}
	}
	
}
