package com.jallerex.konkoorbox;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import androidx.appcompat.app.AppCompatDelegate;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * The host's part that a phone's installer does: the app reads and writes its data folder by
 * absolute path, so each run starts from a fresh, empty one.
 */
public final class AppHost {
    public static final String DATA = "/data/data/com.jallerex.konkoorbox";
    public static final String DB = DATA + "/databases/konkoor.db";

    private AppHost() {
    }

    /**
     * Removes what an earlier run left and creates the empty data folder, as an install does. The
     * app then starts as a new process would: no activities of earlier tests, default night mode.
     */
    public static void install() {
        delete(new File(DATA));
        new File(DATA).mkdirs();
        try {
            Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
            delegates.setAccessible(true);
            ((Collection<?>) delegates.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
        // Cards are dated in hours: a test that starts in an hour's last 30 s waits for the next.
        long left = 3600000 - System.currentTimeMillis() % 3600000;
        if (left < 30000) {
            try {
                Thread.sleep(left + 100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets the main looper run what is queued, and what Ion's callbacks post, for a while. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Idles the main looper until the condition holds (Ion's callbacks arrive there), at most 10 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            settle(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The app's preferences. */
    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("konkoorbox", Context.MODE_PRIVATE);
    }

    /** box_num, date and review_date of one card. */
    public static long[] row(String table, int id) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DB, null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("select box_num, date, review_date from " + table + " where id=?", new String[]{"" + id})) {
            c.moveToFirst();
            return new long[]{c.getLong(0), c.getLong(1), c.getLong(2)};
        } finally {
            db.close();
        }
    }

    /** Runs one statement with its values on the app's konkoor.db, as a test sets up cards. */
    public static void sql(String statement, Object... values) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DB, null, SQLiteDatabase.OPEN_READWRITE);
        try {
            db.execSQL(statement, values);
        } finally {
            db.close();
        }
    }

    /** The current hour since the epoch, the unit of the cards' date and review_date. */
    public static long hour() {
        return System.currentTimeMillis() / 3600000;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
