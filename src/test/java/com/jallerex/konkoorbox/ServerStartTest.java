/*
 * Checks what MainActivity does with StandInServer's answers at start. These are an update dialog
 * with release notes and a store button, a server message that keeps returning until its close
 * button is tapped, and a one-off device report. Dialogs are told apart by the view ids they
 * contain. Robolectric's list of shown dialogs grows across launches within one test, so launch()
 * waits for a running total of update dialogs.
 */
package com.jallerex.konkoorbox;

import static com.jallerex.konkoorbox.AppHost.await;
import static com.jallerex.konkoorbox.AppHost.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.widget.TextView;

import com.jallerex.konkoorbox.views.activities.MainActivity;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ServerStartTest {

    @Before
    public void install() throws Exception {
        AppHost.install();
        StandInServer.start();
    }

    /** The shown dialogs that hold a view with this id. */
    private static List<Dialog> dialogsWith(int id) {
        // The list keeps the order in which dialogs were shown, so the latest launch's dialog
        // comes last.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(id) != null).collect(Collectors.toList());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Launches the app and waits until the update check's answer is on screen. */
    private static MainActivity launch(int updateDialogs) throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // updateDialogs counts every launch so far in the test: 1 after the first, 2 after the
        // second.
        await(() -> dialogsWith(R.id.btn_update).size() == updateDialogs);
        return main;
    }

    @Test
    public void newerVersionShowsItsNotesAndTheButtonOpensTheStorePage() throws Exception {
        MainActivity main = launch(1);
        Dialog update = dialogsWith(R.id.btn_update).get(0);
        assertEquals("تغییرات نسخه 1.2", text(update, R.id.tv_message_2));
        assertEquals("جعبه‌ها سریع‌تر باز می‌شوند.\n", text(update, R.id.tv_message_3));

        update.findViewById(R.id.btn_update).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.jallerex.konkoorbox", store.getDataString());
    }

    @Test
    public void serverMessageShowsUntilClosedOncePerId() throws Exception {
        launch(1);
        await(() -> dialogsWith(R.id.btn_close).size() == 1);
        List<Dialog> messages = dialogsWith(R.id.btn_close);
        assertEquals("خوش آمدید", text(messages.get(0), R.id.tv_message_title));
        assertEquals("این پیام از سرور جایگزین می‌آید.", text(messages.get(0), R.id.tv_message_body));
        // The id is stored only on close, so merely showing the message leaves the default of -1.
        assertEquals(-1, prefs().getInt("message_id", -1));

        launch(2);
        await(() -> dialogsWith(R.id.btn_close).size() == 2);
        // Closes the second launch's copy, after which its message id 1 is stored.
        dialogsWith(R.id.btn_close).get(1).findViewById(R.id.btn_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, prefs().getInt("message_id", -1));

        launch(3);
        // Lets the third launch finish its work; the close-dialog count staying at 2 shows that
        // the stored id keeps the message from returning.
        AppHost.settle(1000);
        assertEquals(2, dialogsWith(R.id.btn_close).size());
    }

    @Test
    public void firstStartReportsTheDeviceOnce() throws Exception {
        // Keeps a handle on the server so its recorded device reports can be read.
        StandInServer server = StandInServer.start();
        launch(1);
        await(() -> prefs().getBoolean("show", false));
        List<String> reports = server.deviceReports();
        // The newest report starts with manufacturer, product, model and SDK level, joined by |.
        assertTrue(reports.get(reports.size() - 1).startsWith(
                Build.MANUFACTURER + "|" + Build.PRODUCT + "|" + Build.MODEL + "|" + Build.VERSION.SDK_INT + "|"));

        prefs().edit().putBoolean("first_entry", true).commit(); // the first start stopped before its end
        launch(2);
        AppHost.settle(1000);
        assertFalse(prefs().getBoolean("first_entry", true));
        // Even with first_entry set back to true, the second launch clears it without sending
        // another report.
        assertEquals(reports.size(), server.deviceReports().size());
    }
}
