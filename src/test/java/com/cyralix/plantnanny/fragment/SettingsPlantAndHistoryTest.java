/*
 * Covers three settings pages backed by CoreDataManager: renaming and deleting the plant on the
 * status tab, and the weekly drink history on the record tab. Each test starts SettingsTestApp,
 * creates a plant nicknamed Sprout, and swaps one fragment into the content view. The history test
 * writes drink rows straight through the session's DAO, then reads the pager's week pages. It
 * locates views whose ids are built from a name and a column number by looking them up
 * reflectively on R.id.
 */
package com.cyralix.plantnanny.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyralix.plantnanny.R;
import com.cyralix.plantnanny.model.DrinkHistory;
import com.cyralix.plantnanny.object.CoreDataManager;
import com.cyralix.plantnanny.object.DefaultManager;
import com.cyralix.plantnanny.object.PlantHelper;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsPlantAndHistoryTest {
    private FragmentActivity activity;
    /**
     * Shared singleton. The plant is created on it in setUp, and the history test writes drinks
     * and a cup through it.
     */
    private CoreDataManager core;

    @Before
    public void setUp() throws Exception {
        activity = SettingsTestApp.start();
        core = CoreDataManager.getInstance();
        core.createPlant(1, 1, "Sprout");
    }

    /** A tab of the settings overlay. */
    private View open(Fragment tab) {
        // Replacing the content, then idling, lets the commit and layout run before the root is
        // returned.
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, tab).commit();
        SettingsTestApp.idle();
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void renameThePlant() {
        TextView label = (TextView) open(StatusFragment.newInstance(2)).findViewById(R.id.status_tv_plant_name);
        label.performClick();
        Dialog dialog = SettingsTestApp.shownDialog();
        EditText name = (EditText) dialog.findViewById(R.id.et_plant_name);
        // The rename dialog opens prefilled with the current nickname.
        assertEquals("Sprout", name.getText().toString());
        name.setText("Fern");
        dialog.findViewById(R.id.button1).performClick();
        // Confirming saves the new name both to storage and to the visible label, and closes the
        // dialog.
        assertEquals("Fern", PlantHelper.loadPlant().getNickname());
        assertEquals("Fern", label.getText().toString());
        assertNull(SettingsTestApp.shownDialog());
    }

    @Test
    public void deleteThePlantClosesTheSettings() {
        final List<String> sent = new ArrayList<String>();
        // Records the action of every local broadcast matching "keypressed-back", so the test can
        // count how often the settings were asked to close.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent.getAction());
            }
        }, new IntentFilter("keypressed-back"));
        // A non-default scene is set first, so the reset to "default" after deletion can be
        // observed.
        DefaultManager.getInstance().setCurrentScene("forest");
        open(StatusFragment.newInstance(2)).findViewById(R.id.status_btn_plant_delete).performClick();
        SettingsTestApp.shownDialog().findViewById(R.id.btn_delete).performClick();
        SettingsTestApp.idle();
        assertNull(core.getPlant());
        assertEquals("default", DefaultManager.getInstance().currentScene());
        // Exactly one close request is broadcast.
        assertEquals("[keypressed-back]", sent.toString());
        assertNull(SettingsTestApp.shownDialog());
    }

    /**
     * Inserts one DrinkHistory row per cup, all stamped with the same time and cup.
     */
    private void drink(DateTime when, int cups, long cupId) {
        for (int i = 0; i < cups; i++) {
            core.getSession().getDrinkHistoryDao().insert(new DrinkHistory(null, 1L, cupId, 3023, when.toDate()));
        }
    }

    /**
     * Looks up a column's view by name. For example, "tv_record_day" with column 3 resolves to
     * R.id.tv_record_day_3.
     */
    private static String day(View page, String name, int column) {
        return ((TextView) page.findViewById(id(name + "_" + column))).getText().toString();
    }

    /**
     * An id missing from R.id fails the test with an AssertionError that carries the name.
     */
    private static int id(String name) {
        try {
            return R.id.class.getField(name).getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(name);
        }
    }

    /**
     * Returns the layout weight of the bar's fill view, which is the bar's filled share from 0 to
     * 1.
     */
    private static float fill(View page, int column) {
        View bar = page.findViewById(id("iv_record_bar_" + column));
        return ((LinearLayout.LayoutParams) bar.findViewById(R.id.iv_fill).getLayoutParams()).weight;
    }

    /**
     * At xhdpi the density is 2, so a size in pixels and the same size scaled again by density
     * differ. The final font-size check depends on this.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void historyWeekShowsBarsDaysAndToday() {
        DateTime now = new DateTime();
        // Joda numbers Monday 1 through Sunday 7, so modulo 7 turns Sunday into 0. On a Wednesday
        // (3), this gives sunday = now minus 3 days and today = column 4, while a Sunday gives
        // column 1.
        DateTime sunday = now.minusDays(now.getDayOfWeek() % 7);
        int today = now.getDayOfWeek() % 7 + 1;
        long glass = core.createCupWithName("glass", 500, "cup_1");
        // Today receives three 500 ml glasses, 1,500 ml in all. The Saturday before this week's
        // Sunday receives seven glasses, which creates the previous week's page.
        drink(now, 3, glass);
        drink(sunday.minusDays(1), 7, glass);

        // the history tab: one page per week since the first drink, opened on the last one
        ViewPager pager = (ViewPager) open(RecordFragment.newInstance(1)).findViewById(R.id.feedtrophy_vp);
        // One page for last week and one for this week.
        assertEquals(2, pager.getAdapter().getCount());

        View week = null, lastWeek = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The page whose left edge matches the pager's scroll offset is the one on screen.
            // With two pages, the other one must be last week.
            if (page.getLeft() == pager.getScrollX()) {
                week = page;
            } else {
                lastWeek = page;
            }
        }
        for (int column = 1; column <= 7; column++) {
            DateTime date = sunday.plusDays(column - 1);
            assertEquals(String.valueOf(date.getDayOfMonth()), day(week, "tv_record_day", column));
            assertEquals(date.dayOfWeek().getAsShortText(), day(week, "tv_record_week", column));
            ImageView marker = (ImageView) week.findViewById(id("tv_record_indicator_" + column));
            // Only today's column has a marker image, and days later than today are drawn at alpha
            // 0.4.
            assertEquals(column == today, marker.getDrawable() != null);
            float alpha = week.findViewById(id("tv_record_day_" + column)).getAlpha();
            assertEquals(column > today ? 0.4f : 1f, alpha, 0.001);
        }
        // 1,500 ml against the 3,023 ml goal fills today's bar to about 0.496.
        assertEquals(1500f / 3023, fill(week, today), 0.001);
        // The year label comes from the week's Sunday, so a week spanning the new year shows the
        // earlier year.
        assertEquals(String.valueOf(sunday.year().get()), ((TextView) week.findViewById(R.id.tv_weekyear_text)).getText().toString());
        // Saturday's 3,500 ml exceeds the goal, so its bar is capped at 1 and still gets a fill
        // drawable. Friday, with no drinks, stays at 0.
        assertEquals(1f, fill(lastWeek, 7), 0.001);
        assertNotNull(((ImageView) lastWeek.findViewById(id("iv_record_bar_7")).findViewById(R.id.iv_fill)).getDrawable());
        assertEquals(0f, fill(lastWeek, 6), 0.001);
        // the volume scale's labels take the font size's pixels as they are
        TextView label = (TextView) ((LinearLayout) activity.findViewById(R.id.lay_volume)).getChildAt(0);
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.default_font_size), label.getTextSize(), 1);
    }
}
