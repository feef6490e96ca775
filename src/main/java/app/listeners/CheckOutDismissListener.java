/*
 * Closes the checkout activity whenever its dialog is dismissed, by any route, and applies a
 * fade-out exit.
 */
package app.listeners;

import android.content.DialogInterface;

import com.jallerex.konkoorbox.R;
import com.jallerex.konkoorbox.views.activities.CheckOutActivity;

// go out of the activity after dialog dismisses
public class CheckOutDismissListener implements DialogInterface.OnDismissListener {

    public final CheckOutActivity activity;

    public CheckOutDismissListener(CheckOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
        // Called right after finish, so the activity fades out instead of using the default exit
        // animation.
        activity.overridePendingTransition(R.anim.none, R.anim.fade_out);
    }
}
