/*
 * Drives the box screen over cards written straight into konkoor.db. It checks the card and due
 * counts per box, which box taps start a review screen and with which extras, which subject screen
 * each table opens, and how the menu's reset narrows by year and lesson. Screens are read after
 * idling the main looper, and rows are read back with AppHost.row.
 */
package com.jallerex.konkoorbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jallerex.konkoorbox.views.activities.ArabicAntonymLearningActivity;
import com.jallerex.konkoorbox.views.activities.ArabicLineLearningActivity;
import com.jallerex.konkoorbox.views.activities.ArabicPluralLearningActivity;
import com.jallerex.konkoorbox.views.activities.ArabicSynonymLearningActivity;
import com.jallerex.konkoorbox.views.activities.BoxActivity;
import com.jallerex.konkoorbox.views.activities.EnglishLearningActivity;
import com.jallerex.konkoorbox.views.activities.FarsiLearningActivity;
import com.jallerex.konkoorbox.views.activities.MainActivity;
import com.jallerex.konkoorbox.views.activities.UnitActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The 2000dp-tall screen lets the RecyclerView lay out all 14 box rows at once, so child index
 * equals box number in box().
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class BoxActivityTest {
    /**
     * The current hour since the epoch, taken once per test; card dates are written relative to
     * it.
     */
    private long hour;

    /**
     * AppHost.sql opens konkoor.db without a create flag, so MainActivity is set up before any
     * card is written, and the hour is read after that.
     */
    @Before
    public void launch() {
        AppHost.install();
        Robolectric.buildActivity(MainActivity.class).setup();
        hour = AppHost.hour();
    }

    @Test
    public void boxesCountTheUnitsCardsAndOpenTheReviewScreen() {
        // Due means date + review_date is at most the current hour. Card 3 (hour - 24 + 24 = hour)
        // is due and card 4 (hour + 24) is not. Card 7 is in lesson 2, so it stays out of this
        // lesson's counts.
        card("g_6", 1, 10, 1, 0, 0, 0);
        card("g_6", 2, 10, 1, 0, 0, 0);
        card("g_6", 3, 10, 1, 1, hour - 24, 24);
        card("g_6", 4, 10, 1, 1, hour, 24);
        card("g_6", 5, 10, 1, 3, hour, 96);
        card("g_6", 6, 10, 1, 13, hour, 1000000);
        card("g_6", 7, 10, 2, 1, hour - 24, 24);
        UnitActivity units = Robolectric.buildActivity(UnitActivity.class,
                new Intent().putExtra("group_name", "english")).setup().get();
        idle();
        ((RecyclerView) units.findViewById(R.id.list_units)).getChildAt(0).performClick();
        BoxActivity boxes = Robolectric.buildActivity(BoxActivity.class, shadowOf(units).getNextStartedActivity()).setup().get();
        idle();

        assertEquals(14, boxes.recyclerView.getChildCount());
        int[][] counts = {{0, 2}, {1, 2}, {2, 0}, {3, 1}, {13, 1}};
        for (int[] box : counts) {
            assertEquals("کارت ها:  " + box[1], text(box(boxes, box[0]), R.id.tv_cards_num));
        }
        assertEquals("آماده مرور:  1", text(box(boxes, 1), R.id.tv_ready_num));
        assertEquals("آماده مرور:  0", text(box(boxes, 3), R.id.tv_ready_num));
        assertEquals(View.GONE, box(boxes, 0).findViewById(R.id.tv_ready_num).getVisibility());
        assertEquals(View.GONE, box(boxes, 13).findViewById(R.id.tv_ready_num).getVisibility());

        // An empty box and a box with no due card each only show a toast and start nothing; box 0
        // starts a review even though it shows no due count.
        box(boxes, 2).performClick();
        assertEquals("لغتی در این خانه وجود ندارد!", ShadowToast.getTextOfLatestToast());
        box(boxes, 3).performClick();
        assertEquals("لغات آماده مرور نیستند!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(boxes).getNextStartedActivity());
        for (int position : new int[]{1, 0}) {
            box(boxes, position).performClick();
            Intent review = shadowOf(boxes).getNextStartedActivity();
            assertEquals(EnglishLearningActivity.class.getName(), review.getComponent().getClassName());
            assertEquals(10, review.getIntExtra("year", 0));
            assertEquals(1, review.getIntExtra("unit", 0));
            assertEquals(position, review.getIntExtra("position", -1));
        }
    }

    @Test
    public void dueBoxOpensTheReviewScreenOfItsSubject() {
        // Each pair of subject and table, with one due card in box 2, must open its own review
        // screen; the two arrays are matched by index.
        String[][] subjects = {{"farsi", "g_5"}, {"arabic", "g_1"}, {"arabic", "g_2"}, {"arabic", "g_3"}, {"arabic", "g_4"}};
        Class<?>[] screens = {FarsiLearningActivity.class, ArabicAntonymLearningActivity.class,
                ArabicLineLearningActivity.class, ArabicPluralLearningActivity.class, ArabicSynonymLearningActivity.class};
        for (int s = 0; s < subjects.length; s++) {
            // hour - 48 + 48 = hour, so the card is due; every pair can use id 1 since each writes
            // a different table.
            card(subjects[s][1], 1, 11, 1, 2, hour - 48, 48);
            BoxActivity boxes = Robolectric.buildActivity(BoxActivity.class, new Intent()
                    .putExtra("group_name", subjects[s][0]).putExtra("sub_group", subjects[s][1])).setup().get();
            idle();
            box(boxes, 2).performClick();
            assertEquals(screens[s].getName(), shadowOf(boxes).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void confirmedResetPutsTheGroupsCardsBackInBoxZero() {
        // Reset scope: year 10 lesson 1 hits only card 1, year 10 then also hits card 2 in lesson
        // 2, and no filter hits card 3 of year 11 too. The g_1 card shares year and lesson yet
        // survives all three, since only the g_4 table is reset. A reset card keeps its date and
        // gets box_num 0 and review_date 0.
        card("g_4", 1, 10, 1, 3, hour - 96, 96);
        card("g_4", 2, 10, 2, 2, hour - 48, 48);
        card("g_4", 3, 11, 1, 5, hour - 10, 384);
        card("g_1", 1, 10, 1, 4, hour - 10, 192);
        BoxActivity unit = reset(new Intent().putExtra("year", 10).putExtra("unit", 1));
        assertArrayEquals(new long[]{0, hour - 96, 0}, AppHost.row("g_4", 1));
        assertArrayEquals(new long[]{2, hour - 48, 48}, AppHost.row("g_4", 2));
        assertEquals("کارت ها:  1", text(box(unit, 0), R.id.tv_cards_num));
        assertEquals("کارت ها:  0", text(box(unit, 3), R.id.tv_cards_num));

        BoxActivity year = reset(new Intent().putExtra("year", 10));
        assertArrayEquals(new long[]{0, hour - 48, 0}, AppHost.row("g_4", 2));
        assertArrayEquals(new long[]{5, hour - 10, 384}, AppHost.row("g_4", 3));
        assertEquals("کارت ها:  2", text(box(year, 0), R.id.tv_cards_num));

        reset(new Intent());
        assertArrayEquals(new long[]{0, hour - 10, 0}, AppHost.row("g_4", 3));
        assertArrayEquals(new long[]{4, hour - 10, 192}, AppHost.row("g_1", 1));
    }

    /** Opens the Arabic synonym boxes with the filter extras and confirms the menu's reset. */
    private BoxActivity reset(Intent filter) {
        BoxActivity boxes = Robolectric.buildActivity(BoxActivity.class,
                filter.putExtra("group_name", "arabic").putExtra("sub_group", "g_4")).setup().get();
        idle();
        boxes.optionsButton.performClick();
        // The options button opens a popup whose content is a ListView; item 0 is the reset entry,
        // which asks for confirmation in an AlertDialog.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the screen's work after the confirmation finish before the caller reads rows
        // or counts.
        idle();
        return boxes;
    }

    private static View box(BoxActivity boxes, int position) {
        return boxes.recyclerView.getChildAt(position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The id is set explicitly, and date and review_date are hours since the epoch, matching
     * AppHost.hour().
     */
    private static void card(String table, int id, int year, int lesson, int box, long date, long reviewDate) {
        AppHost.sql("insert into " + table + " (id, year, lesson, box_num, date, review_date) values (?, ?, ?, ?, ?, ?)",
                id, year, lesson, box, date, reviewDate);
    }
}
