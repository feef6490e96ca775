/*
 * Carries out the four options-menu choices of HomeFragment by item id. Choice 11 flips night mode
 * and stores the new value in the konkoorbox preferences. Choices 12, 13 and 14 each open a yes/no
 * AlertDialog whose buttons hand off to the matching confirm or cancel listener. Those listeners
 * get the fragment so they can reach its context, database helper and counts.
 */
package app.account.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.PopupMenu;

public class HomeMenuListener implements PopupMenu.OnMenuItemClickListener {

    public final HomeFragment home;

    public HomeMenuListener(HomeFragment homeFragment) {
        home = homeFragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // Ids must match those added in HomeFragment.onClick; unmatched ids fall through and
        // nothing happens.
        switch (item.getItemId()) {
            //تغییر حالت صفحه
            case 11:
                SharedPreferences.Editor editor;
                // The stored flag, not the current UI mode, decides the direction: a stored true
                // switches to day and writes false, otherwise it switches to night and writes
                // true.
                if (home.context.getSharedPreferences("konkoorbox", Context.MODE_PRIVATE).getBoolean("night_mode", false)) {
                    // night mode off
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    editor = home.context.getSharedPreferences("konkoorbox", Context.MODE_PRIVATE).edit().putBoolean("night_mode", false);
                } else {
                    // night mode on
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    editor = home.context.getSharedPreferences("konkoorbox", Context.MODE_PRIVATE).edit().putBoolean("night_mode", true);
                }
                // apply writes the preference asynchronously; setDefaultNightMode has already
                // changed the mode, which recreates started activities.
                editor.apply();
                break;

            //بک آپ
            case 12:

                AlertDialog.Builder builder = new AlertDialog.Builder(home.context);
                // The dialog is created empty from the builder, then the message and buttons are
                // set on the AlertDialog itself before show.
                final AlertDialog alertDialog = builder.create();
                alertDialog.setMessage("آیا از گرفتن بکاپ اطمینان دارید؟");
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "بله", new BackupConfirmListener(home));
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "نه", new CancelBackupListener(home));
                alertDialog.show();
                break;

            //ریستور
            case 13:

                AlertDialog.Builder builder2 = new AlertDialog.Builder(home.context);
                final AlertDialog alertDialog2 = builder2.create();
                alertDialog2.setMessage("آیا از بازیابی بکاپ اطمینان دارید؟");
                alertDialog2.setButton(DialogInterface.BUTTON_POSITIVE, "بله", new RestoreConfirmListener(home));
                alertDialog2.setButton(DialogInterface.BUTTON_NEGATIVE, "نه", new CancelRestoreListener(home));
                alertDialog2.show();
                break;

            //ریست
            case 14:

                AlertDialog.Builder builder1 = new AlertDialog.Builder(home.context);
                final AlertDialog alertDialog1 = builder1.create();
                alertDialog1.setMessage("آیا از ریست کردن عملکردتان در تمام دروس اطمینان دارید؟");
                alertDialog1.setButton(DialogInterface.BUTTON_POSITIVE, "بله", new ResetConfirmListener(home));
                alertDialog1.setButton(DialogInterface.BUTTON_NEGATIVE, "نه", new CancelResetListener(home));
                alertDialog1.show();
                break;
        }
        // Returning false reports the click as not consumed; the chosen action has already run.
        return false;
    }
}
