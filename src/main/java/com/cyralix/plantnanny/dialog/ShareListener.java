/*
 * Callback for receiving a finished achievement bitmap once it is ready.
 */
package com.cyralix.plantnanny.dialog;

import android.graphics.Bitmap;

public interface ShareListener {

	public void onAchievementBitmapReady(Bitmap bmp);

}
