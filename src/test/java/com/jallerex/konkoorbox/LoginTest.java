/*
 * Drives LoginActivity against StandInServer in two steps. requestCode types a name and clicks the
 * button, then submitCode fills the four digit fields and clicks again, and both wait until
 * requestInFlight clears. The server's codeFor returns the code it issued for the user name it
 * received, so tests can submit the right code or a wrong one. The tests check the visible state
 * of the code step, error texts, the prefs written on success, where the screen goes next, and the
 * per-day resend limit.
 */
package com.jallerex.konkoorbox;

import static com.jallerex.konkoorbox.AppHost.await;
import static com.jallerex.konkoorbox.AppHost.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.jallerex.konkoorbox.views.activities.LoginActivity;
import com.jallerex.konkoorbox.views.activities.MainActivity;
import com.jallerex.konkoorbox.views.activities.WelcomeActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void install() throws Exception {
        AppHost.install();
        // Later calls to StandInServer.start() are used to reach the server for codeFor.
        StandInServer.start();
    }

    /** Asks for a code for the typed name and waits for the answer. */
    static void requestCode(LoginActivity login, String typed) throws InterruptedException {
        login.etEmailPhone.setText(typed);
        login.btnLogin.performClick();
        // The click starts a request; await polls until requestInFlight drops, so assertions see
        // the screen after the server's answer.
        await(() -> !login.requestInFlight);
    }

    static void submitCode(LoginActivity login, String code) throws InterruptedException {
        // The code must have at least four characters, otherwise substring throws; each field
        // receives one digit.
        login.etDigit1.setText(code.substring(0, 1));
        login.etDigit2.setText(code.substring(1, 2));
        login.etDigit3.setText(code.substring(2, 3));
        login.etDigit4.setText(code.substring(3, 4));
        login.btnLogin.performClick();
        await(() -> !login.requestInFlight);
    }

    /** Logs a user in through the login screen; returns the screen after the server's answer. */
    static LoginActivity logIn(String user) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        requestCode(login, user);
        // The code is looked up under the name exactly as typed, which fits names the screen sends
        // unchanged, such as the email used below.
        submitCode(login, StandInServer.start().codeFor(user));
        assertTrue(login.isFinishing());
        return login;
    }

    @Test
    public void newUserLogsInFromProfileTabAndGoesToWelcome() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.navigationBar.findViewById(R.id.profile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btn_login).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();

        requestCode(login, "09120000001");
        assertEquals(View.VISIBLE, login.codeLayout.getVisibility());
        assertEquals(View.VISIBLE, login.tvTimer.getVisibility());
        // Accepts 2:00 or 1:50 to 1:59, leaving room for the clock to tick before the read.
        assertTrue(login.tvTimer.getText().toString().matches("2:00|1:5\\d"));
        assertFalse(login.etEmailPhone.isEnabled());
        assertEquals("ثبت", login.btnLogin.getText().toString());
        // The typed 09120000001 is looked up as 9120000001, so the leading zero is dropped before
        // sending; the same form is stored as user_name below.
        String code = StandInServer.start().codeFor("9120000001");
        assertNotNull(code);

        // Adding one modulo 10000 and padding to four digits always gives a different code, e.g.
        // 0042 becomes 0043 and 9999 becomes 0000.
        submitCode(login, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        assertEquals("کد فعال سازی معتبر نیست.", login.tvError.getText().toString());
        assertFalse(prefs().getBoolean("logged_in", false));

        submitCode(login, code);
        assertTrue(prefs().getBoolean("logged_in", false));
        assertEquals(101, prefs().getString("token", "").length());
        assertEquals("9120000001", prefs().getString("user_name", ""));
        assertEquals(WelcomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void knownUserJustClosesTheScreen() throws Exception {
        LoginActivity first = logIn("old.user@mail.example");
        assertEquals(WelcomeActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        // The same user logging in a second time starts no activity, while the first login started
        // WelcomeActivity.
        LoginActivity again = logIn("old.user@mail.example");
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals("old.user@mail.example", prefs().getString("user_name", ""));
    }

    @Test
    public void inputIsCheckedPrefixesAreStrippedAndDigitFieldsMoveFocus() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.btnLogin.performClick();
        assertEquals("این فیلد الزامی است!", login.etEmailPhone.getError().toString());
        login.etEmailPhone.setText("0812345678");
        // Each bad input sets its own error on the field and sends nothing, shown by
        // requestInFlight staying false.
        login.btnLogin.performClick();
        assertEquals("شماره معتبر نمی باشد.", login.etEmailPhone.getError().toString());
        login.etEmailPhone.setText("name@mail");
        login.btnLogin.performClick();
        assertEquals("ایمیل معتبر نمی باشد.", login.etEmailPhone.getError().toString());
        assertFalse(login.requestInFlight);

        // The server records this request as 9120000002, so the leading 98 is stripped as well.
        requestCode(login, "989120000002");
        assertNotNull(StandInServer.start().codeFor("9120000002"));
        // Typing a digit moves focus forward, and DEL in the next field moves it back.
        login.etDigit1.setText("1");
        assertTrue(login.etDigit2.isFocused());
        login.etDigit2.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertTrue(login.etDigit1.isFocused());
        // With only one digit filled in, the submit is refused locally with an error and no
        // request.
        login.btnLogin.performClick();
        assertFalse(login.requestInFlight);
        assertEquals("کد فعال سازی را وارد کنید.", login.tvError.getText().toString());
    }

    @Test
    public void secondRequestWithinTheWindowKeepsThePendingCode() throws Exception {
        // One screen requests a code, then a fresh screen asks again for the same name while that
        // code is pending. The server keeps the first code, and the second screen still shows the
        // code step with no error.
        requestCode(Robolectric.buildActivity(LoginActivity.class).setup().get(), "9120000004");
        String code = StandInServer.start().codeFor("9120000004");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        requestCode(login, "9120000004");
        assertTrue(login.codeSent);
        assertEquals(View.VISIBLE, login.codeLayout.getVisibility());
        assertEquals(View.GONE, login.tvError.getVisibility());
        assertEquals(code, StandInServer.start().codeFor("9120000004"));
        submitCode(login, code);
        assertTrue(prefs().getBoolean("logged_in", false));
    }

    @Test
    public void expiredCodeReturnsToRequestAndSixthRequestOfTheDayHitsTheLimit() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        requestCode(login, "9120000003");
        // Moving the deadline to now stands in for waiting two minutes; idling one second lets the
        // timer tick notice the expiry.
        login.resendDeadline = System.currentTimeMillis(); // two minutes have passed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("0:00", login.tvTimer.getText().toString());
        assertFalse(login.codeSent);
        assertEquals(View.GONE, login.codeLayout.getVisibility());
        assertTrue(login.etEmailPhone.isEnabled());

        // The request above plus these four make five requests of the day. Each is expired at once
        // by setting the deadline to 0, so the screen goes back to the request step.
        for (int i = 0; i < 4; i++) {
            requestCode(login, "9120000003");
            assertTrue(login.codeSent);
            login.resendDeadline = 0;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // The sixth request of the day is refused and shows the limit error.
        requestCode(login, "9120000003");
        assertFalse(login.codeSent);
        assertEquals("حداکثر ظرفیت ارسال کد ۵ بار در روز می باشد.", login.tvError.getText().toString());
    }
}
