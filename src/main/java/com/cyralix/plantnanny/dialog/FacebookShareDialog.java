/*
 * Share dialog that shows a preset message in an editable field above a preset image. The share
 * button passes the edited text to the listener's onConfirm and closes the dialog, while cancel
 * only closes it. The constructors just store the context, so callers must use the setters and
 * then call init before showing.
 */
package com.cyralix.plantnanny.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyralix.plantnanny.R;

public class FacebookShareDialog extends Dialog {
	private static final String TAG = "FacebookShareDialog";
	
	private Context mContext;
	
	DialogCallbackListener listener;
	
	private Bitmap mImage = null;
	private String mMessage = null;
	
	EditText mEditText;
	ImageView mImageView;
	
	public FacebookShareDialog(Context context) {
		super(context);
		mContext = context;
	}
	
	public FacebookShareDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}
	
	/**
	 * Reads mMessage and mImage once, so setMessage and setBitmap only affect the views if called
	 * before this; a listener must also be set before share is tapped.
	 */
	public void init() {
		setContentView(R.layout.dialog_facebook_share);
		
		mEditText = (EditText)findViewById(R.id.text_facebook_share);
		mEditText.setText(mMessage);
		
		mImageView = (ImageView)findViewById(R.id.image_facebook_share);
		mImageView.setImageBitmap(mImage);
		
		((Button)findViewById(R.id.btn_share)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onConfirm(mEditText.getText().toString());
				FacebookShareDialog.this.dismiss();
			}
		});
		
		((Button)findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FacebookShareDialog.this.dismiss();
			}
		});
	}
	
	public void setBitmap(Bitmap image) {
		mImage = image;
	}
	
	public void setMessage(String message) {
		mMessage = message;
	}
	
	public void setCallbackListener(DialogCallbackListener listener) {
		this.listener = listener;
	}
}
