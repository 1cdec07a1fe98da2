/*
 * Exercises the reminder page inside the settings tab: switching reminders on and off, fixed-hour
 * intervals, and custom times. openReminders must run first, because it sets the page and list
 * fields that every helper reads. The tests edit rows through time and interval dialogs, long
 * presses and swipes on the ListView, then check what CoreDataManager saved and which alarms
 * remain live. SettingsTestApp.liveAlarms lists alarms by request code, where a daily alarm's code
 * is its minute of the day.
 */
package com.cyralix.plantnanny.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.cyralix.plantnanny.R;
import com.cyralix.plantnanny.model.RemindItem;
import com.cyralix.plantnanny.object.CoreDataManager;
import com.cyralix.plantnanny.object.Utils;
import com.cyralix.plantnanny.view.CustomTimePicker;

import net.simonvt.numberpicker.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsReminderTest {
    private FragmentActivity activity;
    private View page;
    /**
     * Filled by openReminders and read by the row helpers.
     */
    private ListView list;

    @Before
    public void setUp() throws Exception {
        activity = SettingsTestApp.start();
        CoreDataManager.getInstance().createPlant(1, 1, "Sprout");
    }

    /** The settings tab, then its reminder row. */
    private void openReminders() {
        // Adds the container, opens its reminder row, then idles, so the reminder page and its
        // list exist before the fields are set.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, SettingsContainerFragment.newInstance(3)).commit();
        SettingsTestApp.idle();
        activity.findViewById(R.id.tv_item_reminder).performClick();
        SettingsTestApp.idle();
        page = activity.findViewById(android.R.id.content);
        list = (ListView) page.findViewById(R.id.lv_custom_reminder);
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private View addTimeButton() {
        // Builds a new view for the adapter's last item instead of taking the row on screen. Its
        // click listener still acts on the page.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    private Switch rowSwitch(int position) {
        // Takes a child index on screen, not an adapter position, so after scrolling the two
        // differ.
        return (Switch) list.getChildAt(position).findViewById(R.id.enable_switch);
    }

    /** The user sets the time dialog's wheels to hour:minute and taps its finish label. */
    private void pickTime(int hour, int minute) {
        Dialog dialog = SettingsTestApp.shownDialog();
        CustomTimePicker picker = (CustomTimePicker) dialog.findViewById(R.id.timepicker);
        picker.setCurrentHour(hour);
        // The minute is turned into a wheel index by dividing by 5: 30 gives index 6 and 5 gives
        // index 1. A minute such as 7 would truncate to index 1, show "05", and fail the check
        // below.
        picker.setCurrentMinute(minute / 5);
        // the minute wheel steps by 5 and shows the minute that is saved
        NumberPicker minutes = (NumberPicker) picker.findViewById(net.simonvt.timepicker.R.id.minute);
        assertEquals(String.format("%02d", minute), minutes.getDisplayedValues()[minutes.getValue()]);
        dialog.findViewById(R.id.text_reminder_finish).performClick();
        SettingsTestApp.idle();
    }

    private String savedTimes() {
        StringBuilder times = new StringBuilder();
        for (RemindItem item : CoreDataManager.getInstance().customReminder()) {
            // Formats each saved item, for example "07:05 off 09:00" when the 07:05 item is
            // disabled.
            times.append(String.format("%02d:%02d%s ", item.hour, item.minute, item.enabled ? "" : " off"));
        }
        return times.toString().trim();
    }

    private void swipeLeft(View row) {
        float x = list.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Presses at the list's centre on the row's middle, moves left 25 dp per step for five
        // steps, and lifts 125 dp to the left at 120 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x - i * Utils.dipToPx(activity, 25), y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 5 * Utils.dipToPx(activity, 25), y, 0));
        SettingsTestApp.idle();
    }

    /** A finger held on the view past the long-press time, then lifted. */
    private static void longPress(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Idling advances the main looper by a second between press and release, which gives the
        // long-press callback time to run.
        SettingsTestApp.idle();
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The interval dialog moved steps choices on, then confirmed. */
    private void pickInterval(int steps) {
        page.findViewById(R.id.tv_reminder_time_hour).performClick();
        Dialog interval = SettingsTestApp.shownDialog();
        for (int i = 0; i < steps; i++) {
            // Each tap moves the interval wheel one choice on.
            SettingsTestApp.tap(interval.findViewById(R.id.np_music), true);
        }
        interval.findViewById(R.id.button1).performClick();
    }

    /** The live request codes of the daily interval reminders (minutes of the day). */
    private static List<Integer> dailyAlarms() {
        List<Integer> codes = SettingsTestApp.liveAlarms();
        // liveAlarms returns a new list, so this filter leaves the shadow's alarms untouched. It
        // drops any code of 1,440 or more, keeping only minutes within one day.
        codes.removeIf(code -> code >= 24 * 60);
        return codes;
    }

    @Test
    public void remindersOffThenOnThenCustomInterval() {
        openReminders();
        Switch on = (Switch) page.findViewById(R.id.switch_reminder);
        assertTrue(on.isChecked());
        // New user defaults: reminders on, every 4 hours, and the custom-time section hidden.
        assertEquals("Every 4 hours", text(R.id.tv_reminder_time_hour));
        assertEquals(View.GONE, page.findViewById(R.id.rl_custom_time).getVisibility());

        // Switching reminders off both saves the flag and hides the interval options.
        on.performClick();
        assertFalse(CoreDataManager.getInstance().enableReminder());
        assertEquals(View.GONE, page.findViewById(R.id.rl_setting_option).getVisibility());

        on.performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_setting_option).getVisibility());
        // tomorrow's reminders at 8, 12, 16 and 20 o'clock (request code = minute of the day)
        assertEquals(Arrays.asList(480, 720, 960, 1200), dailyAlarms());

        // every 6 hours: only 8, 14 and 20 o'clock stay
        pickInterval(1);
        // One step on from 4 hours selects 6 hours.
        assertEquals(6, CoreDataManager.getInstance().remindPerHours());
        assertEquals(Arrays.asList(480, 840, 1200), dailyAlarms());
        on.performClick();
        // Switching off cancels every reminder alarm, so even the unfiltered list is empty.
        assertEquals(Arrays.asList(), SettingsTestApp.liveAlarms());
        on.performClick();

        pickInterval(1);
        // A second step from 6 hours reaches custom times, stored as -1. No interval alarms
        // remain, and the custom section and its add button appear.
        assertEquals(-1, CoreDataManager.getInstance().remindPerHours());
        assertEquals(Arrays.asList(), SettingsTestApp.liveAlarms());
        assertEquals("Custom times", text(R.id.tv_reminder_time_hour));
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_custom_time).getVisibility());
        assertEquals(View.VISIBLE, addTimeButton().getVisibility());
    }

    @Test
    public void customTimesAddEditTurnOffAndSwipeDelete() {
        // Setting custom mode before opening makes the page start in it.
        CoreDataManager.getInstance().setRemindPerHours(-1);
        openReminders();

        addTimeButton().performClick();
        pickTime(8, 30);
        addTimeButton().performClick();
        pickTime(7, 5);
        addTimeButton().performClick();
        pickTime(7, 5);
        // Adding 07:05 a second time does not store a duplicate, and items are kept sorted by
        // time.
        assertEquals("07:05 08:30", savedTimes());
        assertEquals("08:30", rowSwitch(2).getText().toString());
        List<Integer> alarms = SettingsTestApp.liveAlarms();
        // Each enabled time has a live alarm whose code is hour × 60 + minute, so 07:05 gives 425
        // and 08:30 gives 510.
        assertTrue(alarms.contains(7 * 60 + 5) && alarms.contains(8 * 60 + 30));

        // A long press on a row opens the time dialog for that row, and the new time replaces the
        // old one along with its alarm.
        longPress(rowSwitch(2));
        pickTime(9, 0);
        assertEquals("07:05 09:00", savedTimes());
        alarms = SettingsTestApp.liveAlarms();
        assertTrue(alarms.contains(9 * 60) && !alarms.contains(8 * 60 + 30));

        // Clicking a row's switch keeps the item but disables it and cancels its alarm.
        rowSwitch(1).performClick();
        assertEquals("07:05 off 09:00", savedTimes());
        assertFalse(SettingsTestApp.liveAlarms().contains(7 * 60 + 5));

        swipeLeft(list.getChildAt(2));
        // The swipe reveals the row's back view, and clicking it deletes that item and its alarm.
        list.getChildAt(2).findViewById(R.id.backView).performClick();
        SettingsTestApp.idle();
        assertEquals("07:05 off", savedTimes());
        assertFalse(SettingsTestApp.liveAlarms().contains(9 * 60));
        // Header and footer rows are subtracted, leaving only the reminder items.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void swipeDeleteAfterScrolling() {
        CoreDataManager.getInstance().setRemindPerHours(-1);
        ArrayList<RemindItem> items = new ArrayList<RemindItem>();
        // Twelve enabled reminders, one per hour from 6 through 17.
        for (int hour = 6; hour < 18; hour++) {
            RemindItem item = new RemindItem();
            item.hour = hour;
            item.enabled = true;
            items.add(item);
        }
        CoreDataManager.getInstance().setCustomReminder(items);
        openReminders();
        // Selecting a position past the last item scrolls the list to its end.
        list.setSelection(items.size());
        SettingsTestApp.idle();
        // the first row shown has a list position past the count of rows on screen
        assertTrue(list.getFirstVisiblePosition() >= list.getChildCount());
        String first = rowSwitch(0).getText().toString();
        // Deleting the first row on screen checks that a swipe maps the touched row to its own
        // item even after scrolling.
        swipeLeft(list.getChildAt(0));
        list.getChildAt(0).findViewById(R.id.backView).performClick();
        SettingsTestApp.idle();
        assertFalse(savedTimes().contains(first));
        // Exactly one of the twelve is removed.
        assertEquals(11, CoreDataManager.getInstance().customReminder().size());
    }
}
