package app.listeners;

import android.os.Handler;
import android.view.View;

import com.jallerex.konkoorbox.views.activities.LoginActivity;

/**
 * Login button handler. The scroll and focus step runs 500 ms after the click, not during it.
 */
public class LoginButtonClickListener implements View.OnClickListener {
    public final LoginActivity activity;

    public LoginButtonClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new Handler().postDelayed(new LoginScrollToBottomRunnable(activity), 500);
    }
}
