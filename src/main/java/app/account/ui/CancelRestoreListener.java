/*
 * Dismisses the restore confirmation dialog and does nothing more; the constructor discards its
 * fragment argument.
 */
package app.account.ui;

import android.content.DialogInterface;

public class CancelRestoreListener implements DialogInterface.OnClickListener {

    public CancelRestoreListener(HomeFragment homeFragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
