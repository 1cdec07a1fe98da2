package com.cyralix.plantnanny.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cyralix.plantnanny.R;

import java.lang.ref.SoftReference;
import java.util.WeakHashMap;

/**
 * A circle filled as a ring in proportion to a percentage. Bitmaps are cached per percentage in
 * static caches that all views of the same arc type share.
 */
public class ArcView extends View {
    private static final String TAG = ArcView.class.getSimpleName();

    private Bitmap mBitmap;

    private Canvas mCanvas;
    /**
     * Subtracted from the sweep on each step, so it must stay negative or the drawing loop never
     * ends. -1 grows the arc one degree per step.
     */
    private float SWEEP_INC = -1;
    /**
     * The inner circle's diameter is this many pixels smaller, leaving a ring about 5.5 px wide.
     */
    private int ARC_OFFSET  = 11;
    private int mHeight     = 0;
    private int mWidth      = 0;
    private int mPercentage = 0;
    private int mArcType    = 0;

    private Paint progressPaint;
    private Paint clearPaint;
    private Paint backgroundPaint;

    private RectF bigOval;

    private int mySweep;
    private float myStart;

    private static WeakHashMap<String, SoftReference<Bitmap>> mSmallCache = new WeakHashMap<String, SoftReference<Bitmap>>();
    private static WeakHashMap<String, SoftReference<Bitmap>> mLargeCache = new WeakHashMap<String, SoftReference<Bitmap>>();

    public static final int TYPE_SMALL = 0;
    public static final int TYPE_LARGE = 1;

    public ArcView(Context context) {
        super(context);
        init();
    }

    public ArcView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Size is read here only from layout values given in "dip"; other units, and a missing
        // value, leave 0 and onSizeChanged takes the laid-out size. Adding 0.5 rounds, e.g. 48dip
        // at density 1.5 gives 72.
        String height = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_height");
        String width  = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_width");

        final float scale = getContext().getResources().getDisplayMetrics().density;

        if (height != null && height.contains("dip")) {
            mHeight = (int) (Float.parseFloat(height.replace("dip", "")) * scale + 0.5f);
        }

        if (width != null && width.contains("dip")) {
            mWidth = (int) (Float.parseFloat(width.replace("dip", "")) * scale + 0.5f);
        }

        init();
    }

    /**
     * Create a bitmap with a given percentage
     * @param p the completed percentage
     * @return  bitmap
     */
    private Bitmap createBitmap(final int p) {
        // E.g. p = 25 gives a 90° sweep.
        int sweep = (int) (360.f * p / 100.f);

        mySweep = 0;

        final Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);

        // 1. arc background
        canvas.drawCircle(mWidth / 2, mHeight / 2, mWidth / 2, backgroundPaint);

        // 2. progress arc
        while (mySweep <= sweep) {
            drawArcs(canvas, bigOval, true, progressPaint);
            mySweep = (int) (mySweep - SWEEP_INC);
        }
        // 3. clear the center to leave a ring
        canvas.drawCircle(mWidth / 2, mHeight / 2, (mWidth - ARC_OFFSET) / 2, clearPaint);

        // Cache it
        getCache().put(String.valueOf(p), new SoftReference<Bitmap>(bitmap));

        return bitmap;
    }

    private void drawArcs(final Canvas c, final RectF rect, final boolean useCenter, final Paint paint) {
        c.drawArc(rect, myStart, mySweep, useCenter, paint);
    }

    private WeakHashMap<String, SoftReference<Bitmap>> getCache() {
        // Type 0 uses the small cache; any other value uses the large one.
        return mArcType == TYPE_SMALL ? mSmallCache : mLargeCache;
    }

    /**
     * Get bitmap from the cache
     * @param s the completed Percentage
     * @return the bitmap, or null if s is null
     */
    private Bitmap getPercentageBitmap(final String s) {
        if (s == null) {
            return null;
        }

        final Bitmap bitmap;

        if (getCache().containsKey(s)) {
            final SoftReference<Bitmap> r = getCache().get(s);

            // The weak key may have been collected since containsKey.
            bitmap = r == null ? null : r.get();
            if (bitmap == null) {
                // Cleared by the GC
                return createBitmap(Integer.parseInt(s));
            } else {
                // Cache Hit!
                return bitmap;
            }
        } else {
            return createBitmap(Integer.parseInt(s));
        }
    }

    private void init() {
        // Must run after mWidth and mHeight are set, since the bitmap and oval are sized from
        // them. An unknown size (0) makes no bitmap; onSizeChanged runs this again.
        if (mWidth > 0 && mHeight > 0) {
            mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
        }

        // -90° starts the arc at twelve o'clock.
        myStart = -90;
        bigOval = new RectF(0, 0, mWidth, mHeight);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(getResources().getColor(R.color.color_plant_green));

        clearPaint = new Paint();
        clearPaint.setAntiAlias(true);
        clearPaint.setStyle(Paint.Style.FILL);
        clearPaint.setAlpha(255);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.LTGRAY);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mWidth == 0 || mHeight == 0) {
            mWidth = w;
            mHeight = h;
            init();
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(getPercentageBitmap(String.valueOf(mPercentage)), 0, 0, null);
    }

    public void setArcType(final int type) {
        mArcType = type;
    }

    public void setIncrement(final float increment) {
        SWEEP_INC = increment;
    }

    /**
     * Does not invalidate; the new value shows on the next draw.
     */
    public void setPercent(final int percent) {
        mySweep = 0;
        mPercentage = percent;
    }
}
