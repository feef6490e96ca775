/*
 * Checks the hourly review reminder. Cards go straight into the subject tables, the alarm
 * scheduled during MainActivity's setup is fired, and the test inspects the rearmed alarm and the
 * notifications posted. A card counts when date + review_date equals the current hour from
 * AppHost.hour(). g_6 holds the English cards and g_1 to g_4 the Arabic ones.
 */
package com.jallerex.konkoorbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.jallerex.konkoorbox.views.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    @Before
    public void install() {
        AppHost.install();
    }

    @Test
    public void firedAlarmRearmsAndNotifiesEachSubjectWithCardsDueThisHour() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        long h = AppHost.hour();
        String card = "insert into %s (id, date, review_date) values (?, ?, ?)";
        // Due-hour arithmetic: id 1 gives h - 24 + 24 = h and id 2 gives h - 10 + 10 = h, so both
        // count; id 4 gives h + 24, still ahead, so the English count is 2.
        AppHost.sql(String.format(card, "g_6"), 1, h - 24, 24);
        AppHost.sql(String.format(card, "g_6"), 2, h - 10, 10);
        AppHost.sql(String.format(card, "g_6"), 3, h - 48, 24);   // due an hour earlier: not counted
        AppHost.sql(String.format(card, "g_6"), 4, h, 24);
        // h - 30 + 24 = h - 6, so g_5 has nothing due this hour and notification 12 is never
        // posted.
        AppHost.sql(String.format(card, "g_5"), 1, h - 30, 24);
        // Arabic rows: g_1 and g_2 land on h, g_3 on h - 1, and both g_4 rows on h, which gives
        // the count of 4 in notification 13.
        AppHost.sql(String.format(card, "g_1"), 1, h - 24, 24);
        AppHost.sql(String.format(card, "g_2"), 1, h - 48, 48);
        AppHost.sql(String.format(card, "g_3"), 1, h - 49, 48);
        AppHost.sql(String.format(card, "g_4"), 1, h - 96, 96);
        AppHost.sql(String.format(card, "g_4"), 2, h - 1, 1);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        // Fires the alarm left scheduled by MainActivity's setup; idling the main looper then lets
        // the broadcast it carries run.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, alarms.getScheduledAlarms().size());
        // h is in hours, so (h + 1) * 3600000 + 5000 is five seconds past the start of the next
        // hour in epoch milliseconds; the single remaining alarm is the rearmed one.
        assertEquals((h + 1) * 3600000 + 5000, alarms.peekNextScheduledAlarm().triggerAtTime);

        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);
        assertEquals(2, notifications.size());
        assertEquals("2 کارت از درس زبان انگلیسی آماده مرور است.", text(notifications.getNotification(11)));
        assertEquals("4 کارت از درس عربی آماده مرور است.", text(notifications.getNotification(13)));
        assertNull(notifications.getNotification(12));

        Notification english = notifications.getNotification(11);
        assertEquals("یادآوری مرور", english.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("11", english.getChannelId());   // from API 26 the channel carries the sound
        assertEquals("android.resource://com.jallerex.konkoorbox/2131755008",
                manager.getNotificationChannel("11").getSound().toString());
        // Checks that the id inside the sound uri names a raw resource, without tying the test to
        // that resource's name.
        assertEquals("raw", main.getResources().getResourceTypeName(2131755008));
        assertEquals(MainActivity.class.getName(),
                shadowOf(english.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /**
     * Reads the body text that the notification builder stores under EXTRA_TEXT.
     */
    private static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }
}
