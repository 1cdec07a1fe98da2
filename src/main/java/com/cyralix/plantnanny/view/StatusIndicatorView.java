/*
 * Draws a percentage label with a small white dot, both placed along a direction set by setArc.
 * The dot is pushed out from the centre by 13dp times the direction, and the text is pushed the
 * opposite way by a dimension resource. onMeasure forces a fixed square size. The setters only
 * store values, so the new values show at the next draw.
 */
package com.cyralix.plantnanny.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cyralix.plantnanny.R;
import com.cyralix.plantnanny.object.Utils;

public class StatusIndicatorView extends View {

	private static final String TAG = "StatusIndicatorView";
    
    private Context mContext;
    private Paint textPaint, circlePaint;
    private int mPercent = 0;
    
    /**
     * Multipliers applied to pixel offsets, so values from -1 to 1 keep the dot within 13dp of the
     * centre.
     */
    private double mArcX = 0;
    private double mArcY = 0;
    
	public StatusIndicatorView(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	public StatusIndicatorView(Context context, AttributeSet attrs){
        super(context, attrs);
        mContext = context;
        init();
    }

	private void init() {
		textPaint = new Paint();
		textPaint.setTextSize( mContext.getResources().getDimension( R.dimen.status_indicator_text_size ) );
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(0xffffffff);
		
		circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
		circlePaint.setStyle(Paint.Style.FILL);
		circlePaint.setColor(0xffffffff);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int xPos = canvas.getWidth()/2;
        int yPos = canvas.getHeight()/2;
        
        // ascent is negative, so this centres the text box vertically, e.g. ascent -30 and descent
        // 8 give a baseline 11 px below the middle.
        int textBaselineY = (int) (canvas.getHeight() / 2 - ((textPaint.descent() + textPaint.ascent()) / 2)) ;
        
        // E.g. mArcX 1, mArcY 0 at density 2.0 puts the dot 26 px right of the centre.
        int circleCoordX = xPos + (int)(mArcX * Utils.dipToPx(mContext, 13));
        int circleCoordY = yPos + (int)(mArcY * Utils.dipToPx(mContext, 13));
        
        canvas.drawCircle(circleCoordX, circleCoordY, Utils.dipToPx(mContext, 3), circlePaint);
        
        // The text moves against the direction so it sits opposite the dot.
        xPos = xPos - (int)(mArcX * mContext.getResources().getDimension(R.dimen.status_indicator_text_offset));
        textBaselineY = textBaselineY - (int)(mArcY * mContext.getResources().getDimension(R.dimen.status_indicator_text_offset));
        
        // center horizontally, vertically
        canvas.drawText(String.format("%d%%", mPercent), xPos, textBaselineY, textPaint);
	}
	
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        int desiredWidth =  (int) mContext.getResources().getDimension( R.dimen.status_indicator_size );
        int desiredHeight = (int) mContext.getResources().getDimension( R.dimen.status_indicator_size );
        
        // Both sides are EXACTLY status_indicator_size, whatever the parent asks for.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(desiredWidth, View.MeasureSpec.EXACTLY);
    	int heightSpec = View.MeasureSpec.makeMeasureSpec(desiredHeight, View.MeasureSpec.EXACTLY);
              
        super.onMeasure(widthSpec, heightSpec);
    }
    
    public void setArc( double x, double y ) {
    	mArcX = x;
    	mArcY = y;
    }
    
    public void setPercent( int percent ) {
    	mPercent = percent;
    }
}
