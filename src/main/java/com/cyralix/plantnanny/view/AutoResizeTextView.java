package com.cyralix.plantnanny.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One-line text that shrinks to fit the view (its layout sets the platform's uniform autosizing,
 * down to 8sp). Longer captions, e.g. translations of "OFF", then still fit over the switch.
 */
public class AutoResizeTextView extends TextView {
	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
