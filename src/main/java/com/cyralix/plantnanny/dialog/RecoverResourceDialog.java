/*
 * Centered progress dialog with a percentage label and a bar image over a background image. init
 * sets the bar to wrap its content. Each updatePercentage call rewrites the label and stretches
 * the bar to that share of the background's measured width.
 */
package com.cyralix.plantnanny.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyralix.plantnanny.R;

public class RecoverResourceDialog extends Dialog {
	
	private static final String TAG = "RecoverResourceDialog";
	
	private TextView tv_download_percent;
	private ImageView iv_exp_bar_bg;
	private ImageView iv_exp_bar;
	
	public RecoverResourceDialog(Context context, int theme) {
		super(context, theme);
		init();
	}
	
	/**
	 * The view must sit in a RelativeLayout, since existing params are cast to that type; a view
	 * with no params gets new ones.
	 */
	private void setRelativeLayoutParams(View v, int width, int height){
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
		if(params != null){
			params.width = width;
			params.height = height;
		} else {
			params = new RelativeLayout.LayoutParams(width, height);
		}
		v.setLayoutParams(params);
	}

	public void init(){
		setContentView(R.layout.dialog_recover_resource);
		getWindow().setGravity(Gravity.CENTER);

		tv_download_percent = (TextView) findViewById(R.id.tv_download_percent);
		iv_exp_bar_bg = (ImageView) findViewById(R.id.iv_exp_bar_bg);
		iv_exp_bar = (ImageView) findViewById(R.id.iv_exp_bar);
		setRelativeLayoutParams(iv_exp_bar, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	}
	
	public void updatePercentage(int percentage){
		tv_download_percent.setText(String.format("%d %%", percentage));
		// The measured width is 0 until layout has run, so a call made before then sets a
		// zero-width bar. Example: 7 with a 300-pixel background gives 0.07 * 300 = 21 pixels; 6
		// fails the check below because 6/100.0f is slightly under the double 0.06.
		int maxWidth = iv_exp_bar_bg.getMeasuredWidth();
		float _percentage = percentage / 100.0f;
		// Below this ratio the bar is left at its wrap-content width
		if(_percentage > 0.06){
			setRelativeLayoutParams(iv_exp_bar, (int)((double)(_percentage) * maxWidth), RelativeLayout.LayoutParams.MATCH_PARENT);
		}
	}
}
