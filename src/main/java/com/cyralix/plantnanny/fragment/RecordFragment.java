/*
 * Shows the history page. It contains a ViewPager of weekly charts built by RecordAdapter, a label
 * with the user's total drunk volume, a five-star rating of daily success, and a vertical scale of
 * volume labels. onCreateView inflates the layout, attaches the adapter, and then runs loadHistory
 * and loadVolume in that order. loadHistory needs mPager and mAdapter to be set already, because
 * it gives the adapter its week count and data and then jumps to the last page. Taps on the rank
 * icon and each time the page becomes visible are logged to Google Analytics.
 */
package com.cyralix.plantnanny.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyralix.plantnanny.MainActivity;
import com.cyralix.plantnanny.R;
import com.cyralix.plantnanny.model.Cup;
import com.cyralix.plantnanny.model.DrinkHistory;
import com.cyralix.plantnanny.model.DrinkHistoryDao;
import com.cyralix.plantnanny.object.CoreDataManager;
import com.cyralix.plantnanny.object.Utils;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import de.greenrobot.dao.query.QueryBuilder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Weeks;

public class RecordFragment extends Fragment {
    private static final String TAG = "RecordFragment";
    private final String GA_SCREEN_NAME = "History Page";

    private ViewPager mPager;
    private RecordAdapter mAdapter;

    Context mContext;


    /**
     * Factory method for this fragment class.
     */
    public static RecordFragment newInstance(int content) {
        RecordFragment fragment = new RecordFragment();
        Bundle args = new Bundle();
        args.putInt("content", content);
        fragment.setArguments(args);
        return fragment;
    }

    public RecordFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();

        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.feedtrophy_history, container, false);

        mPager = (ViewPager) layout.findViewById(R.id.feedtrophy_vp);
        mAdapter = new RecordAdapter(mContext);
        mPager.setAdapter(mAdapter);
        
        ((TextView)layout.findViewById(R.id.feedtrophy_history_bottom_label)).setText(
        	String.format(mContext.getResources().getString(R.string.avg_lastdrink_label), 
        			Utils.convertedVolumeString(CoreDataManager.getInstance().userTotalDrankVolume())));
        
        ((ImageView)layout.findViewById(R.id.iv_rank_detail)).setOnClickListener( new View.OnClickListener() {
			// Each tap logs a "Success Rate Dialog" screen view and shows a new dialog with the
			// rank-detail layout.
			@Override
			public void onClick(View v) {
				// GA : Success Rate Dialog
	            Tracker tracker = GoogleAnalytics.getInstance(mContext).getDefaultTracker();
	            tracker.set(Fields.SCREEN_NAME, "Success Rate Dialog");
	            tracker.send(MapBuilder.createAppView().build());
				
				Dialog dialog = new Dialog(mContext, R.style.Theme_Dialog_Translucent);
				dialog.setContentView(R.layout.feedtrophy_history_rank_detail);
				dialog.show();
			}
		});
        

        // This must run after the adapter is attached above, because loadHistory calls mAdapter
        // and mPager.
        loadHistory(layout);
        loadVolume(layout);


        return layout;
    }


    @Override
    public void onDestroyView() {
      super.onDestroyView();
    }
    
    private void loadHistory(ViewGroup layout) {
		
    	CoreDataManager manager = CoreDataManager.getInstance();
    	final Map<String, ArrayList<DrinkHistory>> drinkHistoryMap = CoreDataManager.getInstance().getDrinkVolumeListPerDay();
		// These defaults apply when there is no history: one page, and one day as the divisor for
		// the success rate.
		int numberOfChartInWeek = 1;
        int successCount = 0;
        int totalDay = 1;
		if (drinkHistoryMap.size() > 0) {
			// Fetches the single oldest history entry by CreatedTime, which becomes the start of
			// the range.
			QueryBuilder<DrinkHistory> qb = manager.getSession().getDrinkHistoryDao().queryBuilder();
			qb.orderAsc(DrinkHistoryDao.Properties.CreatedTime);
			qb.limit(1);
			DrinkHistory drinkHistory = qb.unique();
			if (drinkHistory != null && drinkHistory.getCreatedTime() != null) {
				// Both dates are cut to midnight, so the counts below are in whole calendar days.
				DateTime createdDate = new DateTime(drinkHistory.getCreatedTime()).withMillisOfDay(0);
				DateTime today = new DateTime().withMillisOfDay(0);
				// Counts whole weeks between the two week starts. An entry made this week gives 0
				// + 1 = 1 page, and one made two weeks earlier gives 3 pages.
				Weeks weeks = Weeks.weeksBetween(Utils.getFirstDayOfWeek(createdDate),
						Utils.getFirstDayOfWeek(today));
				numberOfChartInWeek = weeks.getWeeks() + 1;
                Days days = Days.daysBetween(createdDate, today);
                // The count includes both ends: a first entry made yesterday gives totalDay = 1 +
                // 1 = 2.
                totalDay = days.getDays() + 1;
			}
		}
        // calculate successed days.
        for(String key : drinkHistoryMap.keySet()) {
            Iterator<DrinkHistory> it = drinkHistoryMap.get(key).iterator();
            float volume_ratio = 0;
            while( it.hasNext() ){
                DrinkHistory drinkHistory = it.next();

                Long cupId = drinkHistory.getCupId();
                // An entry is skipped when its cup id, its cup, or the cup's volume is null.
                if( cupId != null ) {
                    Cup cup = CoreDataManager.getInstance().getSession().getCupDao().load(cupId);
                    if (cup != null) {
                        Integer volume = cup.getVolume();
                        if (volume != null) {
                            volume_ratio += (float) cup.getVolume().intValue() / drinkHistory.getRequiredVolume().intValue();
                        }
                    }
                }
            }

            // A day counts as a success only when its ratio is strictly above 1. A ratio of
            // exactly 1 does not count.
            if(volume_ratio > 1) // successed case
                successCount++;
        }

		// setWeeks must come before notifyDataSetChanged so the pager sees the new count.
		// setCurrentItem then opens the last page, which is the current week.
		mAdapter.setWeeks(numberOfChartInWeek);
		mAdapter.setData(drinkHistoryMap);
		mAdapter.notifyDataSetChanged();
		mPager.setCurrentItem(numberOfChartInWeek - 1);

        /**
         * Success rate (%) to number of rank stars
         *  0            0
         *  <= 15        1
         *  > 15 ~ 40    2
         *  > 40 ~ 70    3
         *  > 70 ~ 90    4
         *  > 90         5
         */
		float rate = (float)successCount / totalDay * 100;
        // Example: 3 successful days over totalDay 10 gives a rate of 30, which is level 2 in the
        // table above.
        int successLevel = 0;

        if (rate == 0) successLevel = 0;
        else if (rate <= 15) successLevel = 1;
        else if (rate > 15 && rate <= 40) successLevel = 2;
        else if (rate > 40 && rate <= 70) successLevel = 3;
        else if (rate > 70 && rate <= 90) successLevel = 4;
        else successLevel = 5;

        // start animation to show rank stars
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.star_rotate);
        int rankResId = 0;
        // Stars 1 through successLevel are shown and share one animation. The rest are INVISIBLE,
        // so they still keep their layout space.
        for (int i = 0; i < 5; i++){
            try {
                Field rankStarField = R.id.class.getField(String.format("iv_rank_star_%d", (i+1) ));
                rankResId = rankStarField.getInt(null);
            } catch (Exception e) {
                Log.e(TAG, "Failure to get drawable id.", e);
            }

            ImageView rank_star = (ImageView) layout.findViewById(rankResId);

            if( i < successLevel ) {
                rank_star.setVisibility(ImageView.VISIBLE);
                rank_star.startAnimation(animation);
            }else
                rank_star.setVisibility(ImageView.INVISIBLE);
        }
        // end animation
	}
    
    private void loadVolume(ViewGroup layout) {
        LinearLayout lay_volume = (LinearLayout) layout.findViewById(R.id.lay_volume);
        
        // loading drinking volume settings
        CoreDataManager manager = CoreDataManager.getInstance();
        int required_volume = manager.userRequiredVolume(true);
        int volumeUnit = manager.userVolumeUnit();
        // A unit value of 0 uses 500 per step, and any other value uses 20.
        int volumeStep = 500; // ml
        
        if( volumeUnit == 0){
            volumeStep = 500;
        }else{
            volumeStep = 20;
        }
        int defaultTextSize = (int)mContext.getResources().getDimension(R.dimen.default_font_size) ;
        TextView tv_default_font = new TextView(mContext);
        tv_default_font.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
        // The line height at the default font size is subtracted below, so each label plus its
        // bottom margin fills one step of the total height.
        int defaultTextHeight = tv_default_font.getLineHeight();
        
        float rem_volume = (required_volume % volumeStep);
        // This equals required_volume / volumeStep as a fraction. 2000 / 500 gives 4, and 2250 /
        // 500 gives 4 + 250/500 = 4.5.
        float split_height = required_volume / volumeStep + rem_volume / volumeStep;
        float TotalHeight = mContext.getResources().getDimension(R.dimen.timeline_total_height);
        // Example: a total height of 600 px with 2000 and a step of 500 gives 600 / 4 = 150 px per
        // step, minus the text height.
        int defaultMargin = (int) (TotalHeight / (split_height) - defaultTextHeight); 
        
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // This one params object is shared by every step label, so all of them get the same bottom
        // margin.
        params.setMargins(0, 0, 0, defaultMargin);

        // add a label for each volume step, from the top down
        for( int i = required_volume/volumeStep; i > 0; i-- ) {
            int volume = i * volumeStep;
            TextView tv_vol = new TextView(mContext);
            tv_vol.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
            tv_vol.setGravity(Gravity.RIGHT);
            tv_vol.setText(String.valueOf(volume));
            tv_vol.setTextColor(Color.WHITE);
            tv_vol.setLayoutParams(params);
            lay_volume.addView(tv_vol);
        }

        // The final "0" label has no bottom margin, so it sits at the base of the scale.
        TextView tv_bottom = new TextView(mContext);
        tv_bottom.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
        tv_bottom.setGravity(Gravity.RIGHT);
        tv_bottom.setText(String.valueOf(0));
        tv_bottom.setTextColor(Color.WHITE);

        LinearLayout.LayoutParams params_bottom = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params_bottom.setMargins(0, 0, 0, 0);
        tv_bottom.setLayoutParams(params_bottom);

        lay_volume.addView(tv_bottom);

    }


    @Override
    public void setMenuVisibility(boolean isVisibleToUser){
        super.setMenuVisibility(isVisibleToUser);

        // Runs only when the fragment becomes visible: it sets MainActivity.mNeedRemoveLayoutType
        // and logs a History Page screen view.
        if(isVisibleToUser){
            MainActivity.mNeedRemoveLayoutType = MainActivity.CLOSE_SETTINGS;

            // GA : History Page
            Tracker tracker = GoogleAnalytics.getInstance(mContext).getDefaultTracker();
            tracker.set(Fields.SCREEN_NAME, GA_SCREEN_NAME);
            tracker.send(MapBuilder.createAppView().build());
        }
    }
}
