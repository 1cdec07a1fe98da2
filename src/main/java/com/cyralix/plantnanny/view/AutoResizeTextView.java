package com.cyralix.plantnanny.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * One-line text that shrinks from its layout text size, one pixel at a time down to 8sp, until it
 * fits the view's width and height. Longer captions, e.g. translations of "OFF", then still fit
 * over the switch.
 */
public class AutoResizeTextView extends TextView {
	private static final float MIN_TEXT_SIZE_SP = 8;

	private float mMaxTextSize;

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMaxTextSize = getTextSize();
		setSingleLine(true);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		resizeText(getWidth(), getHeight());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resizeText(w, h);
	}

	private void resizeText(int width, int height) {
		int availWidth = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
		int availHeight = height - getCompoundPaddingTop() - getCompoundPaddingBottom();
		if (mMaxTextSize == 0 || availWidth <= 0 || availHeight <= 0) {
			return;
		}
		String text = getText().toString();
		float minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP, getResources().getDisplayMetrics());
		TextPaint paint = new TextPaint(getPaint());
		float size = mMaxTextSize;
		while (size > minSize) {
			paint.setTextSize(size);
			Paint.FontMetrics fm = paint.getFontMetrics();
			if (paint.measureText(text) <= availWidth && fm.descent - fm.ascent <= availHeight) {
				break;
			}
			size -= 1;
		}
		if (size != getTextSize()) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(size, minSize));
		}
	}
}
