/*
 * Schedules and cancels AlarmManager broadcasts to PlantAlarmReceiver. Every alarm uses the same
 * action string, so a cancel call can rebuild an intent that matches the one that was scheduled.
 * Request codes keep the alarms apart: daily repeating alarms use the minute of the day (hour * 60
 * + minute), one-shot same-day reminders use 65536 plus a slot index, and the harvest alarm uses
 * -100. setupReminder reads the reminder settings from CoreDataManager and registers either the
 * custom times or an interval series. removeAll and removeCustomReminder cancel alarms by
 * computing the same codes.
 */
package com.cyralix.plantnanny.object;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cyralix.plantnanny.PlantAlarmReceiver;
import com.cyralix.plantnanny.model.RemindItem;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class PlantAlarmManager {

    private static final String TAG = "PlantAlarmManager";

    /**
     * Also put into the intent as the "request_code" extra. Extras play no part in PendingIntent
     * matching, so the request code alone is what sets this alarm apart.
     */
    public static final int REQUEST_CODE_HARVEST = -100;

    private static final int RC_ELAPSED = 3;

    /**
     * 65536 is far above any minute-of-day code (at most 24 * 60 + 59 = 1499 when a custom hour of
     * 24 is stored), so one-shot slots never share a code with daily alarms.
     */
    private static final int RC_REMINDER_BASE_ONCE = 64 * 1024;

    public static final int TYPE_RTC = 1;

    public static final int TYPE_ELAPSED = 2;

    public static final int TYPE_BOTH = 3; // RTC and ELAPSED

    public static final long INTERVAL_ONE_HOUR = AlarmManager.INTERVAL_HOUR;
    public static final long INTERVAL_TWO_HOURS = AlarmManager.INTERVAL_HOUR * 2;
    public static final long INTERVAL_FOUR_HOURS = AlarmManager.INTERVAL_HOUR * 4;
    public static final long INTERVAL_SIX_HOURS = AlarmManager.INTERVAL_HOUR * 6;
    public static final long INTERVAL_ONE_DAY = AlarmManager.INTERVAL_DAY;

    private static PlantAlarmManager instance;

    private Context context;

    public PlantAlarmManager(Context context) {
        this.context = context;
    }

    /**
     * Only the first call builds the instance; later calls return it and ignore their Context.
     */
    public static PlantAlarmManager createInstance(Context context) {
        if (instance == null) {
            instance = new PlantAlarmManager(context);
        }
        return instance;
    }

    public static synchronized PlantAlarmManager getInstance() {
        return instance;
    }

    /**
     * Registers daily repeating alarms from tomorrow at 08:00, spaced interval hours apart, with
     * 14 / interval + 1 of them so the last one is no later than 22:00. For interval 4 that gives
     * 08:00, 12:00, 16:00 and 20:00, with codes 480, 720, 960 and 1200. An interval of 0 throws
     * ArithmeticException.
     */
    public void fireTomorrowReminder(int interval) {
        DateTime d = new DateTime().withMillisOfDay(0).plusDays(1);
        int count = 0;
        int countTotal = 14 / interval + 1;

        while (count < countTotal) {
            DateTime date =  d.plusHours((interval * count) + 8);

            // Using the minute of the day as the code means a repeat call with the same interval
            // replaces these alarms through the matching PendingIntent, instead of adding more.
            int requestCode = date.getMinuteOfDay();
            Intent intent = new Intent(context, PlantAlarmReceiver.class);
            intent.setAction("com.cyralix.plantnanny.NOTIFICATION_ALARM");

            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP , date.getMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

            count++;
        }
    }

    public void removeAll() {
        removeAll(TYPE_BOTH);
    }

    /**
     * TYPE_RTC cancels the daily interval codes (each hour from 08:00 to 22:00) and the code of each
     * custom reminder (hour * 60 + minute). TYPE_ELAPSED cancels codes 65536 to 65549. Any other
     * type value cancels nothing.
     */
    public void removeAll(int type) {
        // Intent matching compares the action and the component and ignores extras, so this intent
        // finds the PendingIntents made by the scheduling methods.
        Intent intent = new Intent(context, PlantAlarmReceiver.class);
        intent.setAction("com.cyralix.plantnanny.NOTIFICATION_ALARM");

        switch (type) {
            case TYPE_RTC:
                // These codes, 480 to 1320, cover every whole-hour code that fireTomorrowReminder
                // can produce.
                for (int hour = 8; hour <= 22; hour++) {
                    PendingIntent.getBroadcast(context, hour * 60, intent, PendingIntent.FLAG_UPDATE_CURRENT).cancel();
                }
                // Uses the same hour * 60 + minute formula as setupReminder, with the stored hour
                // even when it is 24.
                for (RemindItem item : CoreDataManager.getInstance().customReminder()) {
                    int requestCode = (item.hour * 60) + item.minute;
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    try {
                        pendingIntent.cancel();
                    } catch (Exception e) {
                        Log.e(TAG, "AlarmManager update was not canceled. " + e.toString());
                    }
                }
                break;
            case TYPE_ELAPSED:
                for (int i = 0; i < 14; i++) {
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, RC_REMINDER_BASE_ONCE + i, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    try {
                        pendingIntent.cancel();
                    } catch (Exception e) {
                        Log.e(TAG, "AlarmManager update was not canceled. " + e.toString());
                    }
                }
                break;
            case TYPE_BOTH:
                removeAll(TYPE_ELAPSED);
                removeAll(TYPE_RTC);
                break;
        }
    }

    /**
     * Cancels the daily alarm for one custom time; for example, 09:30 gives code 570.
     * FLAG_CANCEL_CURRENT drops any existing PendingIntent and makes a new one, and cancelling
     * that one leaves nothing registered under the code.
     */
    public void removeCustomReminder(int hour, int minute) {
        Intent intent = new Intent(context, PlantAlarmReceiver.class);
        intent.setAction("com.cyralix.plantnanny.NOTIFICATION_ALARM");
        int requestCode = (hour * 60) + minute;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        pendingIntent.cancel();
    }

    /**
     * Replaces any pending harvest alarm with one that fires when the most recently harvested
     * garden plant reaches 20 hours since its harvest. The old alarm is cancelled first, so when
     * there are no garden plants, or all are past 20 hours, no harvest alarm remains. Each plant
     * needs a non-null harvested date.
     */
    public void setupHarvestReminder() {
        Intent intent = new Intent(context, PlantAlarmReceiver.class);
        intent.putExtra("request_code", REQUEST_CODE_HARVEST);
        intent.setAction("com.cyralix.plantnanny.NOTIFICATION_ALARM");

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE_HARVEST, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        pendingIntent.cancel();

        List<PlantHelper> plants = CoreDataManager.getInstance().getGardenPlants();
        if (plants.size() == 0) {
            return;
        }

        // pick the longest time
        long nowMillis = System.currentTimeMillis();
        // Starting at 0 means plants already past 20 hours, whose remainder is negative, never set
        // the alarm.
        long firesMillis = 0;
        // A plant harvested 5 hours ago leaves 72,000,000 - 18,000,000 = 54,000,000 ms, which is
        // 15 hours.
        for (PlantHelper p : plants) {
            // 20 hours after the last harvest
            long fireLater = 72000000L
                    - (nowMillis - p.getHarvestedDate().getTime());
            if (fireLater > firesMillis) {
                firesMillis = fireLater;
            }
        }
        // available time
        if (firesMillis > 0) {
            PendingIntent harvestAlarmIntent = PendingIntent.getBroadcast(context, REQUEST_CODE_HARVEST, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, nowMillis + firesMillis, harvestAlarmIntent);
        }
    }

    /**
     * Does nothing when reminders are disabled or no plant is stored. An interval of -1 selects
     * the custom time list. Any other value sets today's one-shot reminders counted from the last
     * drink, then the daily series from tomorrow.
     */
    public void setupReminder() {
        CoreDataManager coreDataManager = CoreDataManager.getInstance();
        if (!coreDataManager.enableReminder()) {
            return;
        }
        int interval = coreDataManager.remindPerHours();
        int requiredTotal = coreDataManager.getRequiredVolumeToday();
        if (coreDataManager.getPlant() == null) {
            return;
        }

        if (interval == -1) { // custom time
            ArrayList<RemindItem> items = coreDataManager.customReminder();
            String.format("    setup custom reminders (%d):", items.size());
            DateTime now = new DateTime();
            for (RemindItem item : items) {
                if (item.enabled) {
                    int hour = item.hour;
                    // A stored hour of 24 fires at midnight, but the request code below still uses
                    // 24, matching what removeAll and removeCustomReminder compute.
                    if (hour == 24) {
                        hour = 0;
                    }
                    // The time of day comes from fractional hours: 07:30 gives 3,600,000 * 7.5 =
                    // 27,000,000 ms after midnight.
                    DateTime date = new DateTime().withMillisOfDay(0)
                            .plusMillis((int)(3600 * 1000.0 * (hour + (item.minute / 60.0))));
                    // Starts tomorrow when today's time has passed or today's required volume is
                    // already met.
                    if (date.isBefore(now) || requiredTotal <= 0) {
                        date = date.plusDays(1);
                    }
                    int requestCode = (item.hour * 60) + item.minute;
                    Intent intent = new Intent(context, PlantAlarmReceiver.class);
                    intent.setAction("com.cyralix.plantnanny.NOTIFICATION_ALARM");
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP , date.getMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
                }
            }
        } else {
            if (requiredTotal > 0) {
                DateTime lastTimeDrinkDate = new DateTime(coreDataManager.lastTimeDrink());
                DateTime nowDate = new DateTime();
                int currentHour = lastTimeDrinkDate.getHourOfDay();

                if (!nowDate.withTimeAtStartOfDay().equals(lastTimeDrinkDate.withTimeAtStartOfDay())) {
                    // last drink was not today
                    currentHour = 4;
                }

                if (currentHour < 8) {
                    // count from 4:00 today
                    currentHour = 4;
                    lastTimeDrinkDate = nowDate.withMillisOfDay(0).plusHours(4);
                }

                // Counts the slots up to 22:00. A last drink at 10:15 with interval 2 gives (22 -
                // 10) / 2 = 6 alarms, at 12:15 through 22:15. The 04:00 anchor with interval 4
                // gives 08:00, 12:00, 16:00 and 20:00.
                int total = (22 - currentHour) / interval;
                int count = 0;

                while (count < total) {
                    DateTime d = lastTimeDrinkDate.plusHours(((count + 1) * interval));
                    // Past slots are skipped but count still advances, so each slot keeps its own
                    // request code.
                    if (!d.isBeforeNow()) {
                        Intent intent = new Intent(context, PlantAlarmReceiver.class);
                        intent.setAction("com.cyralix.plantnanny.NOTIFICATION_ALARM");
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, RC_REMINDER_BASE_ONCE + count, intent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        alarmManager.set(AlarmManager.RTC_WAKEUP, d.getMillis(), pendingIntent);
                    }

                    count++;
                }
            }
            // fire reminder at tomorrow
            fireTomorrowReminder(interval);
        }
    }
}
