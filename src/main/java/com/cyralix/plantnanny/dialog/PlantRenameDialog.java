/*
 * Lets the user edit the current plant's name. The constructor logs a screen view to Google
 * Analytics. init then fills the text field with the passed name and wires the confirm view to
 * onFinishListener, which saves the text and copies it into an optional caller-supplied TextView.
 */
package com.cyralix.plantnanny.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyralix.plantnanny.R;
import com.cyralix.plantnanny.object.CoreDataManager;
import com.cyralix.plantnanny.object.PlantHelper;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

public class PlantRenameDialog extends Dialog {

	private static final String TAG = "PlantRenameDialog";
	TextView tv_ref;
	EditText et_plant_name;
	private String name = "";
	
	/**
	 * Saves under the ID of whatever plant PlantHelper.loadPlant() returns when the button is
	 * clicked, and stores the text exactly as typed, including an empty string.
	 */
	private View.OnClickListener onFinishListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {


			String newName = et_plant_name.getText().toString();
			CoreDataManager.getInstance().changePlantName(PlantHelper.loadPlant().getPlantId(), newName);
			// tv_reference is optional; pass null when no on-screen label needs updating.
			if(tv_ref != null){
				tv_ref.setText(newName);
			}
			dismiss();

		}
	};
	
	
	public PlantRenameDialog(Context context, int theme, TextView tv_reference, String name) {
		super(context, theme);
		this.name = name;
		this.tv_ref = tv_reference;
		
		Tracker tracker = GoogleAnalytics.getInstance(context).getDefaultTracker();
		tracker.set(Fields.SCREEN_NAME, "Plant Name Dialog");
		tracker.send(MapBuilder.createAppView().build());
		
		init();
	}
	
	


	private void init() {
		setContentView(R.layout.dialog_plant_name);
		
		et_plant_name = (EditText)findViewById(R.id.et_plant_name);
		et_plant_name.setText(name);
		TextView btnConfirm = (TextView)findViewById(R.id.button1);

		btnConfirm.setOnClickListener(onFinishListener);
		
		
	}
	
	
}
