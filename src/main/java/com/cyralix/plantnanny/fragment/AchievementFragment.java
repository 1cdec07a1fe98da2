/*
 * Shows the achievement list from GameManager, with an empty-state image and text when there are
 * none. Tapping a row opens an AchievementDialog for that achievement. Creating the view also
 * reports the screen name to Google Analytics. When the fragment becomes visible, it sets
 * MainActivity.mNeedRemoveLayoutType to CLOSE_SETTINGS.
 */
package com.cyralix.plantnanny.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyralix.plantnanny.MainActivity;
import com.cyralix.plantnanny.R;
import com.cyralix.plantnanny.dialog.AchievementDialog;
import com.cyralix.plantnanny.object.AchievementVO;
import com.cyralix.plantnanny.object.GameManager;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;

public class AchievementFragment extends Fragment {
	private static final String TAG = "AchievementFragment";

	Context mContext;
	
	private final String GA_SCREEN_NAME = "Achievement Page";
	
	/**
	 * Puts the content value in the arguments under the key "content".
	 */
	public static AchievementFragment newInstance(int content) {
		AchievementFragment f = new AchievementFragment();
		Bundle b = new Bundle();
		b.putInt("content", content);
		f.setArguments(b);
		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Kept for the dialogs opened from row taps.
		mContext = getActivity();
		
		Tracker tracker = GoogleAnalytics.getInstance(mContext).getDefaultTracker();
		tracker.set(Fields.SCREEN_NAME, GA_SCREEN_NAME);
		tracker.send(MapBuilder.createAppView().build());
		
		RelativeLayout root = (RelativeLayout) inflater.inflate(R.layout.fragment_achievement, container, false);
		
		ListView listView = (ListView) root.findViewById(R.id.fragment_achievement_listview);
		listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Looks the row up in GameManager's list rather than the adapter; the positions
				// match because the adapter is given that same list below.
				AchievementVO data = GameManager.getInstance().getAchievements().get(position);
				new AchievementDialog(mContext, R.style.CustomDialog, data).show();
			}
		});
		AchievementAdapter adapter = new AchievementAdapter(mContext);
		ArrayList<AchievementVO> data = GameManager.getInstance().getAchievements();
		ImageView iv = (ImageView) root.findViewById(R.id.fragment_achievement_empty_imageview);
		TextView tv = (TextView) root.findViewById(R.id.fragment_achievement_empty_textview);
		
		if( GameManager.getInstance() != null ) {	
			// The adapter and the click handler then share one list reference, so positions line
			// up.
			adapter.setData(data);
			// Missing or empty data shows the placeholder image and text; otherwise they keep
			// their layout visibility.
			if( data == null || data.size() == 0 ) {
				iv.setVisibility( View.VISIBLE );
				tv.setVisibility( View.VISIBLE );
			}
		} else {
			iv.setVisibility( View.VISIBLE );
			tv.setVisibility( View.VISIBLE );
		}
		
		listView.setAdapter(adapter);
		
		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// Only the visible case changes the flag; hiding the fragment leaves it as is.
		if( menuVisible ) {
			MainActivity.mNeedRemoveLayoutType = MainActivity.CLOSE_SETTINGS;
		}
	}
}
