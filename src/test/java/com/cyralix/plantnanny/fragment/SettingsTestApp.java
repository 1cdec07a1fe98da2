package com.cyralix.plantnanny.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.cyralix.plantnanny.CoreTestSupport;
import com.cyralix.plantnanny.object.DefaultManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The app as the settings tests run it: a new user's managers and defaults, and a host activity. */
final class SettingsTestApp {
    private SettingsTestApp() {
    }

    /** Creates the managers as the Application and MainActivity do, then the game's first-start defaults. */
    static FragmentActivity start() throws Exception {
        CoreTestSupport.start();
        DefaultManager.getInstance().initUserDefaults();
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static Dialog shownDialog() {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** A tap on the wheel's row below (next) or above the selection, then the frame that turns the wheel. */
    static void tap(View picker, boolean next) {
        idle();
        float x = picker.getWidth() / 2f;
        float y = picker.getHeight() * (next ? 5f / 6 : 1f / 6);
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        picker.computeScroll();
    }

    /** Request codes of the alarms whose PendingIntent is still live (a cancelled one no longer fires). */
    static List<Integer> liveAlarms() {
        AlarmManager am = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
        List<Integer> codes = new ArrayList<Integer>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            if (!shadowOf(alarm.operation).isCanceled()) {
                codes.add(shadowOf(alarm.operation).getRequestCode());
            }
        }
        Collections.sort(codes);
        return codes;
    }
}
