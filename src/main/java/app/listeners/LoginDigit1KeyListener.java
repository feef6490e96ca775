/*
 * Key listener on the first login digit field. On any key other than delete, once the activity's
 * digit1Filled flag is 1, it moves focus to the second digit field.
 */
package app.listeners;

import android.view.KeyEvent;
import android.view.View;

import com.jallerex.konkoorbox.views.activities.LoginActivity;

public class LoginDigit1KeyListener implements View.OnKeyListener {
    public final LoginActivity activity;

    public LoginDigit1KeyListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_DEL) {
            if (activity.digit1Filled == 1) {
                activity.etDigit2.requestFocus();
            }
        }
        // False leaves the key to the field's normal handling, so the typed character or delete
        // still applies.
        return false;
    }
}
