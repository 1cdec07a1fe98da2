/*
 * Bottom-anchored dialog with three choices for a dead plant. Bury deletes the plant through
 * CoreDataManager and, on success, plays the bury sound and asks the game, on its GL thread, to
 * show the plant picker. The water-of-life choice replaces this dialog with
 * PlantBringItBackDialog, and keep just closes it. The context must be a Cocos2dxActivity for the
 * bury path.
 */
package com.cyralix.plantnanny.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.cyralix.plantnanny.R;
import com.cyralix.plantnanny.object.CoreDataManager;
import com.cyralix.plantnanny.object.NotificationCenterHelper;
import com.cyralix.plantnanny.object.SoundManager;

import org.cocos2dx.lib.Cocos2dxActivity;

public class PlantDeadDialog extends Dialog {
	private static final String TAG = "PlantDeadDialog";
	
	Context mContext;
	
	public PlantDeadDialog(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	public PlantDeadDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		init();
	}
	
	private void init() {
		setContentView(R.layout.dialog_plant_dead);
		getWindow().setGravity(Gravity.BOTTOM);
		
		((Button)findViewById(R.id.btn_bury)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog closes before the delete, so it is gone even when deletePlant returns
				// false and nothing else happens.
				PlantDeadDialog.this.dismiss();
				CoreDataManager dataManager = CoreDataManager.getInstance();
				boolean result = dataManager.deletePlant();
				if (result) {
					SoundManager.playBury();
					((Cocos2dxActivity)mContext).runOnGLThread(new Runnable() {
						public void run() {
							NotificationCenterHelper.postNotification("noti-show-plant-picker", null);
						}
					});
				}
			}
		});
		((Button)findViewById(R.id.btn_wateroflife_action)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PlantDeadDialog.this.dismiss();
				showBringBackDialog();				
			}
		});
		((Button)findViewById(R.id.btn_keep)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PlantDeadDialog.this.dismiss();
			}
		});
	}
	
	/**
	 * Uses the same context and a transparent theme. It changes the gravity field of the new
	 * window's attributes to centre after PlantBringItBackDialog's own init chose bottom.
	 */
	final void showBringBackDialog() {
		PlantBringItBackDialog plantBringItBackDialog = new PlantBringItBackDialog(mContext, R.style.Theme_Transparent);
		WindowManager.LayoutParams params = plantBringItBackDialog.getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		plantBringItBackDialog.show();
	}
}
