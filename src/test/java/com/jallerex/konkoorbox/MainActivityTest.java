package com.jallerex.konkoorbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.jallerex.konkoorbox.views.activities.MainActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void install() {
        AppHost.install();
    }

    @Test
    public void launchCopiesDatabaseAndHomeCountsReadyCards() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(new File(AppHost.DB).exists());

        long hour = System.currentTimeMillis() / 3600000;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(AppHost.DB, null, SQLiteDatabase.OPEN_READWRITE);
        String card = "insert into %s (id, year, lesson, box_num, date, review_date) values (?, 10, 1, ?, ?, ?)";
        db.execSQL(String.format(card, "g_6"), new Object[]{1, 1, hour - 24, 24});   // due
        db.execSQL(String.format(card, "g_6"), new Object[]{2, 2, hour, 48});        // not yet due
        db.execSQL(String.format(card, "g_6"), new Object[]{3, 0, 0, 0});            // never learnt
        db.execSQL(String.format(card, "g_1"), new Object[]{1, 1, hour - 24, 24});
        db.execSQL(String.format(card, "g_4"), new Object[]{1, 3, hour - 96, 96});
        db.execSQL(String.format(card, "g_5"), new Object[]{1, 5, hour - 400, 384});
        db.close();

        controller.pause().resume();
        AppHost.settle(100);

        MainActivity activity = controller.get();
        assertEquals("آماده مرور:  1", ((TextView) activity.findViewById(R.id.tv_ready_english)).getText().toString());
        assertEquals("آماده مرور:  2", ((TextView) activity.findViewById(R.id.tv_ready_arabic)).getText().toString());
        assertEquals("آماده مرور:  1", ((TextView) activity.findViewById(R.id.tv_ready_farsi)).getText().toString());
    }
}
