/*
 * A progress bar that draws a text label over itself, left-aligned at a fixed inset and centred
 * vertically. With attributes, the label, color and size are read from styled attributes. The
 * setters are synchronized with onDraw and post an invalidate, so they may be called from any
 * thread. The single-argument constructor leaves the inset at 0 and the size at the raw default of
 * 6 px.
 */
package com.cyralix.plantnanny.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.cyralix.plantnanny.R;
import com.cyralix.plantnanny.object.Utils;

public class TextProgressBar extends ProgressBar {
    private String text = "";
    private int textColor = 0xff000000;
    /**
     * Used as a dp value only as the attribute default in setAttrs; anywhere else it is pixels.
     */
    private float textSize = 6;
    
    private Paint textPaint;
    private Rect bounds;
    private int offset_x = 0;
    private Context mContext;
    
    public TextProgressBar(Context context) {
        super(context);
        mContext = context;
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        bounds = new Rect();
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setAttrs(attrs);
    }

    public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        setAttrs(attrs);
    }

    public String getText() {
        return this.text;
    }
    
    public int getTextColor() {
    	return this.textColor;
    }
    
    public float getTextSize() {
        return this.textSize;
    }
    
    @Override
    protected synchronized void onDraw(Canvas c) {
        super.onDraw(c);
        
        textPaint.setColor( this.textColor );
        // textSize is in pixels: setAttrs reads it with getDimension.
        textPaint.setTextSize( this.textSize );
        
        // get text bounds to center vertically
        textPaint.getTextBounds(this.text, 0, this.text.length(), bounds);
		// bounds.centerY() is negative for text above its baseline, e.g. height 40 and bounds from
		// -20 to 0 give a baseline of 20 + 10 = 30.
		int textBaselineY = this.getHeight() / 2 - bounds.centerY();
		
        c.drawText(this.text, this.offset_x, textBaselineY, this.textPaint);
    }
    
    /**
     * Null becomes "" so onDraw can always take the text's length.
     */
    public synchronized void setText(String text) {
        if ( text != null ) {
            this.text = text;
        } else {
            this.text = "";
        }
        
        postInvalidate();
    }
    
    public synchronized void setTextColor(int color) {
    	this.textColor = color;
        postInvalidate();
    }
    
    public synchronized void setTextSize(float size) {
        this.textSize = size;
        postInvalidate();
    }

    private void setAttrs(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TextProgressBar, 0, 0);
            
            // getString returns null when the attribute is missing; setText below turns that into
            // "".
            this.text = a.getString( R.styleable.TextProgressBar_progressText );
            this.textColor = a.getColor( R.styleable.TextProgressBar_progressTextColor, textColor );
            this.textSize = a.getDimension( R.styleable.TextProgressBar_progressTextSize, Utils.dipToPx(mContext, textSize) );
            
            textPaint = new Paint();
			textPaint.setAntiAlias(true);
            bounds = new Rect();
            // An inset of 8dp from the left edge.
            offset_x = Utils.dipToPx( mContext, 8 );
			
            // Sent through the setters so each value also schedules a redraw.
            setText(this.text);
            setTextColor(this.textColor);
            setTextSize(this.textSize);
            
            a.recycle();
        }
    }
    
}
