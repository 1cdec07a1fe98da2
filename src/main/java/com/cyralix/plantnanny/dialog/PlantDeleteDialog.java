/*
 * Bottom-anchored confirmation for deleting the current plant. Delete removes it through
 * CoreDataManager, plays the bury sound only when that succeeds, then dismisses and sends a back
 * press through BroadcastManager; cancel only dismisses.
 */
package com.cyralix.plantnanny.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.cyralix.plantnanny.R;
import com.cyralix.plantnanny.object.BroadcastManager;
import com.cyralix.plantnanny.object.CoreDataManager;
import com.cyralix.plantnanny.object.SoundManager;

public class PlantDeleteDialog extends Dialog {
	private static final String TAG = "PlantDeleteDialog";
	
	public PlantDeleteDialog(Context context) {
		super(context);
		init();
	}
	
	public PlantDeleteDialog(Context context, int theme) {
		super(context, theme);
		init();
	}
	
	/**
	 * Sends a back press so whatever screen opened this dialog closes too.
	 */
	private void closeMenu() {
		BroadcastManager.getInstance().sendPressedBack();
	}
	
	private void init() {
		setContentView(R.layout.dialog_plant_delete);
		getWindow().setGravity(Gravity.BOTTOM);
		
		((Button)findViewById(R.id.btn_delete)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CoreDataManager dataManager = CoreDataManager.getInstance();
				boolean result = dataManager.deletePlant();
				if (result) {
					SoundManager.playBury();
				}
				// Dismiss and the back press run whether or not the delete succeeded.
				PlantDeleteDialog.this.dismiss();
				closeMenu();
			}
		});
		
		((Button)findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PlantDeleteDialog.this.dismiss();
			}
		});
	}
}
