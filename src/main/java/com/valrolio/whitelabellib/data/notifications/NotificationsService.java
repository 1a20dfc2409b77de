/*
 * Service, started by NotificationsReceiver, that asks SearchesPreferences to refresh search
 * counts and then posts, updates or cancels a single notification giving the number of new
 * announces. On start it registers as an observer, requests an update and keeps the current total
 * as a baseline. onUpdatedSearchesCounts then compares the fresh total with that baseline and
 * touches the notification only when the total changed. A static counter shared by all callers
 * lets UI code hold notifications back: disableNotifications raises it and cancels the shown
 * notification, and enableNotifications lowers it, so the two calls must be paired.
 */
package com.valrolio.whitelabellib.data.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.talrirex.mobile.logs.CLog;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.data.preferences.SearchesPreferences;
import com.valrolio.whitelabellib.data.preferences.SearchesPreferencesObserver;
import com.valrolio.whitelabellib.ui.searches.SearchesActivity;

public class NotificationsService extends Service implements SearchesPreferencesObserver
{
	public final static Intent createIntent(Context context)
	{
		return new Intent(context, NotificationsService.class);
	}

	/**
	 * Id of the new announces count notification
	 */
	private static final int			NOTIFICATIONID_COUNT			= 42;

	/**
	 * Number of pending disable requests; notifications are shown only while it is not positive.
	 */
	private static int					_disabledNotificationsStack		= 0;

	/**
	 * Holds the count known before the last requested update
	 */
	private int							_previousCount;

	/**
	 * Called to silence notifications, for example while the counts are being viewed; the current
	 * notification is removed at once rather than waiting for the next update.
	 */
	public static final void disableNotifications(Context context)
	{
		_disabledNotificationsStack++;

		if (_disabledNotificationsStack > 0)
			((NotificationManager)context.getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATIONID_COUNT);
	}

	public static final void enableNotifications()
	{
		_disabledNotificationsStack--;
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);
		// Registering makes the later count callback reach this service; onDestroy unregisters it.
		SearchesPreferences.instance(this).addObserver(this);
		// Counts are fetched only when no disable request is pending.
		if (_disabledNotificationsStack == 0)
		{
			if (SearchesPreferences.instance(this).updateCounts(false))
			{
				// The baseline is taken only when a request was actually launched, that is when
				// updateCounts found searches to send.
				_previousCount = SearchesPreferences.instance(this).getAllNewCounts();
				CLog.i("NotificationsService: requested count update.");
			}
		}
	}

	@Override
	public void onDestroy()
	{
		SearchesPreferences.instance(this).removeObserver(this);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onUpdatedSearchesCounts()
	{
		int newCount = SearchesPreferences.instance(this).getAllNewCounts();
		// Example: baseline 3 and new total 5 posts "5 new"; a new total of 0 cancels; an
		// unchanged total leaves the notification alone.
		if (newCount != _previousCount)
		{
			CLog.i("NotificationsService: Found " + newCount + " new ad(s) - previously " + _previousCount);

			updateNotificationCount(newCount, this);
			_previousCount = newCount;
		}
	}

	private static final void updateNotificationCount(int count, Context context)
	{
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(NOTIFICATION_SERVICE);
		// A zero count or a pending disable removes the notification instead of posting one.
		if (count == 0 || _disabledNotificationsStack > 0)
			notificationManager.cancel(NOTIFICATIONID_COUNT);
		else
		{
			Notification notification = new Notification(R.drawable.w_launcher_icn, null, System.currentTimeMillis());

			// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context;
			// FLAG_UPDATE_CURRENT refreshes the extras of an already existing PendingIntent.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, SearchesActivity.createIntent(true, context).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_UPDATE_CURRENT);

			// Notification text
			String message = null;
			// A count of 1 uses its own singular string; any other count is formatted into the
			// plural string.
			if (count == 1)
			{
				message = context.getString(R.string.notifications_1_new_announce);
			}
			else
			{
				message = context.getString(R.string.notifications_x_new_announces, count);
			}

			// The notification is dismissed when tapped, and it uses the default sound and lights.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;

			// Notification count (capped at 99)
			notification.number = count > 99 ? 99 : count;

			// Build notification panel header
			notification.setLatestEventInfo(context, context.getString(R.string.whitelabel_name), message, contentIntent);

			// Send the notification
			notificationManager.notify(NOTIFICATIONID_COUNT, notification);
		}
	}
}
