/*
 * Shows a single-column picker for the volume unit and seeds it from the unit stored in
 * CoreDataManager. When the complete button is pressed, it writes the chosen index back, refreshes
 * an optional label and then closes.
 */
package com.cyralix.plantnanny.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cyralix.plantnanny.R;
import com.cyralix.plantnanny.object.CoreDataManager;

import net.simonvt.numberpicker.NumberPicker;
import net.simonvt.numberpicker.NumberPicker.OnValueChangeListener;

/**
 * Dialog for choosing the volume unit. Picker index 0 shows the ml label and index 1 the oz label,
 * and that index is what gets stored as the user's unit.
 */
public class VolumeDialog extends Dialog {
	private static final String TAG = " VolumnDialog";
	
	/**
	 * Context passed to the constructor, used to read the two unit label strings.
	 */
	private Context mContext; 
	
	NumberPicker volumePicker;
	/**
	 * Optional label that gets the chosen unit name when the dialog completes; may be null.
	 */
	TextView tv_ref;

	public VolumeDialog(Context context, int theme, TextView tv_ref) {
		super(context, theme);
		mContext = context;
		this.tv_ref = tv_ref;
		init();
	}

	private void init() {
		// setContentView has to come before every findViewById below, which would otherwise find
		// no views.
		setContentView(R.layout.dialog_custom_volume_picker);
        getWindow().setGravity(Gravity.CENTER);
        String[] unitNames = {
		  mContext.getString(R.string.user_info_volume_ml),
		  mContext.getString(R.string.user_info_volume_oz)
		};
        TextView c = (TextView) findViewById(R.id.custom_number_picker_complete_button);
        c.setOnClickListener(onFinishListener);

        volumePicker = (NumberPicker) findViewById(R.id.custom_number_picker_np1);
        // Keeps the picker's child views from taking focus.
        volumePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        volumePicker.setDisplayedValues(unitNames);
        volumePicker.setWrapSelectorWheel(false);
        volumePicker.setMinValue(0);
        // Range 0..1 matches the two labels, since the displayed values must have exactly max
        // minus min plus one entries.
        volumePicker.setMaxValue(unitNames.length-1);
        // Placeholder start; updateValue at the end of init replaces it with the stored unit.
        volumePicker.setValue(0);

        volumePicker.setOnValueChangedListener(new OnValueChangeListener(){
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			}
        });
       
        updateValue();
	}
	
	private void updateValue() {
		// The stored unit is used directly as the picker index, so it must be 0 or 1.
		int unit = CoreDataManager.getInstance().userVolumeUnit();
		volumePicker.setValue(unit);
	}
	
	private View.OnClickListener onFinishListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Stores the index itself (0 ml, 1 oz) rather than a label.
			CoreDataManager.getInstance().setUserVolumeUnit( volumePicker.getValue() );
			// Any index above 0 is labelled oz and 0 is labelled ml, matching the order of
			// unitNames.
			if( tv_ref != null )
				tv_ref.setText(volumePicker.getValue() > 0 ? R.string.user_info_volume_oz : R.string.user_info_volume_ml); 
			// Closes only after both the store and the label update have run.
			dismiss();
		}
	};
}
