/*
 * Handles the yes button of the backup confirmation. With write storage permission it exports the
 * database at once and shows a success toast. Otherwise it asks for permission with code 101 and
 * leaves the export to HomeFragment. In both branches the dialog is then closed.
 */
package app.account.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.widget.Toast;

import app.box.DatabaseBackup;

import androidx.core.content.ContextCompat;

/**
 * Runs the backup once confirmed, or first asks for storage permission. Code 101 sends the result
 * to HomeFragment.onRequestPermissionsResult, which exports there instead.
 */
public class BackupConfirmListener implements DialogInterface.OnClickListener {
    public final HomeFragment home;

    public BackupConfirmListener(HomeFragment homeFragment) {
        home = homeFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        if (ContextCompat.checkSelfPermission(home.context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            HomeFragment.requestStoragePermission(home, 101);
        } else {
            DatabaseBackup databaseBackup1 = new DatabaseBackup(home.context);
            // A failed export shows no message here.
            if (databaseBackup1.exportDatabase()) {
                Toast.makeText(home.context, "بکاپ گیری با موفقیت انجام شد.", Toast.LENGTH_LONG).show();
            }
        }
        dialog.dismiss();
    }
}
