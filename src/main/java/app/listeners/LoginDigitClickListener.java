package app.listeners;

import android.os.Handler;
import android.view.View;

import com.jallerex.konkoorbox.views.activities.LoginActivity;

/**
 * Click handler of the first digit field. The scroll and focus step runs 500 ms after the click,
 * not during it.
 */
public class LoginDigitClickListener implements View.OnClickListener {
    public final LoginActivity activity;

    public LoginDigitClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new Handler().postDelayed(new LoginScrollToBottomRunnable(activity), 500);
    }
}
