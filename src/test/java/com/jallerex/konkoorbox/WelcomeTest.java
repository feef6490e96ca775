/*
 * Robolectric tests of the welcome screen's invite code entry. A blank code closes the screen at
 * once, an unknown code marks the input with an error, and another user's code adds 1000 credit.
 * The credit appears in a dialog and then on the invited user's profile tab.
 */
package com.jallerex.konkoorbox;

import static com.jallerex.konkoorbox.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.account.ui.ProfileFragment;

import com.jallerex.konkoorbox.views.activities.LoginActivity;
import com.jallerex.konkoorbox.views.activities.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    @Before
    public void install() throws Exception {
        AppHost.install();
        StandInServer.start();
    }

    @Test
    public void blankCodeJustCloses() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Whitespace-only input counts as blank, and the screen finishes synchronously with no
        // server call awaited.
        welcome.codeInput.setText("  ");
        welcome.nextButton.performClick();
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void badCodeIsMarkedAndAnotherUsersCodeAddsCredit() throws Exception {
        shadowOf(LoginTest.logIn("9120000031")).getNextStartedActivity();
        ProfileFragment inviter = ProfileTabTest.openProfileTab();
        await(() -> inviter.codeText.length() > 0);
        String code = inviter.codeText.getText().toString();

        LoginActivity login = LoginTest.logIn("9120000032");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // No user's invite code matches this number, so the server rejects it and the screen shows
        // the error on the input instead of closing.
        welcome.codeInput.setText("99999");
        welcome.nextButton.performClick();
        await(() -> welcome.codeInput.getError() != null);
        assertEquals("کد دعوت معتبر نیست!", welcome.codeInput.getError().toString());

        welcome.codeInput.setText(" " + code + " ");
        welcome.nextButton.performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("1000 تومان"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(welcome.isFinishing());

        // The second login's token is the current one, so this profile is the invited user's, and
        // its credit must read 1000.
        ProfileFragment invited = ProfileTabTest.openProfileTab();
        await(() -> invited.creditText.getText().toString().equals("اعتبار حساب:  1000 تومان"));
    }
}
