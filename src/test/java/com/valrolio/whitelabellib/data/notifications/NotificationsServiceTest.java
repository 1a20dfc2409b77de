/*
 * Checks the hourly new-announce notification from alarm to screen. Each test saves searches
 * through SearchesActivityTest, fires the repeating alarm the app armed when it started, hands the
 * started intent to a NotificationsService built once per test, and idles the main looper until
 * notification 42 appears or the searches' counts are reported updated. The first test sums the
 * counts of the named searches into one notification that opens the searches screen and is
 * cancelled once that screen starts. The second shows that an open screen leaves the counts
 * untouched, and that an unchanged count updates the searches without posting anything.
 */
package com.valrolio.whitelabellib.data.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.valrolio.core.model.UniverseModel;
import com.valrolio.whitelabellib.AppTestCase;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.data.preferences.SearchesPreferences;
import com.valrolio.whitelabellib.data.preferences.SearchesPreferencesObserver;
import com.valrolio.whitelabellib.ui.home.HomeActivity;
import com.valrolio.whitelabellib.ui.searches.SearchesActivity;
import com.valrolio.whitelabellib.ui.searches.SearchesActivityTest;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

public class NotificationsServiceTest extends AppTestCase {

    /**
     * The shadow of this manager records what was posted under each id, and every assertion here
     * reads it through that shadow.
     */
    private static NotificationManager _notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Each test starts with no controller: the first alarm creates the service, and later alarms
     * reuse it, so they reach the same instance instead of creating a second service.
     */
    private ServiceController<NotificationsService> _service;

    /** Fires the alarm that the app armed when it started, and starts the service that its receiver asks for (it never stops). */
    private void _fireAlarm() throws Exception {
        // Only the next scheduled alarm is read; the two asserts require that the app armed it as
        // an elapsed-realtime alarm repeating every hour before it is used.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());
        // Sending the PendingIntent only queues the broadcast; the idle has to run before
        // getNextStartedService, because the receiver asks for the service only once the broadcast
        // reaches it.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle(); // where the broadcast reaches the receiver
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(NotificationsService.class.getName(), service.getComponent().getClassName());
        if (_service == null) {
            _service = Robolectric.buildService(NotificationsService.class, service).create();
        }
        // Robolectric does not run a started service by itself, so the intent is passed in
        // explicitly with start id 1 and the service's start command does the check.
        _service.withIntent(service).startCommand(0, 1);
    }

    /**
     * Id 42 is the id every test looks the notification up by; waitUntil fails the test after 30 s
     * if nothing is posted under it.
     */
    private static void _waitForNotification() throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(_notifications()).getNotification(42) != null;
            }
        });
    }

    @Test
    public void theAlarmNotifiesTheNewAnnouncesOfTheRegisteredSearchesUntilAScreenOpens() throws Exception {
        // loadWhiteLabel also starts the platform server, which answers the counts request the
        // service sends.
        loadWhiteLabel();
        // The two named searches have 6 and 1 new announces according to the trailing notes. The
        // unnamed third one is a history entry, which the service leaves out of the count.
        SearchesActivityTest.saveSearch("Lyon 3e", UniverseModel.saleUniverse, 1000, 0, "loc_keys", SearchesActivityTest.locality("lyon-3", "Lyon 3e")); // 6
        SearchesActivityTest.saveSearch("Programmes", UniverseModel.programUniverse, 2000, 1789000000000L); // 1
        SearchesActivityTest.saveSearch(null, UniverseModel.rentUniverse, 3000, 0); // history: not asked about

        _fireAlarm();
        _waitForNotification();

        Notification notification = shadowOf(_notifications()).getNotification(42);
        assertEquals(app().getString(R.string.whitelabel_name), shadowOf(notification).getContentTitle().toString());
        // The text and the badge number both carry the sum, 6 + 1 = 7.
        assertEquals("7 nouvelles annonces pour vos recherches", shadowOf(notification).getContentText().toString());
        assertEquals(7, notification.number);
        // The saved intent of the content PendingIntent is checked, then actually started, because
        // opening the searches screen is what clears notification 42.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SearchesActivity.class.getName(), opened.getComponent().getClassName());

        Robolectric.buildActivity(SearchesActivity.class, opened).setup();
        assertNull(shadowOf(_notifications()).getNotification(42));
    }

    @Test
    public void nothingIsNotifiedWhileAScreenIsOpenNorWhenTheCountDidNotChange() throws Exception {
        // Only the platform is started here; the white label is not awaited, unlike in the first
        // test.
        startPlatform();
        SearchesActivityTest.saveSearch("Programmes", UniverseModel.programUniverse, 2000, 1789000000000L);
        // A one-element array lets the anonymous observer set a flag the test can read. The
        // observer is the only sign that a run finished when no notification is expected.
        final boolean[] updated = {false};
        SearchesPreferences.instance(app()).addObserver(new SearchesPreferencesObserver() {
            @Override
            public void onUpdatedSearchesCounts() {
                updated[0] = true;
            }
        });
        Callable<Boolean> isUpdated = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return updated[0];
            }
        };

        // While HomeActivity is resumed, a screen is open, so the alarm must lead to no count
        // update at all.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        _fireAlarm();
        // There is nothing to wait for here, so the looper is idled 50 times with 10 ms sleeps,
        // about half a second, before the absence of an update is asserted.
        for (int i = 0; i < 50; i++) { // time enough for an answer
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse(isUpdated.call());

        // Once the home screen is destroyed no screen is open, so the next alarm runs the check
        // and posts the single-announce text for the one saved program search.
        home.pause().stop().destroy();
        _fireAlarm();
        _waitForNotification();
        assertEquals(app().getString(R.string.notifications_1_new_announce), shadowOf(shadowOf(_notifications()).getNotification(42)).getContentText().toString());

        // The notification is cancelled first, so the empty list at the end shows that the
        // unchanged count of 1 posted nothing new.
        _notifications().cancel(42);
        updated[0] = false;
        _fireAlarm();
        // Waiting for the observer flag makes sure the run finished before the test asserts that
        // nothing was posted.
        waitUntil(isUpdated);
        assertTrue(shadowOf(_notifications()).getAllNotifications().isEmpty());
    }
}
