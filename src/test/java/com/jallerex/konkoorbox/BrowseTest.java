/*
 * Walks from the home screen through the subject dialogs into the year, lesson and Arabic mode
 * screens. It checks the card and due counts each screen shows and the intent each tap starts.
 * Cards go straight into the subject's table through card(), whose due flag decides whether date +
 * review_date falls at or before the current hour. next() turns a started intent into a built
 * activity, so each test follows the app's own navigation.
 */
package com.jallerex.konkoorbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallerex.konkoorbox.views.activities.ArabicModeActivity;
import com.jallerex.konkoorbox.views.activities.BoxActivity;
import com.jallerex.konkoorbox.views.activities.MainActivity;
import com.jallerex.konkoorbox.views.activities.UnitActivity;
import com.jallerex.konkoorbox.views.activities.YearActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    private static final String READY = "آماده مرور:  ";
    private static final String YEAR_TOTAL = "تعداد کارت:  ";
    private MainActivity home;
    private long hour;

    @Before
    public void launch() {
        AppHost.install();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        hour = AppHost.hour();
    }

    @Test
    public void arabicModeCountsDueCardsPerTableAndOpensTheModeDialog() throws Exception {
        // Table t gets t due cards in box 2, so the expected ready count of each mode button
        // equals its index.
        String[] tables = {"g_2", "g_4", "g_1", "g_3"};
        int id = 0;
        for (int t = 0; t < 4; t++) {
            for (int due = 0; due < t; due++) {
                card(tables[t], ++id, 10, 1, 2, true);
            }
        }
        // Neither extra g_3 card adds to its count of 3. One is in box 2 but not due. The other is
        // in box 0, where date 0 + review_date 0 would pass the time test, yet it is not counted
        // ready.
        card("g_3", ++id, 10, 1, 2, false);
        card("g_3", ++id, 10, 1, 0, true);
        ArabicModeActivity mode = (ArabicModeActivity) next(home, "arabi");
        int[] buttons = {R.id.arabic_line, R.id.arabic_synonym, R.id.arabic_antonym, R.id.arabic_plural};
        int[] counts = {R.id.ready_line, R.id.ready_synonym, R.id.ready_antonym, R.id.ready_plural};
        for (int t = 0; t < 4; t++) {
            assertEquals("آماده مرور: " + t, text(mode, counts[t]));
            // Each table is opened twice, once per dialog button: all goes to the year screen and
            // unit to the lesson list, both carrying group and table.
            for (int button : new int[]{R.id.btn_all, R.id.btn_unit}) {
                mode.findViewById(buttons[t]).performClick();
                Dialog dialog = ShadowDialog.getLatestDialog();
                dialog.findViewById(button).performClick();
                assertFalse(dialog.isShowing());
                Intent intent = shadowOf(mode).getNextStartedActivity();
                Class<?> screen = button == R.id.btn_all ? YearActivity.class : UnitActivity.class;
                assertEquals(screen.getName(), intent.getComponent().getClassName());
                assertEquals("arabic", intent.getStringExtra("group_name"));
                assertEquals(tables[t], intent.getStringExtra("sub_group"));
            }
        }
    }

    @Test
    public void yearCountsCardsPerSchoolYearAndOpensItsBoxes() throws Exception {
        // Per year: 10 has 2 cards with 1 due, and 11 has only a box 0 card, so 1 and 0. Year 12
        // has 3 cards with 2 due, since its box 13 card is not due. All years sum to 6 and 3.
        card("g_5", 1, 10, 1, 1, true);
        card("g_5", 2, 10, 2, 3, false);
        card("g_5", 3, 11, 1, 0, true);
        card("g_5", 4, 12, 1, 2, true);
        card("g_5", 5, 12, 4, 5, true);
        card("g_5", 6, 12, 4, 13, false);
        YearActivity years = (YearActivity) next(modeDialog("farsi", R.id.btn_all), null);
        int[] totals = {R.id.tv_all_10, R.id.tv_all_11, R.id.tv_all_12, R.id.tv_all};
        int[] ready = {R.id.tv_ready_10, R.id.tv_ready_11, R.id.tv_ready_12, R.id.tv_ready};
        int[][] expected = {{2, 1}, {1, 0}, {3, 2}, {6, 3}};
        int[] cards = {R.id.group_10, R.id.group_11, R.id.group_12, R.id.group_all};
        for (int i = 0; i < 4; i++) {
            assertEquals(YEAR_TOTAL + expected[i][0], text(years, totals[i]));
            assertEquals(READY + expected[i][1], text(years, ready[i]));
            years.findViewById(cards[i]).performClick();
            Intent intent = shadowOf(years).getNextStartedActivity();
            assertEquals(BoxActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("farsi", intent.getStringExtra("group_name"));
            // The three year cards pass years 10 to 12; on the all-years card the year extra reads
            // -1, either absent or set to that.
            assertEquals(i < 3 ? 10 + i : -1, intent.getIntExtra("year", -1));
        }
    }

    @Test
    public void unitListsLessonsWithCountsAndOpensTheirBoxes() throws Exception {
        // Rows come out ordered by year, then lesson. Year 10 lesson 1 has 2 cards with 1 due,
        // year 10 lesson 2 holds only its box 0 card, and year 12 lesson 1 has 1 due card.
        card("g_6", 1, 10, 1, 1, true);
        card("g_6", 2, 10, 1, 1, false);
        card("g_6", 3, 10, 2, 0, true);
        card("g_6", 4, 12, 1, 4, true);
        UnitActivity units = (UnitActivity) next(modeDialog("english", R.id.btn_unit), null);
        // The lesson list fills through work queued on the main looper, so the looper is idled
        // before the children are counted.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = units.findViewById(R.id.list_units);
        assertEquals(3, list.getChildCount());
        String[][] rows = {{"درس 1", "کارت ها:  2", READY + 1}, {"درس 2", "کارت ها:  1", READY + 0},
                {"درس 1", "کارت ها:  1", READY + 1}};
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            assertEquals(rows[i][0], text(row, R.id.lesson));
            assertEquals(rows[i][1], text(row, R.id.tv_cards_num));
            assertEquals(rows[i][2], text(row, R.id.tv_ready_num));
        }
        list.getChildAt(2).performClick();
        Intent intent = shadowOf(units).getNextStartedActivity();
        assertEquals(BoxActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("english", intent.getStringExtra("group_name"));
        assertEquals(12, intent.getIntExtra("year", -1));
        assertEquals(1, intent.getIntExtra("unit", -1));
    }

    @Test
    public void yearAndUnitScreensReadEachSubjectsOwnTable() {
        // Table s gets s + 1 due cards in lesson 1 of each year, so every table shows different
        // numbers and a screen reading another table would fail.
        String[][] subjects = {{"english", "g_6"}, {"farsi", "g_5"}, {"arabic", "g_1"}, {"arabic", "g_4"}};
        for (int s = 0; s < subjects.length; s++) {
            for (int year = 10; year <= 12; year++) {
                for (int n = 0; n <= s; n++) {
                    // year * 10 + n keeps ids distinct within a table, since n never exceeds 3.
                    card(subjects[s][1], year * 10 + n, year, 1, 1, true);
                }
            }
        }
        for (int s = 0; s < subjects.length; s++) {
            Intent intent = new Intent().putExtra("group_name", subjects[s][0]).putExtra("sub_group", subjects[s][1]);
            YearActivity years = Robolectric.buildActivity(YearActivity.class, intent).setup().get();
            // The all-years count is 3 years × (s + 1) cards, e.g. 12 for g_4; the first lesson
            // row, year 10 lesson 1, holds s + 1.
            assertEquals(READY + (3 * (s + 1)), text(years, R.id.tv_ready));
            UnitActivity units = Robolectric.buildActivity(UnitActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            View first = ((RecyclerView) units.findViewById(R.id.list_units)).getChildAt(0);
            assertEquals(READY + (s + 1), text(first, R.id.tv_ready_num));
        }
    }

    /** Taps the view tagged {@code tag}, if given, and builds the screen that {@code from} then started. */
    private Activity next(Activity from, String tag) throws Exception {
        // With no tag, only the intent already started by an earlier tap is used.
        if (tag != null) {
            from.getWindow().getDecorView().findViewWithTag(tag).performClick();
        }
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                intent).setup().get();
    }

    /**
     * Taps the subject's tile on home, then the given button in the dialog it opens; home is
     * returned so next() reads the started intent.
     */
    private Activity modeDialog(String subject, int button) {
        home.getWindow().getDecorView().findViewWithTag(subject).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return home;
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void card(String table, int id, int year, int lesson, int box, boolean due) {
        // Box 0 cards get date 0 and review_date 0. A due card gets hour - 48 + 48 = hour, which
        // counts as due, and a card not due gets hour + 48.
        long date = box == 0 ? 0 : due ? hour - 48 : hour;
        AppHost.sql("insert into " + table + " (id, year, lesson, box_num, date, review_date) values (?, ?, ?, ?, ?, ?)",
                id, year, lesson, box, date, box == 0 ? 0 : 48);
    }
}
