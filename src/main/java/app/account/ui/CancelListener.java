/*
 * Negative-button handler for the logout confirmation dialog; it closes the dialog and changes no
 * stored state.
 */
package app.account.ui;

import android.content.DialogInterface;

public class CancelListener implements DialogInterface.OnClickListener {
    public CancelListener(ProfileFragment profileFragment) {

    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
