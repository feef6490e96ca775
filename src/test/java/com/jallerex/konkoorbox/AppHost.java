package com.jallerex.konkoorbox;

import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import java.io.File;

/**
 * The host's part that a phone's installer does: the app reads and writes its data folder by
 * absolute path, so each run starts from a fresh, empty one.
 */
public final class AppHost {
    public static final String DATA = "/data/data/com.jallerex.konkoorbox";
    public static final String DB = DATA + "/databases/konkoor.db";

    private AppHost() {
    }

    /** Removes what an earlier run left and creates the empty data folder, as an install does. */
    public static void install() {
        delete(new File(DATA));
        new File(DATA).mkdirs();
    }

    /** Lets the main looper run what is queued, and what Ion's callbacks post, for a while. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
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
