/*
 * Runnable that scrolls the login activity's scrollView fully to its bottom.
 */
package app.listeners;

import android.view.View;

import com.jallerex.konkoorbox.views.activities.LoginActivity;

public class LoginScrollRunnable implements Runnable {
    public final LoginActivity activity;

    public LoginScrollRunnable(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.scrollView.fullScroll(View.FOCUS_DOWN);
    }
}
