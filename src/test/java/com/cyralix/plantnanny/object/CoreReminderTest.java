/*
 * Checks reminder scheduling against Robolectric's alarm and notification shadows: custom times,
 * interval reminders, reminders shaped by a morning drink, and the harvest reminder. Each test
 * sets the options through cdm and schedules through PlantAlarmManager, then reads the scheduled
 * alarms. Some tests also send an alarm's PendingIntent and idle the looper so the receiver posts
 * notification 30000.
 */
package com.cyralix.plantnanny.object;

import static com.cyralix.plantnanny.CoreTestSupport.app;
import static com.cyralix.plantnanny.CoreTestSupport.cdm;
import static com.cyralix.plantnanny.CoreTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.cyralix.plantnanny.CoreTestSupport;
import com.cyralix.plantnanny.R;
import com.cyralix.plantnanny.model.DrinkHistory;
import com.cyralix.plantnanny.model.Plant;
import com.cyralix.plantnanny.model.RemindItem;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Reminder settings, the alarms they set and the notification the receiver posts. */
@RunWith(RobolectricTestRunner.class)
public class CoreReminderTest {
    private Plant plant;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        CoreTestSupport.start();
        plant = CoreTestSupport.newUserWithPlant(1);
        // The shadows record the alarms set and the notifications posted, and the tests read these
        // instead of the real services.
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void customTimeRingsDailyAndTheReceiverPostsTheReminder() throws Exception {
        // remindPerHours -1 selects the custom list. Only the enabled 07:30 item gets an alarm: a
        // daily one whose first ring lies ahead of now.
        cdm.setRemindPerHours(-1);
        ArrayList<RemindItem> items = new ArrayList<>();
        items.add(item(7, 30, true));
        items.add(item(21, 0, false));
        cdm.setCustomReminder(items);
        PlantAlarmManager.getInstance().setupReminder();

        List<ScheduledAlarm> set = alarms.getScheduledAlarms();
        assertEquals(1, set.size());
        ScheduledAlarm alarm = set.get(0);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(7 * 60 + 30, new DateTime(alarm.getTriggerAtMs()).getMinuteOfDay());
        assertTrue(new DateTime(alarm.getTriggerAtMs()).isAfterNow());

        // Sending the PendingIntent fires the receiver as a ring would, and idle() runs it before
        // the notification is read.
        alarm.operation.send();
        idle();
        Notification posted = notifications.getNotification(30000);
        assertNotNull(posted);
        assertEquals(app.getString(R.string.notification_drink_reminder), shadowOf(posted).getContentText());
        // the plant leaves the pot: its reminder goes
        cdm.movePlantToGarden();
        assertNull(notifications.getNotification(30000));
        // reminders turned off
        PlantAlarmManager.getInstance().removeAll();
        assertTrue(shadowOf(alarm.operation).isCanceled());
    }

    @Test
    public void intervalRemindersRepeatDailyFromEightTomorrow() throws Exception {
        cdm.setEnableReminder(false);
        PlantAlarmManager.getInstance().setupReminder();
        // With reminders off, setupReminder schedules no alarm at all.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        cdm.setEnableReminder(true);
        // Re-enabled with the first-run interval of four hours, the daily alarms begin tomorrow at
        // 8, 12, 16 and 20. Alarms with another interval are left out of the hour list, but each
        // must still lie ahead of now.
        PlantAlarmManager.getInstance().setupReminder();
        List<Integer> daily = new ArrayList<>();
        DateTime tomorrow = new DateTime().withTimeAtStartOfDay().plusDays(1);
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            DateTime at = new DateTime(alarm.getTriggerAtMs());
            assertTrue(at.isAfterNow());
            if (alarm.getIntervalMs() == AlarmManager.INTERVAL_DAY) {
                assertEquals(tomorrow, at.withTimeAtStartOfDay());
                daily.add(at.getHourOfDay());
            }
        }
        Collections.sort(daily);
        assertEquals(java.util.Arrays.asList(8, 12, 16, 20), daily);
    }

    /** A drink at 07:00 counts from 04:00, so two-hourly reminders run from 08:00 to 22:00. */
    @Test
    public void aMorningDrinkKeepsTheRemindersUntilTenAtNight() {
        DateTime seven = new DateTime().withTimeAtStartOfDay().plusHours(7);
        // The drink row is inserted straight through the DAO with a 07:00 timestamp, bypassing
        // cdm.drink.
        cdm.getSession().getDrinkHistoryDao().insert(new DrinkHistory(null, plant.getId(),
                CoreTestSupport.cup(500), cdm.userRequiredVolume(), seven.toDate()));
        cdm.setRemindPerHours(2);
        // Joda's clock is fixed at 07:30 only around setupReminder. The finally returns it to
        // system time so later Joda calls see the real clock.
        DateTimeUtils.setCurrentMillisFixed(seven.plusMinutes(30).getMillis());
        try {
            PlantAlarmManager.getInstance().setupReminder();
        } finally {
            DateTimeUtils.setCurrentMillisSystem();
        }
        List<Integer> once = new ArrayList<>();
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Only one-shot alarms, with interval 0, are collected here.
            if (alarm.getIntervalMs() == 0) {
                once.add(new DateTime(alarm.getTriggerAtMs()).getHourOfDay());
            }
        }
        Collections.sort(once);
        assertEquals(java.util.Arrays.asList(8, 10, 12, 14, 16, 18, 20, 22), once);
    }

    @Test
    public void harvestReminderRingsTwentyHoursAfterTheHarvest() throws Exception {
        cdm.movePlantToGarden();
        cdm.harvestPlantById(plant.getId());
        cdm.scheduleHarvestReminder();

        ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The ring time must fall within a minute of 20 hours from now. The intent carries
        // REQUEST_CODE_HARVEST under request_code, and firing it posts the harvest text on the
        // same id 30000.
        assertEquals(System.currentTimeMillis() + 20 * 3600000L, alarm.getTriggerAtMs(), 60000);
        assertEquals(PlantAlarmManager.REQUEST_CODE_HARVEST,
                shadowOf(alarm.operation).getSavedIntent().getIntExtra("request_code", 0));
        alarm.operation.send();
        idle();
        assertEquals(app.getString(R.string.notification_harvest_reminder),
                shadowOf(notifications.getNotification(30000)).getContentText());
    }

    /**
     * Builds one custom reminder time. enabled decides whether setupReminder schedules it.
     */
    private static RemindItem item(int hour, int minute, boolean enabled) {
        RemindItem item = new RemindItem();
        item.hour = hour;
        item.minute = minute;
        item.enabled = enabled;
        return item;
    }
}
