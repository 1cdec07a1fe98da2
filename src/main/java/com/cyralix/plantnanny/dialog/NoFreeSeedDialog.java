/*
 * Fixed-layout notice dialog that plays the toomuch sound through SoundManager each time it is
 * shown, right after displaying.
 */
package com.cyralix.plantnanny.dialog;

import android.app.Dialog;
import android.content.Context;

import com.cyralix.plantnanny.R;
import com.cyralix.plantnanny.object.SoundManager;

public class NoFreeSeedDialog extends Dialog {
public NoFreeSeedDialog(Context context) {
	super(context);
	init();
}

public NoFreeSeedDialog(Context context, int theme) {
	super(context, theme);
	init();
}

private void init() {
	setContentView(R.layout.dialog_no_free_seed);
}

@Override
public void show() {
	super.show();
	SoundManager.playSound("toomuch.mp3");
}
}
