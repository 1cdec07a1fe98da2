/*
 * Pages through weekly drink-history charts, one page per week, each showing seven daily bars.
 * setWeeks sets the page count and records the current time, and setData supplies history keyed by
 * day strings. instantiateItem reads both values, so they must be set before the pager builds
 * pages. For each day, the page looks up its numbered view ids by reflection on R.id, fills the
 * bar with the sum of cup volume over required volume, marks the day equal to currTime, and dims
 * later days. The last page is the current week.
 */
package com.cyralix.plantnanny.fragment;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyralix.plantnanny.R;
import com.cyralix.plantnanny.model.DrinkHistory;
import com.cyralix.plantnanny.object.CoreDataManager;
import com.cyralix.plantnanny.object.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class RecordAdapter extends PagerAdapter {
	private static final String TAG = "RecordAdapter";
	
	/**
	 * Stays 0, meaning no pages, until setWeeks is called.
	 */
	private int mNumberOfChartInWeek = 0;
	private Context mContext;
	private LayoutInflater mInflater;
	
	// get current time & firstDayOfWeek
	private DateTime currTime;
	
	// for History data
	private Map<String, ArrayList<DrinkHistory>> mHistory;
	/**
	 * Produces the year, month and day digits with no separators, which must match the keys of the
	 * history map.
	 */
	private DateTimeFormatter dataKeyFmt = DateTimeFormat.forPattern("yyyyMMdd");
	
	// for week names
	private DateTimeFormatter weekNameFmt = DateTimeFormat.forPattern("EEE");
	/**
	 * Index 0 holds the Sunday name and indexes 1 to 6 hold Monday to Saturday, following Joda's
	 * day numbers. Bar i is labeled mWeekName[i-1], so bar 1 always shows the Sunday name.
	 */
	private String[] mWeekName = new String[7]; 
	
	private CoreDataManager mManager;
	
	public RecordAdapter(Context context) {
		mContext = context.getApplicationContext();
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mManager = CoreDataManager.getInstance();
		
		LocalDate localDate =  new LocalDate();
		// "EEE" gives the short day name in the default locale.
		mWeekName[0] = weekNameFmt.print(localDate.withDayOfWeek(DateTimeConstants.SUNDAY));
		for(int i= 1; i < 7; i++)
			mWeekName[i] = weekNameFmt.print(localDate.withDayOfWeek(i));
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The page object is the view itself, added in instantiateItem. This is why
		// isViewFromObject compares by identity.
		container.removeView((View)object);
	}
	
	@Override
	public int getCount() {
		return mNumberOfChartInWeek;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The view is inflated without a parent and attached to the container only after all seven
		// days are filled.
		View view = mInflater.inflate(R.layout.feedtrophy_history_item, null);
		
		
		((TextView)view.findViewById(R.id.tv_record_unit)).setTextColor(mContext.getResources().getColor(R.color.font_gray));
		((TextView)view.findViewById(R.id.tv_record_weekmonth)).setTextColor(mContext.getResources().getColor(R.color.font_gray));
		
		// Page p starts (count - 1 - p) weeks before Utils.getFirstDayOfWeek(currTime). With 3
		// pages, page 2 is the current week and page 0 starts 14 days earlier.
		int weekShift = mNumberOfChartInWeek - 1 - position;
		DateTime firstDayOfWeek = Utils.getFirstDayOfWeek(currTime).minusDays(weekShift * 7);
		// Update header
		((TextView)view.findViewById(R.id.tv_weekmonth_text)).setText(firstDayOfWeek.monthOfYear().getAsText());
		((TextView)view.findViewById(R.id.tv_weekyear_text)).setText(firstDayOfWeek.year().getAsText());
		
		// i runs from 1 to 7 to match the id suffixes, such as iv_record_bar_1 through
		// iv_record_bar_7.
		for (int i = 1; i <= 7; i++) {
			int barResId = 0;
			int dayResId = 0;
			int weekResId = 0;
			DateTime dayOfWeek = firstDayOfWeek.plusDays(i -1);		
			String dataKey = dataKeyFmt.print(dayOfWeek);
			int day = dayOfWeek.getDayOfMonth();
			
			// If a field lookup fails, the error is logged and that id stays 0.
			try {
				Field barResField = R.id.class.getField(String.format("iv_record_bar_%d", i));
				barResId = barResField.getInt(null);
				Field dayResField = R.id.class.getField(String.format("tv_record_day_%d", i));
				dayResId = dayResField.getInt(null);
				Field weekResField = R.id.class.getField(String.format("tv_record_week_%d", i));
				weekResId = weekResField.getInt(null);
			} catch (Exception e) {
				Log.e(TAG, "Failure to get drawable id.", e);
			}
			
			// bar views for this day
			LinearLayout barLay = (LinearLayout)view.findViewById(barResId);
			ImageView barEmptyView = (ImageView)barLay.findViewById(R.id.iv_empty);
			ImageView barFillView = (ImageView)barLay.findViewById(R.id.iv_fill);
			LinearLayout.LayoutParams barEmptyParams = (LinearLayout.LayoutParams)barEmptyView.getLayoutParams();
			LinearLayout.LayoutParams barFillParams = (LinearLayout.LayoutParams)barFillView.getLayoutParams();
			
			float volume_ratio = 0;
			// update drink volume/required_volume percentage
			ArrayList<DrinkHistory> dayHistory = mHistory.get(dataKey);
			if( dayHistory != null ){
				for (DrinkHistory drinkHistory : dayHistory) {
					// Each entry adds its cup volume divided by its own required volume. The cast
					// makes this float division, so two 250 entries against 2000 give 0.125 +
					// 0.125 = 0.25.
					volume_ratio += (float)mManager.getSession().getCupDao().load(drinkHistory.getCupId()).getVolume().intValue() / drinkHistory.getRequiredVolume().intValue();
				}
			}
			// The weights split the bar: a ratio of 0.25 gives a fill of 0.25 and an empty part of
			// 0.75. A ratio of 1 or more fills the bar completely and shows a star with a border.
			if( volume_ratio < 1 ){ // not finish the required drinking volume
				barFillParams.weight = volume_ratio;
				barEmptyParams.weight = 1- volume_ratio;
			}else{ // Done. Finish the required drinking volume
				barEmptyParams.weight = 0;
				barFillParams.weight = 1;
				barFillView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				barFillView.setImageResource(R.drawable.ic_star);
				barLay.setBackgroundResource(R.drawable.bg_timeline_border);
			}
			
			((TextView)view.findViewById(dayResId)).setText(String.valueOf(day));	// day of month
			((TextView)view.findViewById(weekResId)).setText(mWeekName[i-1]);
			
			// A day equal to currTime by isEqual gets the today indicator. A day after currTime
			// gets its day and week labels dimmed to 40% opacity.
			if(currTime.isEqual(dayOfWeek)){
				int indicatorResId = 0;
				try {
					Field indicatorResField = R.id.class.getField(String.format("tv_record_indicator_%d", i));
					indicatorResId = indicatorResField.getInt(null);
				} catch (Exception e) {
					Log.e(TAG, "Failure to get drawable id.", e);
				}
				((ImageView)view.findViewById(indicatorResId)).setImageResource(R.drawable.ic_today);
			}else if(dayOfWeek.isAfter(currTime) ){
				try {
					Field dayResField = R.id.class.getField(String.format("tv_record_day_%d", i));
					dayResId = dayResField.getInt(null);
					Field weekResField = R.id.class.getField(String.format("tv_record_week_%d", i));
					weekResId = weekResField.getInt(null);
				} catch (Exception e) {
					Log.e(TAG, "Failure to get view id.", e);
				}
				((TextView)view.findViewById(dayResId)).setAlpha(0.4f);
				((TextView)view.findViewById(weekResId)).setAlpha(0.4f);
			}
		}
		
		// The same view is added to the container and returned as the page's key object.
		container.addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	public void setData(Map<String, ArrayList<DrinkHistory>> data) {
		mHistory = data;
	}
	
	public void setWeeks(int numberOfChartInWeek) {
		mNumberOfChartInWeek = numberOfChartInWeek;
		// currTime is refreshed on every call, so all pages are placed relative to this moment.
		currTime = new DateTime();
	}
}
