/*
 * Covers MainActivity's launch work. It checks that the database file appears in app data and that
 * the home screen counts due cards per subject. It checks the first-launch setup: power rows,
 * copied assets, folders, an hourly alarm and the stored version, and that a second launch repeats
 * none of it. It checks that an upgrade replaces the database with a newer bundled one while
 * keeping progress by card id. It also checks the bottom-bar tabs with their status-bar colours
 * and the stored night mode. Helpers open the database file at AppHost.DB directly to seed or read
 * rows, and NewBundle serves its assets from a zip.
 */
package com.jallerex.konkoorbox;

import static com.jallerex.konkoorbox.AppHost.prefs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import app.account.ui.HelpFragment;
import app.account.ui.HomeFragment;
import app.account.ui.OtherFragment;
import app.account.ui.ProfileFragment;

import com.jallerex.konkoorbox.models.receivers.AlertReceiver;
import com.jallerex.konkoorbox.views.activities.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void install() {
        AppHost.install();
    }

    @Test
    public void launchCopiesDatabaseAndHomeCountsReadyCards() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(new File(AppHost.DB).exists());

        // Hours since the epoch, the unit that date and review_date use in these rows.
        long hour = System.currentTimeMillis() / 3600000;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(AppHost.DB, null, SQLiteDatabase.OPEN_READWRITE);
        String card = "insert into %s (id, year, lesson, box_num, date, review_date) values (?, 10, 1, ?, ?, ?)";
        // A card counts as due when date plus review_date is at or before the current hour, e.g.
        // hour-24 + 24 = hour. Card 2 comes due 48 hours from now, and card 3 is in box 0. That
        // gives english 1 (g_6), arabic 2 (g_1 and g_4) and farsi 1 (g_5, where hour-400 + 384 =
        // hour-16).
        db.execSQL(String.format(card, "g_6"), new Object[]{1, 1, hour - 24, 24});   // due
        db.execSQL(String.format(card, "g_6"), new Object[]{2, 2, hour, 48});        // not yet due
        db.execSQL(String.format(card, "g_6"), new Object[]{3, 0, 0, 0});            // never learnt
        db.execSQL(String.format(card, "g_1"), new Object[]{1, 1, hour - 24, 24});
        db.execSQL(String.format(card, "g_4"), new Object[]{1, 3, hour - 96, 96});
        db.execSQL(String.format(card, "g_5"), new Object[]{1, 5, hour - 400, 384});
        db.close();

        // The rows were written outside the activity, so it is paused and resumed to recount them.
        controller.pause().resume();
        AppHost.settle(100);

        MainActivity activity = controller.get();
        assertEquals("آماده مرور:  1", ((TextView) activity.findViewById(R.id.tv_ready_english)).getText().toString());
        assertEquals("آماده مرور:  2", ((TextView) activity.findViewById(R.id.tv_ready_arabic)).getText().toString());
        assertEquals("آماده مرور:  1", ((TextView) activity.findViewById(R.id.tv_ready_farsi)).getText().toString());
    }

    @Test
    public void firstLaunchSetsUpTheAppAndASecondLaunchRepeatsNothing() throws Exception {
        long hourBefore = System.currentTimeMillis() / 3600000;
        launch();
        long hourAfter = System.currentTimeMillis() / 3600000;

        // The power table must hold 14 rows after setup.
        assertEquals(14, count("select count(*) from power"));
        for (String name : new String[]{"1.png", "poster.jpg"}) {
            assertArrayEquals(name, asset(name), Files.readAllBytes(new File(AppHost.DATA + "/databases/" + name).toPath()));
        }
        assertTrue(new File(AppHost.DATA + "/extras").isDirectory());
        assertTrue(new File(AppHost.DATA + "/files/database").isDirectory());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms()).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The alarm fires five seconds after the next full hour. Accepting the hour from before or
        // after launch covers a launch that crosses an hour boundary, e.g. starting at 10:59:59.9
        // and scheduling for 12:00:05.
        long trigger = alarm.triggerAtTime - 5000;
        assertTrue(trigger == (hourBefore + 1) * 3600000 || trigger == (hourAfter + 1) * 3600000);
        assertEquals(AlertReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // With the version stored as 2 and first_entry false, the next launch must skip setup.
        // This is proven by deleting an asset copy and a folder, cancelling the alarm, and
        // checking that none comes back.
        assertEquals(2, prefs().getInt("version", 0));
        assertFalse(prefs().getBoolean("first_entry", true));

        new File(AppHost.DATA + "/databases/1.png").delete();
        new File(AppHost.DATA + "/files/database").delete();
        alarms().cancel(alarm.operation);
        launch();
        assertFalse(new File(AppHost.DATA + "/databases/1.png").exists());
        assertFalse(new File(AppHost.DATA + "/files/database").exists());
        assertEquals(null, shadowOf(alarms()).getNextScheduledAlarm());
    }

    @Test
    public void firstLaunchKeepsAnExistingDatabase() throws Exception {
        new File(AppHost.DATA + "/databases").mkdirs();
        // A database already holding a due card must survive the first launch; overwriting it
        // would leave the english count at 0.
        Files.write(new File(AppHost.DB).toPath(), asset("konkoor.db"));
        AppHost.sql("insert into g_6 (id, box_num, date, review_date) values (7, 2, ?, 0)", AppHost.hour());
        MainActivity activity = launch().get();
        assertEquals("آماده مرور:  1", ((TextView) activity.findViewById(R.id.tv_ready_english)).getText().toString());
    }

    @Test
    public void upgradeReplacesDatabaseWithNewBundleKeepingProgressById() throws Exception {
        launch();
        // Progress in the installed database: ids 1, 2 and 3 in g_6 and id 5 in g_2.
        AppHost.sql("insert into g_6 (id, box_num, date, review_date) values (1, 4, 100, 192), (2, 0, 0, 0), (3, 2, 50, 48)");
        AppHost.sql("insert into g_2 (id, box_num, date, review_date) values (5, 13, 7, 8)");
        File bundle = new File(app.getCacheDir(), "bundle.db");
        Files.write(bundle.toPath(), asset("konkoor.db"));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(bundle.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // The new bundle has ids 1 and 2 in g_6 and 5 in g_2 but no id 3. The expected rows show
        // progress copied onto matching ids and id 3 gone.
        db.execSQL("insert into g_6 (id, box_num) values (1, 0), (2, 0)");
        db.execSQL("insert into g_2 (id, box_num) values (5, 0)");
        db.close();
        File zip = new File(app.getCacheDir(), "bundle.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Stored under assets/ so that an AssetManager over the zip serves it as konkoor.db.
            out.putNextEntry(new ZipEntry("assets/konkoor.db"));
            out.write(Files.readAllBytes(bundle.toPath()));
        }
        AssetManager assets = new AssetManager();
        assets.addAssetPath(zip.getPath());
        NewBundle.assets = assets;
        // A stored version of 1, below 2, sends the launch down the upgrade path.
        prefs().edit().putInt("version", 1).commit();

        Robolectric.buildActivity(NewBundle.class).setup();
        assertEquals("1 4 100 192|2 0 0 0|5 13 7 8", rows());
        // No konkoor_old_2.db file may be left behind after the upgrade.
        assertFalse(new File(AppHost.DATA + "/databases/konkoor_old_2.db").exists());
        assertEquals("app updated", ShadowToast.getTextOfLatestToast());
        assertEquals(2, prefs().getInt("version", 0));
    }

    /** MainActivity as a newer release ships it: its bundled konkoor.db holds cards. */
    public static class NewBundle extends MainActivity {
        static AssetManager assets;

        @Override
        public AssetManager getAssets() {
            return assets;
        }
    }

    private static String rows() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(AppHost.DB, null, SQLiteDatabase.OPEN_READONLY);
        StringBuilder all = new StringBuilder();
        // Each row is rendered as id, box, date and review_date joined by spaces, with rows
        // separated by a bar; g_6 is listed before g_2.
        try (Cursor c = db.rawQuery("select id, box_num, date, review_date from g_6 union all select id, box_num, date, review_date from g_2", null)) {
            while (c.moveToNext()) {
                all.append(all.length() > 0 ? "|" : "").append(c.getInt(0) + " " + c.getInt(1) + " " + c.getInt(2) + " " + c.getInt(3));
            }
        } finally {
            db.close();
        }
        return all.toString();
    }

    @Test
    public void bottomBarShowsEachTabWithItsColourAndResumeReshowsHomeOrProfile() {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        // Parallel arrays: tapping tab i must show fragments[i] and set colours[i] on the status
        // bar.
        int[] tabs = {R.id.other, R.id.help, R.id.profile, R.id.groups};
        int[] colours = {R.color.colorHelp, R.color.yellowDark, R.color.yasiDark, R.color.colorPrimaryDark};
        Class<?>[] fragments = {OtherFragment.class, HelpFragment.class, ProfileFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            tap(activity, tabs[i]);
            assertEquals(fragments[i], shown(activity).getClass());
            assertEquals(activity.getColor(colours[i]), activity.getWindow().getStatusBarColor());
        }

        tap(activity, R.id.other);
        Fragment other = shown(activity);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Resuming on the other tab keeps the same fragment instance, while on the profile tab the
        // resume puts in a new ProfileFragment.
        assertSame(other, shown(activity));

        tap(activity, R.id.profile);
        Fragment profile = shown(activity);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(profile, shown(activity));
        assertTrue(shown(activity) instanceof ProfileFragment);

        // With mode set to night, the help tab colours the status bar yasiDark instead of
        // yellowDark.
        prefs().edit().putString("mode", "night").commit();
        tap(activity, R.id.help);
        assertEquals(activity.getColor(R.color.yasiDark), activity.getWindow().getStatusBarColor());
    }

    @Test
    public void storedNightModeIsAppliedAtStartAndAStoredDayChangesNothing() {
        launch();
        prefs().edit().putBoolean("night_mode", false).commit();
        // AUTO_BATTERY acts as a marker: a stored false must leave it untouched, while a stored
        // true switches to MODE_NIGHT_YES.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY);
        launch();
        assertEquals(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY, AppCompatDelegate.getDefaultNightMode());

        prefs().edit().putBoolean("night_mode", true).commit();
        launch();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    private static ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static void tap(MainActivity activity, int tab) {
        activity.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private AlarmManager alarms() {
        return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Reads the first column of the first row, so the query must return at least one row.
     */
    private static int count(String query) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(AppHost.DB, null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery(query, null)) {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            db.close();
        }
    }

    private byte[] asset(String name) throws Exception {
        try (InputStream in = app.getAssets().open(name)) {
            return in.readAllBytes();
        }
    }
}
