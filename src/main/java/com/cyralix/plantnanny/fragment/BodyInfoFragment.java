/*
 * Shows the user's weight, activity level and daily required water, all read from CoreDataManager.
 * Tapping weight or activity opens the matching dialog. Each dialog gets the tapped TextView so it
 * can update the label, plus infoChangedListener, so the required-water text is recomputed after
 * either change. Creating the view also reports the screen to Google Analytics and broadcasts
 * "check-display-nav-up" through BroadcastManager.
 */
package com.cyralix.plantnanny.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyralix.plantnanny.R;
import com.cyralix.plantnanny.dialog.ActivityDialog;
import com.cyralix.plantnanny.dialog.WeightDialog;
import com.cyralix.plantnanny.object.BroadcastManager;
import com.cyralix.plantnanny.object.CoreDataManager;
import com.cyralix.plantnanny.object.UserInfoChangedListener;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

public class BodyInfoFragment extends Fragment {
	private static final String TAG = "BodyInfoFragment";
	
	Context mContext;
	
	// for change data
	private TextView tv_daily_water_required;

	public static BodyInfoFragment newInstance(int content) {
		BodyInfoFragment f = new BodyInfoFragment();
        Bundle b = new Bundle();
        b.putInt("content", content);
        f.setArguments(b);
        return f;
    }
	
	/**
	 * Shared by both dialogs; recomputes the required-water text from the newly stored values.
	 */
	UserInfoChangedListener infoChangedListener = new UserInfoChangedListener() {
		@Override
		public void onChanged() {
			updateWaterRequiredInfo();
		}
	};
	
	final void updateWaterRequiredInfo() {
		tv_daily_water_required.setText( CoreDataManager.getInstance().userRequiredVolumeString() );
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		
		Tracker tracker = GoogleAnalytics.getInstance(mContext).getDefaultTracker();
		tracker.set(Fields.SCREEN_NAME, "Required Water Page");
		tracker.send(MapBuilder.createAppView().build());
		
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_bodyinfo, container, false);

		CoreDataManager cd = CoreDataManager.getInstance();
		double w = cd.userWeight();
		int u = cd.userWeightUnit();
		// The stored weight is in kilograms; unit 1 converts it to pounds for display, e.g. 68.0
		// kg shows as about 149.9.
		w = w / (u==0 ? 1.0 : 0.453592);		

		// Order matters: stored activity index 0, 1 or 2 picks low active, active or high active.
		String[] activityInfos = {
				mContext.getString(R.string.user_info_activity_lowActive),
				mContext.getString(R.string.user_info_activity_active),
				mContext.getString(R.string.user_info_activity_highActive)
		};
		
		// Must be 0 to 2, as it indexes activityInfos directly.
		int activity = cd.userActivity();
		
		final TextView weightView = (TextView) root.findViewById(R.id.fragment_bodyinfo_weight_text);
		weightView.setText(mContext.getString(R.string.user_info_weight, w, u==0 ? mContext.getString(R.string.user_info_weight_kilogram) : mContext.getString(R.string.user_info_weight_pound)));
		weightView.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passing weightView lets the dialog rewrite this label when the user completes.
				WeightDialog dlg = new WeightDialog(mContext, R.style.CustomDialog, weightView);
				dlg.setInfoChangedListener(infoChangedListener);
				dlg.show();
			}
		});
		
		final TextView activityView = (TextView) root.findViewById(R.id.fragment_bodyinfo_activity_text);
		activityView.setText(mContext.getString(R.string.user_info_activity, activityInfos[activity]));
		activityView.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityDialog dlg = new ActivityDialog(mContext, R.style.CustomDialog, activityView);
				dlg.setInfoChangedListener(infoChangedListener);
				dlg.show();
			}
		});
  
		// Assigned before updateWaterRequiredInfo because that method uses it.
		tv_daily_water_required = (TextView) root.findViewById(R.id.fragment_bodyinfo_dailyrequired_text);
		updateWaterRequiredInfo();

		// Sent each time the view is created.
		BroadcastManager.getInstance().call(new Intent("check-display-nav-up"));
	    return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
