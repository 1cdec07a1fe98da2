/*
 * Bottom-anchored dialog that spends a water-of-life item to revive the plant, or sends the user
 * to the shop when none are left. Construction logs a screen view to Google Analytics and reads
 * the count from DefaultManager once. A tap with stock runs an animation and sound, then one
 * second later sets plant state 1 through CoreDataManager. On success it records the save and
 * posts game notifications; without stock it posts an open-shop notification. The context must be
 * a Cocos2dxActivity, since both paths cast it to post on its GL thread.
 */
package com.cyralix.plantnanny.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.cyralix.plantnanny.R;
import com.cyralix.plantnanny.object.CoreDataManager;
import com.cyralix.plantnanny.object.DefaultManager;
import com.cyralix.plantnanny.object.NotificationCenterHelper;
import com.cyralix.plantnanny.object.PlantHelper;
import com.cyralix.plantnanny.object.SoundManager;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import org.cocos2dx.lib.Cocos2dxActivity;

public class PlantBringItBackDialog extends Dialog {
	private static final String TAG = "PlantBringItBackDialog";
	
	Context mContext;
	
	public PlantBringItBackDialog(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	public PlantBringItBackDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		init();
	}
	
	private void init() {
		setContentView(R.layout.dialog_bring_plant_life);
		getWindow().setGravity(Gravity.BOTTOM);
		
		Tracker tracker = GoogleAnalytics.getInstance(mContext).getDefaultTracker();
	    tracker.set(Fields.SCREEN_NAME, "Bring-it-back Dialog");
	    tracker.send(MapBuilder.createAppView().build());
		
		DefaultManager dm = DefaultManager.getInstance();
		int numWater = dm.waterOfLifeNumber();
		
		// Captured once here, so the click handler uses the count as it was when the dialog was
		// built, not when tapped.
		final boolean available = numWater > 0;
		
		TextView tvInfo = (TextView)findViewById(R.id.text_alive_action);
		final Button btnWateroflife = (Button)findViewById(R.id.btn_wateroflife_action);
		
		// With no stock the layout's own text and label stay, and the button leads to the shop
		// instead.
		if (available) {
			tvInfo.setText(Html.fromHtml(mContext.getString(R.string.noti_possible_save_plant_desc, numWater)));
			btnWateroflife.setText(mContext.getString(R.string.bring_it_back));
		}
		
		btnWateroflife.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (available) {
					Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.scale_down_to_zero);
					anim.setAnimationListener(new Animation.AnimationListener() {
						public void onAnimationStart(Animation animation) { }
						public void onAnimationRepeat(Animation animation) { }
						public void onAnimationEnd(Animation animation) {
							// Hides the button once it has shrunk so it stays gone; a second tap
							// would otherwise start another revive.
							btnWateroflife.setVisibility(View.INVISIBLE);
						}
					});
					btnWateroflife.startAnimation(anim);
					SoundManager.playDrip();
					
					GoogleAnalytics.getInstance(mContext).getDefaultTracker().send(
						MapBuilder.createEvent("action", "wateroflife", "save-death", null).build());
					
					// The Handler is made on the click's thread, so the revive and the dismiss run
					// there one second after the tap, after the drip sound.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							SoundManager.playHeal();
							CoreDataManager dataManager = CoreDataManager.getInstance();
							// Only a true result leads to the bookkeeping and notifications; the
							// dialog is dismissed either way.
							boolean result = dataManager.setPlantState(1);
							
							if (result) {
								GoogleAnalytics.getInstance(mContext).getDefaultTracker().send(
									MapBuilder.createEvent("action", "wateroflife", "save-death", null).build());
								dataManager.stateDidUpdateToday();
								// Records the save against the id of the plant currently loaded by
								// PlantHelper.
								dataManager.waterLifeSavePlant(PlantHelper.loadPlant().getPlantId());
								((Cocos2dxActivity)mContext).runOnGLThread(new Runnable() {
									public void run() {
										NotificationCenterHelper.postNotification("noti-water_life-updated", null);
										NotificationCenterHelper.postNotification("noti_drink_result_change_state", 1);
									}
								});
							}
							
							PlantBringItBackDialog.this.dismiss();
						}
					}, 1000);
				}
				else {
					((Cocos2dxActivity)mContext).runOnGLThread(new Runnable() {
						public void run() {
							NotificationCenterHelper.postNotification("noti-open-shop", null);
						}
					});
					PlantBringItBackDialog.this.dismiss();
				}
			}
		});
	}
}
