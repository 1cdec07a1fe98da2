/*
 * Exercises the settings tab's body-info page and its volume-unit row in a bare FragmentActivity.
 * SettingsTestApp supplies a new user's defaults, and SettingsContainerFragment for tab 3 is
 * placed in the content view. The tests turn the number-picker wheels with SettingsTestApp.tap,
 * confirm each dialog, and then read both the page labels and CoreDataManager. The key rule
 * checked is that the daily goal is recalculated whenever weight, activity level or volume unit
 * changes.
 */
package com.cyralix.plantnanny.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.cyralix.plantnanny.R;
import com.cyralix.plantnanny.object.CoreDataManager;

import net.simonvt.numberpicker.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsBodyInfoTest {
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = SettingsTestApp.start();
    }

    /** The settings tab's home page. */
    private View openSettings() {
        // Replacing the content, then idling, lets the commit and the first layout finish before
        // any view is looked up.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, SettingsContainerFragment.newInstance(3)).commit();
        SettingsTestApp.idle();
        return activity.findViewById(android.R.id.content);
    }

    /**
     * The body-info page opens inside the same content view, so the given root is returned for
     * further lookups.
     */
    private View openBodyInfo(View settings) {
        settings.findViewById(R.id.tv_title_body_info).performClick();
        SettingsTestApp.idle();
        return settings;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String shown(NumberPicker picker) {
        // The picker's value is used as an index into its displayed labels. This holds only for
        // wheels whose minimum value is 0.
        return picker.getDisplayedValues()[picker.getValue()];
    }

    @Test
    public void weightInPoundsThenHighActivityChangeTheDailyGoal() {
        View page = openBodyInfo(openSettings());
        // A new user's defaults: 75 kg, medium activity and a goal of 3,023 ml.
        assertEquals("Weight: 75.0 kg", text(page, R.id.fragment_bodyinfo_weight_text));
        assertEquals("Activity: Medium", text(page, R.id.fragment_bodyinfo_activity_text));
        assertEquals("3,023 ml", text(page, R.id.fragment_bodyinfo_dailyrequired_text));

        page.findViewById(R.id.fragment_bodyinfo_weight_text).performClick();
        Dialog weight = SettingsTestApp.shownDialog();
        NumberPicker whole = (NumberPicker) weight.findViewById(R.id.custom_number_picker_np1);
        NumberPicker unit = (NumberPicker) weight.findViewById(R.id.custom_number_picker_np3);
        assertEquals("75 kg", shown(whole) + " " + shown(unit));
        // One tap below the selection moves the unit wheel from kg to lb. The number wheel is
        // converted at the same time: 75 kg is about 165.3 lb, shown as 165.
        SettingsTestApp.tap(unit, true);
        assertEquals("165 lb", shown(whole) + " " + shown(unit));
        weight.findViewById(R.id.custom_number_picker_complete_button).performClick();
        assertEquals("Weight: 165.0 lb", text(page, R.id.fragment_bodyinfo_weight_text));
        // The weight is stored in kilograms: 165 lb times about 0.4536 gives about 74.84 kg. That
        // slightly lower weight drops the goal from 3,023 to 3,016 ml.
        assertEquals(74.84, CoreDataManager.getInstance().userWeight(), 0.01);
        assertEquals("3,016 ml", text(page, R.id.fragment_bodyinfo_dailyrequired_text));

        page.findViewById(R.id.fragment_bodyinfo_activity_text).performClick();
        Dialog activityDialog = SettingsTestApp.shownDialog();
        // A single step on the activity wheel moves Medium to High, which raises the goal to 3,394
        // ml.
        SettingsTestApp.tap(activityDialog.findViewById(R.id.np1), true);
        activityDialog.findViewById(R.id.tv_finish).performClick();
        assertEquals("Activity: High", text(page, R.id.fragment_bodyinfo_activity_text));
        assertEquals("3,394 ml", text(page, R.id.fragment_bodyinfo_dailyrequired_text));
        // Tapping finish also closes the activity dialog.
        assertNull(SettingsTestApp.shownDialog());
    }

    @Test
    public void volumeUnitOuncesShowsTheGoalInOunces() {
        View settings = openSettings();
        TextView row = (TextView) settings.findViewById(R.id.tv_volume_unit);
        assertEquals("ml", row.getText().toString());
        row.performClick();
        Dialog dialog = SettingsTestApp.shownDialog();
        NumberPicker units = (NumberPicker) dialog.findViewById(R.id.custom_number_picker_np1);
        assertEquals("ml", shown(units));
        // One step moves the unit wheel from ml to oz, which is stored as unit 1.
        SettingsTestApp.tap(units, true);
        dialog.findViewById(R.id.custom_number_picker_complete_button).performClick();
        assertEquals("oz", row.getText().toString());
        assertEquals(1, CoreDataManager.getInstance().userVolumeUnit());

        // The goal is still the default 3,023 ml, now shown in ounces: 3,023 / 29.57 is about
        // 102.2, shown as "102 oz".
        assertEquals("102 oz", text(openBodyInfo(settings), R.id.fragment_bodyinfo_dailyrequired_text));
    }
}
