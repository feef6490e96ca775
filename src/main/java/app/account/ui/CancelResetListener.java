/*
 * No button of the reset dialog: it only dismisses the dialog, and the given fragment is ignored.
 */
package app.account.ui;

import android.content.DialogInterface;

public class CancelResetListener implements DialogInterface.OnClickListener {

    public CancelResetListener(HomeFragment homeFragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
