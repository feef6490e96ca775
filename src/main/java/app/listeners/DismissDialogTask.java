/*
 * A Runnable that dismisses the given dialog when run; it is posted with a delay so the dialog
 * closes on its own.
 */
package app.listeners;

import com.jallerex.konkoorbox.views.activities.WelcomeActivity;

import androidx.appcompat.app.AlertDialog;

public class DismissDialogTask implements Runnable {

    public final AlertDialog dialog;

    public DismissDialogTask(WelcomeActivity activity, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismiss();
    }
}
