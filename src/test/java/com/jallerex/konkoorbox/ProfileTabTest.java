/*
 * Drives the Profile tab of MainActivity under Robolectric, with AppHost installed and
 * StandInServer started before each test. One test logs in and seeds cached profile values in
 * shared preferences. It then checks that those values show at once and are replaced by the
 * server's answer, shares the invitation code and logs out through the confirm dialog. The other
 * test checks that a token the server rejects leaves the cached values in place. Both reach the
 * fragment through openProfileTab().
 */
package com.jallerex.konkoorbox;

import static com.jallerex.konkoorbox.AppHost.await;
import static com.jallerex.konkoorbox.AppHost.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.account.ui.ProfileFragment;

import com.jallerex.konkoorbox.views.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileTabTest {

    @Before
    public void install() throws Exception {
        AppHost.install();
        StandInServer.start();
    }

    /** Launches the app and taps the Profile tab of the bottom bar. */
    static ProfileFragment openProfileTab() {
        // setup() runs the activity through create, start and resume, so the bottom bar exists
        // before its Profile item is tapped.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.navigationBar.findViewById(R.id.profile).performClick();
        main.getSupportFragmentManager().executePendingTransactions(); // the server's answer waits in the queue
        // Once the pending transactions have run, currentFragment is the fragment the tap put on
        // screen; the cast fails if it is not a ProfileFragment.
        return (ProfileFragment) main.currentFragment;
    }

    @Test
    public void loggedInShowsCachedThenServerProfileAndLogoutClearsSession() throws Exception {
        shadowOf(LoginTest.logIn("9120000021")).getNextStartedActivity();
        // These cached values differ from what the server sends, so the wait below can tell the
        // two apart: 1999 and 700 show first, then the server's code and a credit of 0.
        prefs().edit().putString("invitation_code", "1999").putString("credit", "700").putBoolean("pro2", true).apply();

        ProfileFragment profile = openProfileTab();
        assertEquals(View.VISIBLE, profile.profileLayout.getVisibility());
        assertEquals(View.GONE, profile.loginSignupLayout.getVisibility());
        assertEquals("1999", profile.codeText.getText().toString());
        assertEquals("اعتبار حساب:  700 تومان", profile.creditText.getText().toString());
        // Returns once the displayed code is no longer the cached 1999, that is, once the server's
        // profile has been applied to the views.
        await(() -> !profile.codeText.getText().toString().equals("1999"));
        assertEquals("اعتبار حساب:  0 تومان", profile.creditText.getText().toString());
        String code = prefs().getString("invitation_code", "");
        assertEquals(code, profile.codeText.getText().toString());
        assertTrue(Integer.parseInt(code) > 1000);
        assertEquals("0", prefs().getString("credit", ""));

        profile.shareButton.performClick();
        Intent chooser = shadowOf(profile.getActivity()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("کد دعوت:  " + code + "\n"));

        profile.exitButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Each default is the opposite of the expected value, so an assertion passes only if the
        // key was really written: logged_in and pro2 default to true, and user_name and
        // invitation_code default to null where an empty string is expected.
        assertFalse(prefs().getBoolean("logged_in", true));
        assertFalse(prefs().contains("token"));
        assertEquals("", prefs().getString("user_name", null));
        assertEquals("", prefs().getString("invitation_code", null));
        assertFalse(prefs().getBoolean("pro2", true));
        assertEquals(View.VISIBLE, profile.loginSignupLayout.getVisibility());
        assertEquals(View.GONE, profile.profileLayout.getVisibility());
        assertEquals(View.GONE, profile.codeLayout.getVisibility());
    }

    @Test
    public void unknownTokenKeepsTheCachedProfile() throws Exception {
        // A logged-in session whose token the server does not know; the toast awaited below is the
        // app's reaction to that answer.
        prefs().edit().putBoolean("logged_in", true).putString("token", "expired")
                .putString("invitation_code", "1999").putString("credit", "700").apply();
        ProfileFragment profile = openProfileTab();
        await(() -> "نام کاربری یافت نشد.".equals(ShadowToast.getTextOfLatestToast()));
        // The cached code and the stored credit of 700 survive the failed request.
        assertEquals("1999", profile.codeText.getText().toString());
        assertEquals("700", prefs().getString("credit", ""));
    }
}
