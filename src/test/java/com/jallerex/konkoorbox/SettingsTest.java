/*
 * Drives SettingsActivity, reached from the Other tab of MainActivity, and checks that its
 * controls show stored preferences and write changes back. The controls covered are the cards
 * count, per-subject review speeds that also rewrite pending review_date values in the card
 * tables, the reminder switch that cancels and reschedules the alarm, and night mode. Seek bars
 * are moved by touch events through slide(), and reviewDates() reads the tables straight from
 * AppHost.DB.
 */
package com.jallerex.konkoorbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatDelegate;

import com.jallerex.konkoorbox.views.activities.MainActivity;
import com.jallerex.konkoorbox.views.activities.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final SharedPreferences prefs = AppHost.prefs();

    @Before
    public void install() {
        AppHost.install();
    }

    @Test
    public void otherTabOpensSettingsShowingStoredValuesAndCardsCountIsStoredOnRelease() {
        prefs.edit().putInt("cards_count", 30).putInt("review_speed_farsi", 3)
                .putBoolean("show_notifications", false).apply();
        SettingsActivity settings = openSettings();

        assertEquals(30, settings.cardsSeekBar.getProgress());
        assertEquals(3, settings.farsiSpeedSeekBar.getProgress());
        // English speed was never stored, so its bar shows the default of 1.
        assertEquals(1, settings.englishSpeedSeekBar.getProgress());
        assertFalse(settings.notificationsSwitch.isChecked());
        assertFalse(settings.nightModeSwitch.isChecked());

        slide(settings.cardsSeekBar, 42);
        // The value is written when the finger lifts at the end of slide().
        assertEquals(42, prefs.getInt("cards_count", 0));
    }

    @Test
    public void speedRewritesPendingReviewDatesOfItsSubjectsFromPower() {
        SettingsActivity settings = openSettings();
        for (int table = 1; table <= 6; table++) {
            // Every table from g_1 to g_6 gets card 1 in box 3 with review_date 96 and card 2 with
            // review_date 0.
            String insert = "insert into g_" + table + " (id, box_num, date, review_date) values (?, ?, 100, ?)";
            AppHost.sql(insert, 1, 3, 96);
            AppHost.sql(insert, 2, 1, 0);   // nothing pending: left alone
        }

        slide(settings.englishSpeedSeekBar, 2);
        // Only g_6 follows the English speed: 96 / 2 = 48, while g_5 and g_1 keep 96 and every
        // card 2 keeps 0.
        assertEquals("48 0 | 96 0 | 96 0", reviewDates(6, 5, 1));
        assertEquals(2, prefs.getInt("review_speed_english", 0));

        slide(settings.arabicSpeedSeekBar, 5);
        // The Arabic speed covers g_1 to g_4: 96 / 5 = 19.2, stored as 19; g_5 is untouched.
        assertEquals("19 0 | 19 0 | 19 0 | 19 0 | 96 0", reviewDates(1, 2, 3, 4, 5));
        assertEquals(5, prefs.getInt("review_speed_arabic", 0));

        slide(settings.farsiSpeedSeekBar, 4);
        // The Farsi speed moves g_5 to 96 / 4 = 24, while g_6 still holds the 48 from the English
        // change.
        assertEquals("24 0 | 48 0", reviewDates(5, 6));
        assertEquals(4, prefs.getInt("review_speed_farsi", 0));
    }

    @Test
    public void notificationsSwitchCancelsAndReschedulesTheReminder() {
        SettingsActivity settings = openSettings();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) settings.getSystemService(Context.ALARM_SERVICE));
        assertTrue(settings.notificationsSwitch.isChecked());
        // The switch starts on, with one reminder alarm already scheduled.
        assertEquals(1, alarms.getScheduledAlarms().size());

        settings.notificationsSwitch.performClick();
        assertFalse(prefs.getBoolean("show_notifications", true));
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // Read before re-enabling, so the expected trigger, five seconds past the next hour, is
        // built from the same hour the app sees.
        long hour = AppHost.hour();
        settings.notificationsSwitch.performClick();
        assertTrue(prefs.getBoolean("show_notifications", false));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals((hour + 1) * 3600000 + 5000, alarm.triggerAtTime);
        // The alarm's PendingIntent is aimed at AlertReceiver.
        assertEquals("com.jallerex.konkoorbox.models.receivers.AlertReceiver",
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void nightModeSwitchAppliesAndStoresTheMode() {
        SettingsActivity settings = openSettings();
        Switch night = settings.findViewById(R.id.switch_night);

        night.performClick();
        // AppCompatDelegate's default night mode is process-wide, so the applied mode and the
        // stored flag are checked together.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(prefs.getBoolean("night_mode", false));

        night.performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertFalse(prefs.getBoolean("night_mode", true));
    }

    private static SettingsActivity openSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets the Other tab's content appear, so its settings view can be found.
        main.findViewById(R.id.other).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.settings).performClick();
        // The intent started by the settings tap is fed into a new SettingsActivity.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    /** Taps the bar where the given progress lies and lets go, as a finger does. */
    private static void slide(SeekBar bar, int progress) {
        // Worked example: a width of 1000 with padding 20 on each side gives a 960 px track; for
        // min 0, max 100 and progress 42, x = 20 + 960 * 42 / 100 = 423.2.
        int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float x = bar.getPaddingLeft() + track * (progress - bar.getMin()) / (float) (bar.getMax() - bar.getMin());
        long now = SystemClock.uptimeMillis();
        // Down, then up 50 ms later, both at mid-height; the assertion below fails if the touch
        // lands on a different progress value.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        assertEquals(progress, bar.getProgress());
    }

    /** review_date of cards 1 and 2 of each table, tables separated by " | ". */
    private static String reviewDates(int... tables) {
        StringBuilder out = new StringBuilder();
        // Opened read-only on the app's database file, with a connection separate from the app's
        // own.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(AppHost.DB, null, SQLiteDatabase.OPEN_READONLY);
        for (int table : tables) {
            Cursor cursor = db.rawQuery("select review_date from g_" + table + " order by id", null);
            // Puts " | " before every table but the first and a space between values within a
            // table, giving for example "48 0 | 96 0".
            out.append(out.length() > 0 ? " | " : "");
            while (cursor.moveToNext()) {
                out.append(cursor.isFirst() ? "" : " ").append(cursor.getInt(0));
            }
            cursor.close();
        }
        db.close();
        return out.toString();
    }
}
