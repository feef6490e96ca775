/*
 * Key listener on the third login digit field. A non-delete key moves focus to the fourth field
 * once digit3Filled is 1. Delete returns focus to the second field when digit3Filled is 0, so the
 * four fields behave like one code entry.
 */
package app.listeners;

import android.view.KeyEvent;
import android.view.View;

import com.jallerex.konkoorbox.views.activities.LoginActivity;

public class LoginDigit3KeyListener implements View.OnKeyListener {
    public final LoginActivity activity;

    public LoginDigit3KeyListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_DEL) {
            if (activity.digit3Filled == 1) {
                activity.etDigit4.requestFocus();
            }
        } else {
            if (activity.digit3Filled == 0) {
                activity.etDigit2.requestFocus();
            }
        }
        // Returns false so the EditText still processes the key normally.
        return false;
    }
}
