/*
 * Draws twelve translucent white pie wedges spread around the drawable's bounds, like rays. When a
 * Context is set, it first enlarges those bounds by fixed dp amounts and a dimension resource.
 */
package com.cyralix.plantnanny.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.cyralix.plantnanny.R;
import com.cyralix.plantnanny.object.Utils;

public class AchievementDrawable extends Drawable {
    private Context mContext;

    @Override
    public void draw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(Color.RED);

        Rect bounds = copyBounds();

        RectF rect = new RectF(bounds);

        if (mContext != null) {
            // The oval grows 100dp left and right, by the holder dimension upward and by 160dp
            // downward, so the wedges reach past the bounds.
            rect.left -= Utils.dipToPx(mContext, 100);
            rect.right += Utils.dipToPx(mContext, 100);

            rect.top -= mContext.getResources().getDimension(R.dimen.height_achivement_holo_view_holder);
            rect.bottom += Utils.dipToPx(mContext, 160);
        }

        // 0x25000000 + 0x00FFFFFF is 0x25FFFFFF, which is white with alpha 0x25. Both gradient
        // stops are that color, so the shader fills flat and replaces the red set above.
        paint.setShader(new LinearGradient(0, 0, 700, 700, new int[] {0x25000000 + 0x00FFFFFF, 0x25000000 + 0x00FFFFFF }, null, Shader.TileMode.REPEAT));

        for (int i = 0; i < 12; i++) {
            // Each wedge spans 15 degrees and starts at 7 + 30i, i.e. 7, 37, … 337, leaving
            // 15-degree gaps; useCenter makes them pie slices.
            canvas.drawArc(rect, 7 + 30 * i, 15, true, paint);
        }
    }

    @Override
    public int getIntrinsicHeight() {
        // Intrinsic size is just the current bounds, so it is zero until bounds are set.
        Rect r = getBounds();
        return r.bottom - r.top;
    }

    @Override
    public int getIntrinsicWidth() {
        Rect r = getBounds();
        return r.right - r.left;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    public void setContext(Context context) {
        mContext = context;
    }

}
