/*
 * Button handler for the welcome dialog: it dismisses the dialog, finishes the activity and
 * applies the fade-out transition.
 */
package app.listeners;

import android.content.DialogInterface;

import com.jallerex.konkoorbox.R;
import com.jallerex.konkoorbox.views.activities.WelcomeActivity;

public class WelcomeExitClickListener implements DialogInterface.OnClickListener {

    public final WelcomeActivity activity;

    public WelcomeExitClickListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismiss runs first so the dialog is closed before the activity goes away.
        dialog.dismiss();
        activity.finish();
        activity.overridePendingTransition(R.anim.none, R.anim.fade_out);
    }
}
