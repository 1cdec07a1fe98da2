/*
 * Draws a circular percentage chart made of a white outline, a translucent ring and a blue
 * gradient wedge whose sweep follows the stored percentage. Each picture is drawn once per
 * percentage into an offscreen bitmap and held in a static cache shared by all instances, then
 * blitted in onDraw. Size comes from the layout attributes when they can be parsed, otherwise from
 * onSizeChanged. init must run after the size and offsets are known, because the paints, oval and
 * gradient are built from them. setPercent only stores the value; the new percentage appears at
 * the next draw.
 */
package com.cyralix.plantnanny.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.cyralix.plantnanny.R;
import com.cyralix.plantnanny.object.Utils;

import java.lang.ref.SoftReference;
import java.util.WeakHashMap;

public class StatusChartView extends View {

	private static final String TAG = "StatusChartView";
	/**
	 * 0 means the size is not yet known.
	 */
	private int mHeight = 0, mWidth = 0;
	private Paint whitePaint, whiteLinePaint, whiteTransparentInsidePaint, whiteTransparentPaint, waterGradientPaint, duffPaint;
	private Bitmap mBitmap;
	private RectF bigOval, bigOval3;
	private Canvas mCanvas;
	private float myStart;
	private int mPercentage = 0, circleMargin = 0, bigOval3Offset = 0, insideDuffOffset, insideCircleOffset;
	/**
	 * Keyed only by the percentage string, so all instances share one bitmap per percentage; the
	 * weak keys and soft values let the runtime drop entries at any time.
	 */
	private static WeakHashMap<String, SoftReference<Bitmap>> mCache = new WeakHashMap<String, SoftReference<Bitmap>>();
	
	public StatusChartView(Context context) {
		super(context);
		bigOval3Offset = Utils.dipToPx(context, 7);
		circleMargin = (int) getContext().getResources().getDimension(R.dimen.status_chart_circle_margin);
		insideDuffOffset = Utils.dipToPx(context, 2);
		insideCircleOffset = Utils.dipToPx(context, 3.5f);
		init(context);
	}

	public StatusChartView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Size comes from the raw layout strings. Only a "dip" suffix or an "@" resource reference
		// is parsed; any other form, or a missing value, leaves 0 and onSizeChanged takes the
		// laid-out size.
		String height = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_height");
		String width = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_width");
		
		final float scale = getContext().getResources().getDisplayMetrics().density;
		if ( height != null && height.contains("dip")) {
			// E.g. "48dip" at density 2.0 gives (int)(48 * 2 + 0.5) = 96 px.
			mHeight = (int) (Float.parseFloat( height.replace("dip", "")) * scale + 0.5f);
		} else if ( height != null && height.contains("@")) {
			// Expects "@" followed by a decimal resource id.
			mHeight = (int) getContext().getResources().getDimension( Integer.parseInt( height.replace("@", "") ) );
		}
		
		if ( width != null && width.contains("dip")) {
			mWidth = (int) (Float.parseFloat( width.replace("dip", "")) * scale + 0.5f);
		} else if ( width != null && width.contains("@")) {
			mWidth = (int) getContext().getResources().getDimension( Integer.parseInt( width.replace("@", "") ) );
		}
		
		bigOval3Offset = Utils.dipToPx(context, 7);
		circleMargin = (int) getContext().getResources().getDimension(R.dimen.status_chart_circle_margin);
		insideDuffOffset = Utils.dipToPx(context, 2);
		insideCircleOffset = Utils.dipToPx(context, 3.5f);
		
		init(context);
	}
	
	/**
	 * The layers depend on their order: the CLEAR paint erases everything drawn before it inside
	 * its circle. An outer outline and a translucent disk are drawn first, then the centre is
	 * cleared. Next the gradient wedge is drawn from the top, then the inner disk is cleared
	 * again, refilled translucent and outlined.
	 */
	private Bitmap createBitmap(int percentage) {
		Bitmap bitmap = Bitmap.createBitmap( mWidth, mHeight, Bitmap.Config.ARGB_8888 );
		Canvas canvas = new Canvas(bitmap);
		
		canvas.drawCircle(mWidth / 2, mHeight / 2, mWidth / 2 - insideDuffOffset, whiteLinePaint );
		canvas.drawCircle(mWidth / 2, mHeight / 2, mWidth / 2 - insideDuffOffset, whiteTransparentPaint );
		
		canvas.drawCircle(mWidth / 2, mHeight / 2, mWidth / 2 - bigOval3Offset, duffPaint);
    	// The sweep is truncated to whole degrees, e.g. 25 gives 90 and 33 gives (int) 118.8 =
    	// 118.
    	canvas.drawArc(bigOval3, myStart, (int) (percentage * 360.0f / 100.0f), true, waterGradientPaint);
    	canvas.drawCircle(mWidth / 2, mHeight / 2, mWidth / 2 - circleMargin + insideDuffOffset, duffPaint);
    	canvas.drawCircle(mWidth / 2, mHeight / 2, mWidth / 2 - circleMargin + insideDuffOffset, whiteTransparentPaint );
		canvas.drawCircle(mWidth / 2, mHeight / 2, mWidth / 2 - circleMargin - insideCircleOffset, whiteLinePaint );
		
		// Every new bitmap replaces the cache entry for its percentage.
		mCache.put(String.valueOf(percentage), new SoftReference<Bitmap>(bitmap));
		
		return bitmap;
	}
	
	private Bitmap getPercentageBitmap(String percentage) {
		Bitmap bitmap;
		String.format("getPercentageBitmap: %s, %d", percentage, Integer.parseInt(percentage) );
		
		// Uses a cached bitmap when its reference still holds one, and otherwise draws it again,
		// which also refreshes the cache.
		if ( percentage == null ) {
			bitmap = null;
		} else if ( mCache.containsKey(percentage) ) {
			// The weak key may have been collected since containsKey.
			SoftReference<Bitmap> reference = mCache.get(percentage);
			bitmap = reference == null ? null : reference.get();

			if ( bitmap == null )
				bitmap = createBitmap( Integer.parseInt(percentage) );
		} else {
			bitmap = createBitmap( Integer.parseInt(percentage) );
		}
		
		return bitmap;
	}
	
	private void init(Context context) {
		// Must run after the sizes and offsets are set, since the bitmap, ovals and gradient are
		// built from them. An unknown size (0) makes no bitmap; onSizeChanged runs this again.
		if ( mWidth > 0 && mHeight > 0 ) {
			mBitmap = Bitmap.createBitmap( mWidth, mHeight, Bitmap.Config.ARGB_8888);
			
			mCanvas = new Canvas(mBitmap);
		}
		
		// -90 degrees starts the wedge at twelve o'clock, sweeping clockwise.
		myStart = -90;
		bigOval = new RectF(0, 0, mWidth, mHeight);
		// Inset by bigOval3Offset on every side, so the wedge matches the cleared circle drawn
		// just before it.
		bigOval3 = new RectF(bigOval3Offset, bigOval3Offset, mWidth - bigOval3Offset, mHeight - bigOval3Offset);
	
		whiteTransparentPaint = new Paint();
		whiteTransparentPaint.setAntiAlias(true);
		whiteTransparentPaint.setStyle(Paint.Style.FILL);
		whiteTransparentPaint.setColor(0x99ffffff);
	
		whiteTransparentInsidePaint = new Paint();
		whiteTransparentInsidePaint.setAntiAlias(true);
		whiteTransparentInsidePaint.setStyle(Paint.Style.FILL);
		whiteTransparentInsidePaint.setColor(0x99ffffff);
		
		waterGradientPaint = new Paint();
		waterGradientPaint.setTextSize( 24 );
		waterGradientPaint.setAntiAlias(true);
		waterGradientPaint.setStyle(Paint.Style.FILL);
		// Vertical gradient from light blue at the top to deeper blue at mHeight; it is rebuilt by
		// each init because it depends on the height.
		waterGradientPaint.setShader(new LinearGradient(0, 0, 0, mHeight, 0xffaad6e4, 0xff04afef, Shader.TileMode.CLAMP));
		
		duffPaint = new Paint();
		duffPaint.setAntiAlias(true);
		duffPaint.setStyle(Paint.Style.FILL);
		duffPaint.setAlpha( 0xff );
		// CLEAR ignores color and alpha and sets the covered pixels to fully transparent.
		duffPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

		whitePaint = new Paint();
		whitePaint.setAntiAlias(true);
		whitePaint.setStyle(Paint.Style.FILL);
		whitePaint.setColor(0xffffffff);

		whiteLinePaint = new Paint();
		whiteLinePaint.setAntiAlias(true);
		whiteLinePaint.setStrokeWidth( Utils.dipToPx(context, 1) );
		whiteLinePaint.setStyle(Paint.Style.STROKE);
		whiteLinePaint.setColor(0xffffffff);
		
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Adopts the laid-out size only when one side is unknown; a size parsed from the
		// attributes is kept even if the layout gives another.
		if ( mWidth == 0 || mHeight == 0 ) {
			mWidth = w;
			mHeight = h;
			init(getContext());
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
		
		Bitmap bitmap = getPercentageBitmap( String.valueOf(mPercentage) );
		
		canvas.drawBitmap(bitmap, 0, 0, null);
    }
    
	public void setPercent(int percent) {
		mPercentage = percent;
	}
}
