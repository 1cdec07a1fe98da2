/*
 * Centered dialog that asks the user to rate the app and offers three buttons. Go tries to import
 * a reward flowerpot through CoreDataManager. Only if that import succeeds does it record the
 * store visit, hide future reminders, apply seedBuyFlowerpot and open the store page. Never hides
 * future reminders with no reward, and Later just closes the dialog without touching that flag.
 */
package com.cyralix.plantnanny.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.cyralix.plantnanny.R;
import com.cyralix.plantnanny.api.PNPotUnlockMethod;
import com.cyralix.plantnanny.object.CoreDataManager;
import com.cyralix.plantnanny.object.DefaultManager;
import com.cyralix.plantnanny.object.PotHelper;

public class RateReminderDialog extends Dialog {

	Context mContext;
	private static final String TAG = "RateReminderDialog";
	
	
	private void init() {
		setContentView(R.layout.dialog_rate_reminder);
		this.getWindow().setGravity(Gravity.CENTER);
		Button btnGo = (Button)findViewById(R.id.btn_go);
		btnGo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Rating unlocks a flowerpot as a reward, then opens the store page
				PotHelper flowerpot = new PotHelper(5, false, PNPotUnlockMethod.PNPotUnlockMethodRate, 6, 0);
				// When the import returns false, none of the steps below run and the button only
				// closes the dialog.
				if(CoreDataManager.getInstance().flowerpotImport(flowerpot)){
					DefaultManager.getInstance().setHasLinkToStore(true);
					CoreDataManager.getInstance().setHideCommentReminder(true);
					CoreDataManager.getInstance().seedBuyFlowerpot(0, 5);
					try {
						// The market: scheme is handled by an installed store app; the rewards
						// above are already saved before this launch is attempted.
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.cyralix.plantnanny")));
					} catch (ActivityNotFoundException e) {
						// no app opens store links; the reward stays and the dialog closes
					}
				}
				
				dismiss();
			}
		});
		
		Button btnNever = (Button)findViewById(R.id.button2);
		btnNever.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CoreDataManager.getInstance().setHideCommentReminder(true);
				dismiss();
			}
		});
		
		Button btnLater = (Button)findViewById(R.id.btn_later);
		btnLater.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	public RateReminderDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
		init();
	}
	
	/**
	 * Both constructors keep the context, which Go needs in order to start the store Activity.
	 */
	public RateReminderDialog(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

}
