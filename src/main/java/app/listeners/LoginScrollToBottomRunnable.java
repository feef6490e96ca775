/*
 * Runnable that scrolls the login scrollView to its bottom, then focuses the first digit field 100
 * ms later. It runs 500 ms after LoginDigitClickListener's click, so focus lands about 600 ms
 * after the click.
 */
package app.listeners;

import android.os.Handler;

import com.jallerex.konkoorbox.views.activities.LoginActivity;

public class LoginScrollToBottomRunnable implements Runnable {
    public final LoginActivity activity;

    public LoginScrollToBottomRunnable(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.scrollView.scrollTo(0, activity.scrollView.getBottom());
        // The focus step is delayed again so it runs after the scroll has been applied.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.etDigit1.requestFocus();
            }
        }, 100);
    }
}
