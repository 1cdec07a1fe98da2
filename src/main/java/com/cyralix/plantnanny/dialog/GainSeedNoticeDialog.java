/*
 * Fixed-layout notice dialog whose layout is set at construction and which plays the harvest sound
 * through SoundManager on every show.
 */
package com.cyralix.plantnanny.dialog;

import android.app.Dialog;
import android.content.Context;

import com.cyralix.plantnanny.R;
import com.cyralix.plantnanny.object.SoundManager;

public class GainSeedNoticeDialog extends Dialog {

	public GainSeedNoticeDialog(Context context) {
		super(context);
		init();
	}
	
	public GainSeedNoticeDialog(Context context, int theme) {
		super(context, theme);
		init();
	}
	
	private void init() {
		setContentView(R.layout.dialog_notice_plant_seed);
	}
	
	/**
	 * The sound starts after super.show(), so it plays only once the dialog is displayed.
	 */
	public void show() {
		super.show();
		
		SoundManager.playSound("harvest.mp3");
	}
	
}
