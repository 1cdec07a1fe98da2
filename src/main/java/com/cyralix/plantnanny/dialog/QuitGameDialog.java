/*
 * Centered confirmation dialog for leaving the game. Confirm closes the dialog, finishes the
 * hosting Activity and then kills the app's own process. The second button only closes the dialog.
 */
package com.cyralix.plantnanny.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Process;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.cyralix.plantnanny.R;

public class QuitGameDialog extends Dialog{
	private static final String TAG = "QuitGameDialog";
	
	Context mContext;
	
	public QuitGameDialog(Context context) {
		super(context);
		this.mContext = context;
		init();
	}
	
	public QuitGameDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
		init();
	}
	
	private void init() {
		setContentView(R.layout.dialog_quit_game);
		getWindow().setGravity(Gravity.CENTER);
		
		((Button)findViewById(R.id.btn_confirm)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// mContext must be an Activity or the cast below fails; killProcess ends the app
				// right after finish() is requested.
				dismiss();
				((Activity)mContext).finish();
				Process.killProcess(Process.myPid());
				
			}
		});
		
		((Button)findViewById(R.id.button2)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
