/*
 * Shows today's water intake against the required volume as a ring chart with a floating
 * percentage indicator, along with the plant's level bar, type and level icons, editable name and
 * a delete button. onCreateView inflates the layout, caches the views and computes the percentage,
 * then fills the panel, places the indicator and sets the volume text. Work that needs measured
 * sizes waits in one-shot global layout listeners, because sizes are zero before the first layout.
 * Data comes from the CoreDataManager singleton and PlantHelper. Each time the page becomes
 * visible, the text is refreshed and the screen is reported to Google Analytics.
 */
package com.cyralix.plantnanny.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyralix.plantnanny.MainActivity;
import com.cyralix.plantnanny.R;
import com.cyralix.plantnanny.dialog.PlantDeleteDialog;
import com.cyralix.plantnanny.dialog.PlantRenameDialog;
import com.cyralix.plantnanny.object.BroadcastManager;
import com.cyralix.plantnanny.object.CoreDataManager;
import com.cyralix.plantnanny.object.NotificationCenterHelper;
import com.cyralix.plantnanny.object.PlantHelper;
import com.cyralix.plantnanny.object.SoundManager;
import com.cyralix.plantnanny.object.Utils;
import com.cyralix.plantnanny.view.StatusChartView;
import com.cyralix.plantnanny.view.StatusIndicatorView;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.lang.reflect.Field;

import org.cocos2dx.lib.Cocos2dxActivity;

public class StatusFragment extends Fragment
{
	private static final String TAG = "StatusFragment";

	/**
	 * Screen name sent to Google Analytics each time setMenuVisibility reports the page as
	 * visible.
	 */
	private final String GA_SCREEN_NAME = "Status Page";

	private Button btn_status_delete;

	Context mContext;
	StatusChartView chart;
	private ImageView iv_plant_lv;
	private ImageView iv_plant_type;
	private TextView tv_user_volume;
	TextView tv_plant_name;
	private TextView tv_required_volume;
	private TextView tv_unit;
	ViewGroup rootView;
	/**
	 * Today's volume as a whole percent of the required volume, set in onCreateView; it may exceed
	 * 100.
	 */
	int percentage;

	/**
	 * Places a StatusIndicatorView on a circle around the chart, at an angle proportional to
	 * percentage measured clockwise from the top, once the chart has been laid out.
	 */
	private void addIndicator()
	{
		chart.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{

			@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
			@Override
			public void onGlobalLayout()
			{
				// The listener is removed on its first call so the indicator is added only once;
				// the removal method differs by API level.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				{
					chart.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
				else
				{
					chart.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}

				Rect bounds = new Rect();
				chart.getGlobalVisibleRect(bounds);

				// Half of the chart height plus 20dp, so the indicator sits 20dp outside the chart
				// edge; e.g. height 200px and 40dp = 80px gives radius 140.
				double radius = (chart.getLayoutParams().height + Utils.dipToPx(mContext, 40)) * 0.5;
				int degree = 0;
				// Above 100 the angle stays 0, so the indicator rests at the top; 25% gives 90
				// degrees.
				if (percentage <= 100)
				{
					degree = (int) (percentage * 360.0F / 100.0F);
				}
				// Screen y grows downward, so 0 degrees gives (0, -r), the top, and 90 degrees
				// gives (r, 0), the right side.
				double dx = radius * Math.sin(Math.toRadians(degree));
				double dy = -radius * Math.cos(Math.toRadians(degree));

				View parent = (View) chart.getParent();
				int centerX = (int) (parent.getLeft() + bounds.width() * 0.5);
				int centerY = (int) (parent.getTop() + bounds.height() * 0.5);

				StatusIndicatorView indicator = new StatusIndicatorView(mContext);
				// This vector is the unit direction from the indicator back toward the chart
				// centre.
				indicator.setArc(-Math.sin(Math.toRadians(degree)), Math.cos(Math.toRadians(degree)));
				indicator.setPercent(percentage);
				// Unspecified measure specs give the indicator's natural size, used to centre it
				// on the computed point.
				indicator.measure(0, 0);

				int left = (int) (dx + (centerX - indicator.getMeasuredWidth() * 0.5));
				int top = (int) (dy + (centerY - indicator.getMeasuredHeight() * 0.5));

				// The position is expressed as margins from the parent's top-left corner.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp.leftMargin = left;
				lp.topMargin = top;
				rootView.addView(indicator, lp);
			}
		});
	}

	public static StatusFragment newInstance(int sectionNumber)
	{
		StatusFragment fragment = new StatusFragment();
		Bundle args = new Bundle();
		// The section number is stored under the "content" key.
		args.putInt("content", sectionNumber);
		fragment.setArguments(args);

		return fragment;
	}

	private void reloadChartInfo()
	{
		CoreDataManager manager = CoreDataManager.getInstance();
		int unit = manager.userVolumeUnit();
		// The views are null until onCreateView runs, but setMenuVisibility can call this earlier.
		if (tv_user_volume != null)
		{
			tv_user_volume.setText(String.valueOf(manager.getTodayVolume(true)));
			tv_required_volume.setText(String.format("of %s", manager.userRequiredVolumeString()));
			// A positive unit code means ounces; otherwise millilitres.
			tv_unit.setText(unit > 0 ? "oz" : "ml");
		}
	}

	private void setLevelBar()
	{
		if (rootView != null)
		{
			CoreDataManager cdm = CoreDataManager.getInstance();
			final double plantLevelRatio = cdm.plantLevelRatio();
			final double plantLevelRatioDoubleExpLimit = cdm.plantLevelRatioDoubleExpLimit();
			final ImageView iv_exp_bar_bg = (ImageView)rootView.findViewById(R.id.iv_exp_bar_bg);
			final ImageView iv_exp_bar = (ImageView)rootView.findViewById(R.id.iv_exp_bar);

			iv_exp_bar_bg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
				@Override
				public void onGlobalLayout() {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
					{
						iv_exp_bar_bg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
					else
					{
						iv_exp_bar_bg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}

					int exp_bar_bg_max_width = iv_exp_bar_bg.getMeasuredWidth();

					// Fill width is the background width times the ratio, e.g. 300px at 0.5 gives
					// 150px; at 0.1 or below the image keeps its natural width.
					if(plantLevelRatio > 0.1)
						setRelativeLayoutParams(iv_exp_bar, (int)(exp_bar_bg_max_width * plantLevelRatio), ViewGroup.LayoutParams.FILL_PARENT);
					else
						setRelativeLayoutParams(iv_exp_bar, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);

					// The mark sits at the double-experience limit plus 3dp, shown only while the
					// level ratio is still below it; e.g. 300px and 0.8 gives 240px plus 3dp.
					if(plantLevelRatio < plantLevelRatioDoubleExpLimit)
					{
						ImageView iv_exp_bar_mark = (ImageView)rootView.findViewById(R.id.iv_exp_bar_mark);
						setRelativeLayoutParams(iv_exp_bar_mark, (int)(exp_bar_bg_max_width * plantLevelRatioDoubleExpLimit) + Utils.dipToPx(mContext, 3), ViewGroup.LayoutParams.FILL_PARENT);
					}
				}
			});
		}
	}

	private void setPanelInfo()
	{
		setLevelBar();

		double ratio = CoreDataManager.getInstance().plantLevelRatio();

		// plant type
		final PlantHelper helper = PlantHelper.loadPlant();
		int drawableId = 0;
		try
		{
			// The drawable is looked up by name from the class ID via reflection; on failure the
			// error is logged and the id stays 0.
			Class res = R.drawable.class;
			Field field = res.getField(String.format("plant_type_%d_w", helper.getClassID()));
			drawableId = field.getInt(null);
		}
		catch (Exception e)
		{
			Log.e(TAG, "Failure to get drawable id.", e);
		}
		iv_plant_type.setImageResource(drawableId);

		// EXP ok/none
		if (helper.getLevel() == 0 && ratio >= 1)
		{
			iv_plant_lv.setImageResource(R.drawable.i_lv_max);
		}
		else
		{
			drawableId = 0;
			try
			{
				Class res = R.drawable.class;
				Field field = res.getField(String.format("i_lv_%d", helper.getLevel()));
				drawableId = field.getInt(null);
			}
			catch (Exception e)
			{
				Log.e(TAG, "Failure to get drawable id.", e);
			}
			iv_plant_lv.setImageResource(drawableId);
		}

		// plant name
		tv_plant_name.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The dialog receives the name view so it can show the new nickname.
				new PlantRenameDialog(mContext, R.style.PN_CenterDialog, tv_plant_name, helper.getNickname()).show();
			}
		});
		// A stored nickname of "none" shows the default name string instead.
		tv_plant_name.setText(helper.getNickname().equals("none") ? mContext.getString(R.string.plant_nickname_default) : helper.getNickname());

		// deleteBtn
		btn_status_delete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SoundManager.playPositive();
				// A ready plant is moved to the garden by a notification posted on the Cocos2d-x
				// GL thread, followed by a back event; otherwise a delete confirmation dialog
				// opens.
				if (CoreDataManager.getInstance().plantIsReady())
				{
					((Cocos2dxActivity) mContext).runOnGLThread(new Runnable()
					{
						public void run()
						{
							NotificationCenterHelper.postNotification("noti-move_plant_to_garden_when_push", null);
						}
					});
					BroadcastManager.getInstance().sendPressedBack();
				}
				else
				{
					new PlantDeleteDialog(mContext, R.style.PN_BottomDialog).show();
				}
			}
		});
	}

	/**
	 * Existing params are reused when present, and a cast exception follows if they are not
	 * RelativeLayout params; setting them again makes the view re-layout.
	 */
	final void setRelativeLayoutParams(View v, int width, int height)
	{
		RelativeLayout.LayoutParams tlp = (RelativeLayout.LayoutParams) v.getLayoutParams();
		if (tlp != null)
		{
			tlp.width = width;
			tlp.height = height;
		}
		else
		{
			tlp = new RelativeLayout.LayoutParams(width, height);
		}
		v.setLayoutParams(tlp);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The context kept here is read later by the layout listeners and click handlers.
		mContext = getActivity();
		rootView = (ViewGroup) inflater.inflate(R.layout.fragment_status, container, false);
		chart = (StatusChartView) rootView.findViewById(R.id.status_status_chart);
		tv_user_volume = (TextView) rootView.findViewById(R.id.tv_user_volume);
		tv_required_volume = (TextView) rootView.findViewById(R.id.tv_required_volume);
		tv_unit = (TextView) rootView.findViewById(R.id.tv_unit);
		iv_plant_type = (ImageView) rootView.findViewById(R.id.status_iv_plant_type);
		iv_plant_lv = (ImageView) rootView.findViewById(R.id.status_iv_plant_lv);
		tv_plant_name = (TextView) rootView.findViewById(R.id.status_tv_plant_name);
		btn_status_delete = (Button) rootView.findViewById(R.id.status_btn_plant_delete);

		CoreDataManager manager = CoreDataManager.getInstance();
		// Division is done in double, e.g. 750 of 2000 gives 37; a zero requirement yields
		// Infinity, which casts to Integer.MAX_VALUE, or NaN, which casts to 0.
		percentage = (int) ((double) manager.getTodayVolume() / manager.userRequiredVolume() * 100.0);
		chart.setPercent(percentage);
		setPanelInfo();
		addIndicator();
		reloadChartInfo();

		return rootView;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		try
		{
			// Reflection sets the support Fragment's private mChildFragmentManager to null after
			// detaching; if the field is missing or inaccessible, the error is rethrown unchecked.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		}
		catch (NoSuchFieldException e)
		{
			throw new RuntimeException(e);
		}
		catch (IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
	}

	@Override
	public void setMenuVisibility(boolean visible)
	{
		super.setMenuVisibility(visible);
		// Becoming visible refreshes the volume text, sets MainActivity's layout flag and sends an
		// app-view hit.
		if (visible)
		{
			reloadChartInfo();

			MainActivity.mNeedRemoveLayoutType = MainActivity.CLOSE_SETTINGS;

			Tracker tracker = GoogleAnalytics.getInstance(mContext).getDefaultTracker();
			tracker.set(Fields.SCREEN_NAME, GA_SCREEN_NAME);
			tracker.send(MapBuilder.createAppView().build());
		}
	}

}
