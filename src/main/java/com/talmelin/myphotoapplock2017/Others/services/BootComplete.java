/*
 * On boot, starts CheckAppServices and schedules a repeating alarm that has AlarmReceiver start it
 * again.
 */
package com.talmelin.myphotoapplock2017.Others.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootComplete extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {

        context.startService(new Intent(context, CheckAppServices.class));
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // 1000 × 60 × 60 × 6 = 21,600,000 ms, which is six hours.
        long interval = 1000 * 60 * 60 * 6;
        Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        PendingIntent pending = PendingIntent.getBroadcast(context, 999, alarmIntent, 0);
        // The first trigger is the current time, so the alarm also fires almost immediately.
        manager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), interval, pending);

    }
}
