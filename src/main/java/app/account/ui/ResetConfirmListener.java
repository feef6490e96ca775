/*
 * On yes, calls resetBoxes on the fragment's database helper, then recomputes the ready counts so
 * the labels match, and closes the dialog.
 */
package app.account.ui;

import android.content.DialogInterface;

public class ResetConfirmListener implements DialogInterface.OnClickListener {

    public final HomeFragment home;

    public ResetConfirmListener(HomeFragment homeFragment) {
        home = homeFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        home.dbHelper.resetBoxes();
        home.updateReadyCounts();
        dialog.dismiss();
    }
}
