/*
 * Lets the user pick a body weight as a whole number plus a half step, and choose its unit. The
 * weight is stored in kilograms: updateValue divides by 0.453592 to show pounds, and the complete
 * handler multiplies back before saving. Changing the unit picker converts the shown number in
 * place. After saving, the dialog refreshes an optional label and notifies an optional listener so
 * other screens can recompute.
 */
package com.cyralix.plantnanny.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cyralix.plantnanny.R;
import com.cyralix.plantnanny.object.CoreDataManager;
import com.cyralix.plantnanny.object.UserInfoChangedListener;

import net.simonvt.numberpicker.NumberPicker;
import net.simonvt.numberpicker.NumberPicker.OnValueChangeListener;

/**
 * Dialog with three pickers: whole weight, half step (".0" or ".5") and unit (0 kilogram, 1
 * pound).
 */
public class WeightDialog extends Dialog {
	private static final String TAG = " WeightDialog";
	/**
	 * Smallest selectable whole weight; whole-picker index i shows kWeightStartValue + i.
	 */
	private static final int kWeightStartValue = 40;
	
	Context mContext;
	
	NumberPicker wholePicker, fractionPicker, unitPicker;
	
	TextView tv_ref;
	/**
	 * Called after a save when set through setInfoChangedListener; null means nothing is notified.
	 */
	UserInfoChangedListener infoChangedListener = null;
	
	/**
	 * Holds the labels "40" through "339", one per whole-picker index.
	 */
	String[] _weightArray;
	
	public WeightDialog(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public WeightDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		init();
	}
	
	public WeightDialog(Context context, int theme, TextView tv_ref) {
		super(context, theme);
		mContext = context;
		this.tv_ref = tv_ref;
		init();
	}

	private void init() {
		setContentView(R.layout.dialog_custom_weight_picker);
        getWindow().setGravity(Gravity.CENTER);
        
        TextView c = (TextView) findViewById(R.id.custom_number_picker_complete_button);
        c.setOnClickListener(onFinishListener);

        wholePicker = (NumberPicker) findViewById(R.id.custom_number_picker_np1);
        fractionPicker = (NumberPicker) findViewById(R.id.custom_number_picker_np2);
        unitPicker = (NumberPicker) findViewById(R.id.custom_number_picker_np3);

        //weight
        _weightArray = new String[300];
        final String[] fractionLabels = { ".0", ".5"};
        String[] weightUnit = {mContext.getString(R.string.user_info_weight_kilogram),
				mContext.getString(R.string.user_info_weight_pound)};
        
        // i runs over the weights and j over the array slots, so _weightArray[0] is "40" and
        // _weightArray[299] is "339".
        for( int i=kWeightStartValue,j=0; i < kWeightStartValue+_weightArray.length; i++,j++ ){
        	_weightArray[j] = String.valueOf(i);
        }

        wholePicker.setDisplayedValues(_weightArray);
        wholePicker.setWrapSelectorWheel(false);
        wholePicker.setMinValue(0);
        wholePicker.setMaxValue(_weightArray.length-1);
        wholePicker.setValue(0);


        fractionPicker.setDisplayedValues(fractionLabels);
        fractionPicker.setWrapSelectorWheel(false);
        fractionPicker.setMinValue(0);
        fractionPicker.setMaxValue(fractionLabels.length-1);
        fractionPicker.setValue(0);
        
        unitPicker.setDisplayedValues(weightUnit);
        unitPicker.setWrapSelectorWheel(false);
        unitPicker.setMinValue(0);
        unitPicker.setMaxValue(weightUnit.length-1);
        unitPicker.setValue(0);

        wholePicker.setOnValueChangedListener(new OnValueChangeListener(){
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			}
        });
        
        fractionPicker.setOnValueChangedListener(new OnValueChangeListener(){
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			}
        });
        
        unitPicker.setOnValueChangedListener(new OnValueChangeListener(){
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Rebuilds the shown number from the two labels, e.g. "72" + ".5" parses to 72.5.
				float w = Float.parseFloat(_weightArray[wholePicker.getValue()] + fractionLabels[fractionPicker.getValue()]);
				// 0.453592 is the number of kilograms in one pound
				switch(newVal) {
					case 0:
						// Switching to kilograms treats the shown value as pounds, e.g. 100.0
						// becomes 45.3592.
						w = (float)(w * 0.453592);
						break;
					case 1:
						// Switching to pounds treats the shown value as kilograms, e.g. 45.0
						// becomes about 99.21.
						w = (float)(w / 0.453592);
						break;
				}
				
				// Only converted values above the start weight are applied; otherwise both pickers
				// keep their old positions.
				if( w > kWeightStartValue ){
					wholePicker.setValue((int)w - kWeightStartValue );
					// The half step truncates rather than rounds: 45.3592 gives whole index 5
					// ("45") and ".0".
					if( w%1 >= 0.5 ){
						fractionPicker.setValue(1);
					} else {
						fractionPicker.setValue(0);
					}						
				}
			}
        });
        
        updateValue();
	}
	
	private void updateValue() {
		CoreDataManager dm = CoreDataManager.getInstance();
		double w = dm.userWeight();
		int u = dm.userWeightUnit();
		// Unit 0 keeps kilograms; unit 1 turns the stored kilograms into pounds for display.
		w = w / ( (u== 0)? 1.0 : 0.453592);
		int t = (int)w - kWeightStartValue;
		// Weights below 40 clamp to the first entry.
		if( t < 0 )
			t = 0;
		wholePicker.setValue(t);
		// Doubling and taking the parity picks the half step: 70.7 gives 141, which is odd, so
		// ".5"; 70.3 gives 140, so ".0".
		fractionPicker.setValue(((int)(w*2))%2);
		unitPicker.setValue(u);
	}
	
	private View.OnClickListener onFinishListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// E.g. "70" with ".5" selected gives 70.5.
			double w = Double.parseDouble(_weightArray[wholePicker.getValue()]) + ((fractionPicker.getValue()==0)? 0 : 0.5f);
			// Converts to kilograms before storing, so 70.5 lb is saved as about 31.98 kg.
			w = w * (unitPicker.getValue() ==0 ? 1 : 0.453592);
			CoreDataManager cd = CoreDataManager.getInstance();
			cd.setUserWeight( (float)w );
			cd.setUserWeightUnit( unitPicker.getValue() );
			
			if( tv_ref != null ) {
				// Reads the saved values back so the label shows what was stored, converted back
				// to the chosen unit.
				w = cd.userWeight();
				int u = cd.userWeightUnit();
				w = w / (u==0 ? 1.0 : 0.453592);							
				tv_ref.setText(mContext.getString(R.string.user_info_weight, w, u==0 ? mContext.getString(R.string.user_info_weight_kilogram): mContext.getString(R.string.user_info_weight_pound)));	
			}
			
			// Runs after the store so the listener sees the new weight and unit.
			if( infoChangedListener != null)
				infoChangedListener.onChanged(); 
			
			dismiss();
		}
	};
	
	public void setInfoChangedListener( UserInfoChangedListener listener ){
		infoChangedListener = listener;
	}
}
