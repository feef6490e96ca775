/*
 * Exercises review sessions end to end. card() writes rows for year 10, lesson 1 into a subject
 * table, and open() taps a box in BoxActivity and starts whichever review screen it launches. The
 * tests then tap the card views and check both the screen and the stored row via AppHost.row, read
 * as box, date and review_date. session() runs one script for each subject and card layout. The
 * other tests cover answers refused before the meaning is shown, the speed and cards-count
 * settings, the order of cards answered wrong, and audio playback.
 */
package com.jallerex.konkoorbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallerex.konkoorbox.views.activities.BoxActivity;
import com.jallerex.konkoorbox.views.activities.EnglishLearningActivity;
import com.jallerex.konkoorbox.views.activities.MainActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The h2000dp qualifier below gives a tall screen, so the box list lays out a row at every index
 * open() taps, up to 13.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ReviewTest {
    private static final String PROMPT = "مشاهده پاسخ";
    private static final String REVEAL_FIRST = "ابتدا معنی کارت را مشاهده کنید!";
    /**
     * Current hour from AppHost.hour(), set in launch(); a card is due when date + review_date
     * reaches it.
     */
    private long hour;

    @Before
    public void launch() {
        AppHost.install();
        Robolectric.buildActivity(MainActivity.class).setup();
        hour = AppHost.hour();
    }

    @Test
    public void englishReviewSession() throws Exception {
        session("english", null, "g_6", "x1");
    }

    @Test
    public void farsiReviewSession() throws Exception {
        session("farsi", null, "g_5", "x1");
    }

    @Test
    public void arabicAntonymReviewSession() throws Exception {
        session("arabic", "g_1", "g_1", "y1\n\nمتضاد:  x1  =  z1");
    }

    @Test
    public void arabicLineReviewSession() throws Exception {
        session("arabic", "g_2", "g_2", "x1");
    }

    @Test
    public void arabicPluralReviewSession() throws Exception {
        session("arabic", "g_3", "g_3", "جمع مکسر:  x1\n\ny1");
    }

    @Test
    public void arabicSynonymReviewSession() throws Exception {
        session("arabic", "g_4", "g_4", "مترادف:  x1\n\ny1");
    }

    @Test
    public void answersWaitForTheMeaningAndBoxThirteenHasNoMenu() throws Exception {
        // Both cards are due now: hour - 48 + 48 and hour - 98304 + 98304.
        card("g_6", 1, 2, hour - 48, 48, "w1", "x1");
        card("g_6", 2, 13, hour - 98304, 98304, "w2", "x2");
        Activity first = open("english", null, 2);
        click(first, R.id.btn_correct);
        assertEquals(REVEAL_FIRST, ShadowToast.getTextOfLatestToast());
        // Cleared so that the next assertion can only pass if the wrong button raised its own
        // toast.
        ShadowToast.reset();
        click(first, R.id.btn_wrong);
        assertEquals(REVEAL_FIRST, ShadowToast.getTextOfLatestToast());
        // The refused answers left card 1's row exactly as it was inserted.
        assertArrayEquals(new long[]{2, hour - 48, 48}, AppHost.row("g_6", 1));

        Activity last = open("english", null, 13);
        assertEquals("w2", text(last, R.id.tv_card_word));
        click(last, R.id.card_options);
        // Tapping the options view on a box 13 card opens no popup window at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void speedDividesIntervalAndCardsCountCapsSession() throws Exception {
        // commit() writes synchronously, so BoxActivity and the review screen read these values
        // when they start.
        AppHost.prefs().edit()
                .putInt("review_speed_english", 2).putInt("cards_count", 2).commit();
        for (int id = 1; id <= 3; id++) {
            // Three cards are due now in box 3, while cards_count 2 lets only two into the
            // session.
            card("g_6", id, 3, hour - 192, 192, "w" + id, "x" + id);
        }
        Activity screen = open("english", null, 3);
        answer(screen, R.id.btn_correct);
        idle(600);
        // After one of the two capped cards the bar reads 5000, the same value session() sees
        // after the first of its two cards.
        assertEquals(5000, ((ProgressBar) screen.findViewById(R.id.progress)).getProgress());
        answer(screen, R.id.btn_correct);
        idle(600);
        assertTrue(screen.isFinishing());
        // Card 2 moves into box 4 with a review_date of 96 at speed 2; the cap kept card 3 out of
        // the session, so its row is untouched.
        assertArrayEquals(new long[]{4, hour, 96}, AppHost.row("g_6", 2));
        assertArrayEquals(new long[]{3, hour - 192, 192}, AppHost.row("g_6", 3));
    }

    @Test
    public void wrongCardsComeRoundAndIndexWrapsAfterRemovingTheLast() throws Exception {
        card("g_6", 1, 1, hour - 48, 48, "w1", "x1");
        card("g_6", 2, 1, hour - 48, 48, "w2", "x2");
        Activity screen = open("english", null, 1);
        // Trace with the list [w1, w2] at index 0: wrong moves to index 1 (w2), wrong wraps to 0
        // (w1), and wrong moves to 1 (w2). Correct then removes w2, leaving index 1 past the end,
        // so it wraps to 0 and w1 shows again.
        answer(screen, R.id.btn_wrong);
        assertEquals("w2", text(screen, R.id.tv_card_word));
        answer(screen, R.id.btn_wrong);
        assertEquals("w1", text(screen, R.id.tv_card_word));
        answer(screen, R.id.btn_wrong);
        answer(screen, R.id.btn_correct);
        assertEquals("w1", text(screen, R.id.tv_card_word));
        // The card answered right goes from box 1 to box 2, dated this hour.
        assertArrayEquals(new long[]{2, hour, 48}, AppHost.row("g_6", 2));
        idle(600);
        // w1 is still queued after its three wrong answers, so the session stays open.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void audioPlaysTheCardsUnzippedFileOrToastsWhenMissing() throws Exception {
        card("g_6", 7, 1, hour - 48, 48, "w7", "x7");
        card("g_6", 8, 1, hour - 48, 48, "w8", "x8");
        // Audio files live in this folder, each named by the SHA-256 hex of konkoor_<id>_us.mp3 as
        // built by sha256Hex().
        File folder = new File(AppHost.DATA + "/files/database");
        assertTrue(folder.isDirectory());
        String present = new File(folder, sha256Hex("konkoor_7_us.mp3")).getPath();
        String missing = new File(folder, sha256Hex("konkoor_8_us.mp3")).getPath();
        Files.write(new File(present).toPath(), new byte[]{1, 2, 3});
        // Registers the written file with ShadowMediaPlayer as 1000 ms of playable media; the
        // other path throws FileNotFoundException when it is set as a data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(present), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addException(DataSource.toDataSource(missing), new FileNotFoundException(missing));

        EnglishLearningActivity screen = (EnglishLearningActivity) open("english", null, 1);
        click(screen, R.id.btn_audio);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(screen.mp).getState());
        assertNull(ShadowToast.getLatestToast());
        // Answering moves the screen on to card 8, whose file was never written.
        answer(screen, R.id.btn_correct);
        click(screen, R.id.btn_audio);
        // The toast shows the exception's toString(): the class name, then the message.
        assertEquals("java.io.FileNotFoundException: " + missing, ShadowToast.getTextOfLatestToast());
    }

    /** Cards 1 and 2 due in box 2, card 3 not yet: reveal, right, wrong, move to box 13, end, reopen. */
    private void session(String group, String sub, String table, String meaning) throws Exception {
        String[] columns = {"w", "x", "y", "z"};
        // Number of text columns per table: g_1 has four, g_3 and g_4 three, and all others two.
        // Card n gets the texts wn, xn and so on; for example, card 2 in g_3 gets w2, x2 and y2.
        int texts = table.equals("g_1") ? 4 : table.equals("g_3") || table.equals("g_4") ? 3 : 2;
        for (int id = 1; id <= 3; id++) {
            String[] m = new String[texts];
            for (int i = 0; i < texts; i++) {
                m[i] = columns[i] + id;
            }
            // Cards 1 and 2 come due at hour - 96 + 96 = hour; card 3 is not due until hour + 96.
            card(table, id, 2, id == 3 ? hour : hour - 96, 96, m);
        }
        Activity screen = open(group, sub, 2);
        assertEquals("w1", text(screen, R.id.tv_card_word));
        assertEquals(PROMPT, text(screen, R.id.tv_card_fa_meaning));
        click(screen, R.id.tv_card_fa_meaning);
        assertEquals(meaning, text(screen, R.id.tv_card_fa_meaning));

        click(screen, R.id.btn_correct);
        // A right answer moves the card from box 2 to box 3, sets its date to this hour and stores
        // a review_date of 96.
        assertArrayEquals(new long[]{3, hour, 96}, AppHost.row(table, 1));
        assertEquals("w2", text(screen, R.id.tv_card_word));
        assertEquals(PROMPT, text(screen, R.id.tv_card_fa_meaning));
        idle(600);
        assertEquals(5000, ((ProgressBar) screen.findViewById(R.id.progress)).getProgress());

        answer(screen, R.id.btn_wrong);
        // A wrong answer resets box, date and review_date to 0, and the card stays on screen as
        // the only one left.
        assertArrayEquals(new long[]{0, 0, 0}, AppHost.row(table, 2));
        assertEquals("w2", text(screen, R.id.tv_card_word));

        click(screen, R.id.card_options);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) menu.getContentView()).performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The first menu item and its confirmation move card 2 to box 13 with date 0 and
        // review_date 1000000; with no card left, the screen finishes.
        idle(600);
        assertArrayEquals(new long[]{13, 0, 1000000}, AppHost.row(table, 2));
        assertTrue(screen.isFinishing());
        // Card 3 was never due and keeps its inserted row.
        assertArrayEquals(new long[]{2, hour, 96}, AppHost.row(table, 3));
        // Opened again with the same intent, as after a rotation, the box has no due card left.
        assertTrue(Robolectric.buildActivity(screen.getClass(), screen.getIntent()).setup().get().isFinishing());
    }

    /** Opens the box screen as YearActivity does for year 10 and taps the box, as a user would. */
    private Activity open(String group, String sub, int box) throws Exception {
        // sub_group is null for English and Farsi and names the g_ table for the Arabic layouts.
        Intent boxes = new Intent(RuntimeEnvironment.getApplication(), BoxActivity.class)
                .putExtra("group_name", group).putExtra("sub_group", sub).putExtra("year", 10);
        BoxActivity list = Robolectric.buildActivity(BoxActivity.class, boxes).setup().get();
        // The child at index box opens that box, which the tall screen set in @Config makes
        // available.
        list.recyclerView.getChildAt(box).performClick();
        Intent review = shadowOf(list).getNextStartedActivity();
        // Builds whatever review activity the box list asked for, with its own intent, so each
        // subject's screen class is the one tested.
        return Robolectric.buildActivity(Class.forName(review.getComponent().getClassName()).asSubclass(Activity.class), review)
                .setup().get();
    }

    private static void answer(Activity screen, int button) {
        // The answer buttons refuse until the meaning has been shown, so the meaning is tapped
        // first.
        click(screen, R.id.tv_card_fa_meaning);
        click(screen, button);
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void idle(long millis) {
        // Advances the paused main looper's clock, running any delayed work that falls due within
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void card(String table, int id, int box, long date, long reviewDate, String... m) {
        // For two texts the statement becomes insert into t (id, year, lesson, box_num, date,
        // review_date, m1, m2) values (?, 10, 1, ?, ?, ?, ?, ?), bound to id, box, date,
        // reviewDate, m1 and m2.
        StringBuilder columns = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (int i = 1; i <= m.length; i++) {
            columns.append(", m").append(i);
            marks.append(", ?");
        }
        Object[] values = new Object[4 + m.length];
        values[0] = id;
        values[1] = box;
        values[2] = date;
        values[3] = reviewDate;
        System.arraycopy(m, 0, values, 4, m.length);
        AppHost.sql("insert into " + table + " (id, year, lesson, box_num, date, review_date" + columns
                + ") values (?, 10, 1, ?, ?, ?" + marks + ")", values);
    }

    private static String sha256Hex(String name) throws Exception {
        StringBuilder hex = new StringBuilder();
        // Each digest byte becomes two lower-case hex digits, so the result is 64 characters long.
        for (byte b : MessageDigest.getInstance("SHA-256").digest(name.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
