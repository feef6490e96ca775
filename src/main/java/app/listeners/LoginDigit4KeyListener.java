/*
 * Key listener on the last login digit field. It only handles delete, moving focus back to the
 * third field when digit4Filled is 0, since there is no field after it.
 */
package app.listeners;

import android.view.KeyEvent;
import android.view.View;

import com.jallerex.konkoorbox.views.activities.LoginActivity;

public class LoginDigit4KeyListener implements View.OnKeyListener {
    public final LoginActivity activity;

    public LoginDigit4KeyListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (activity.digit4Filled == 0) {
                activity.etDigit3.requestFocus();
            }
        }
        // The key is not consumed, so the field applies it as usual.
        return false;
    }
}
