/*
 * Key listener on the second login digit field. A non-delete key moves focus forward to the third
 * field once digit2Filled is 1. Delete moves focus back to the first field when digit2Filled is 0,
 * so backspacing through an empty field reaches the previous digit.
 */
package app.listeners;

import android.view.KeyEvent;
import android.view.View;

import com.jallerex.konkoorbox.views.activities.LoginActivity;

public class LoginDigit2KeyListener implements View.OnKeyListener {
    public final LoginActivity activity;

    public LoginDigit2KeyListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_DEL) {
            if (activity.digit2Filled == 1) {
                activity.etDigit3.requestFocus();
            }
        } else {
            if (activity.digit2Filled == 0) {
                activity.etDigit1.requestFocus();
            }
        }
        // The event is never consumed, so the field still receives the key itself.
        return false;
    }
}
