/*
 * Shows a bottom-anchored dialog about moving the plant to the garden. Keep only closes it. Move
 * hands a "noti-move-to-garden" notification to the cocos2d-x side through the GL thread, then
 * closes it.
 */
package com.cyralix.plantnanny.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.cyralix.plantnanny.R;
import com.cyralix.plantnanny.object.NotificationCenterHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

public class PlantMoveToGardenDialog extends Dialog {
	private static final String TAG = "PlantMoveToGardenDialog";

	/**
	 * Kept for the Move handler, which needs it as the running Cocos2dxActivity.
	 */
	Context mContext;
	
	public PlantMoveToGardenDialog(Context context) {
		super(context);
		this.mContext = context;
		init();
	}
	
	public PlantMoveToGardenDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
		init();
	}
	
	private void init() {
		setContentView(R.layout.dialog_plant_moveto_garden);
		getWindow().setGravity(Gravity.BOTTOM);
		
		((Button)findViewById(R.id.btn_keep)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		((Button)findViewById(R.id.btn_move)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Throws ClassCastException unless the dialog was created with a Cocos2dxActivity
				// as its context.
				Cocos2dxActivity ac = (Cocos2dxActivity) mContext;

                // The notification is consumed by the cocos2d-x side, so post it on the GL thread
                ac.runOnGLThread(new Runnable(){
                    @Override
                    public void run() {
                        NotificationCenterHelper.postNotification("noti-move-to-garden", null);
                    }
                });
				
				// runOnGLThread only queues the task, so the dialog closes without waiting for the
				// notification to be posted.
				dismiss();
			}
		});
	}
}
