/*
 * Keeps a roughly hourly repeating alarm whose broadcast reaches this receiver, which then starts
 * NotificationsService to refresh search counts. setAlarm and cancelAlarm both build their
 * PendingIntent through createPendingIntent, so the cancel matches the registered alarm.
 */
package com.valrolio.whitelabellib.data.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * This broadcast receiver is responsible for launching the notification service through the alarm manager.
 */
public class NotificationsReceiver extends BroadcastReceiver
{
	public static Intent createIntent(Context context)
	{
		return new Intent(context, NotificationsReceiver.class);
	}

	public static PendingIntent createPendingIntent(Context context)
	{
		// Same target and request code 0 on every call, so the system hands back an equal
		// PendingIntent that AlarmManager.cancel can match.
		return PendingIntent.getBroadcast(context, 0, new Intent(context, NotificationsReceiver.class), 0);
	}

	public static void cancelAlarm(Context context)
	{
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(createPendingIntent(context));
	}

	/**
	 * ELAPSED_REALTIME does not wake the device; the first trigger is now and the system may shift
	 * repeats to batch them with other alarms.
	 */
	public static void setAlarm(Context context)
	{
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

		// 1 hour = 1000ms * 60s * 60min
		alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), 1000L * 60 * 60, createPendingIntent(context));
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Every alarm broadcast starts the service again, which runs its onStart and requests a
		// new count update.
		context.startService(NotificationsService.createIntent(context));
	}
}
