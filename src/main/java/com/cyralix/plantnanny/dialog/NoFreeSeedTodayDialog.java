/*
 * Fixed-layout notice dialog that plays the toomuch sound through SoundManager each time it is
 * shown, after super.show() displays it.
 */
package com.cyralix.plantnanny.dialog;

import android.app.Dialog;
import android.content.Context;

import com.cyralix.plantnanny.R;
import com.cyralix.plantnanny.object.SoundManager;

public class NoFreeSeedTodayDialog extends Dialog {
public NoFreeSeedTodayDialog(Context context) {
	super(context);
	init();
}

public NoFreeSeedTodayDialog(Context context, int theme) {
	super(context, theme);
	init();
}

private void init() {
	setContentView(R.layout.dialog_no_free_seed_today);
}

@Override
public void show() {
	super.show();
	SoundManager.playSound("toomuch.mp3");
}
}
