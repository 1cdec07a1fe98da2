package com.cyralix.plantnanny;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyralix.plantnanny.object.PlantAlarmManager;

/**
 * Receives the reminder alarms that PlantAlarmManager sets and posts the reminder notification.
 * The harvest alarm carries request_code REQUEST_CODE_HARVEST; every other alarm is a drink
 * reminder. Both use notification id 30000, which deleting or moving the plant cancels.
 */
public class PlantAlarmReceiver extends BroadcastReceiver {
    private static final int NOTIFICATION_ID = 30000;
    private static final String CHANNEL_ID = "reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean harvest = intent.getIntExtra("request_code", 0) == PlantAlarmManager.REQUEST_CODE_HARVEST;

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.notification_channel_reminder), NotificationManager.IMPORTANCE_DEFAULT));

        Notification.Builder builder = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(harvest ? R.string.notification_harvest_reminder : R.string.notification_drink_reminder))
                .setAutoCancel(true);
        // Tapping the notification opens the app through its launcher activity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
