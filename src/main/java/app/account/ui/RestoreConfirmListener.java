/*
 * On yes, imports the database backup if write storage permission is held. Otherwise it requests
 * that permission with code 102 and leaves the import to HomeFragment. The dialog is dismissed
 * either way.
 */
package app.account.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import app.box.DatabaseBackup;

import androidx.core.content.ContextCompat;

/**
 * Same flow as backup, with request code 102. HomeFragment.onRequestPermissionsResult handles that code by importing.
 */
public class RestoreConfirmListener implements DialogInterface.OnClickListener {

    public final HomeFragment home;

    public RestoreConfirmListener(HomeFragment homeFragment) {
        home = homeFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        if (ContextCompat.checkSelfPermission(home.context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            HomeFragment.requestStoragePermission(home, 102);
        } else {
            DatabaseBackup databaseBackup = new DatabaseBackup(home.context);
            databaseBackup.importDatabase();
            // Refreshes the ready labels so they show counts from the restored data.
            home.updateReadyCounts();
        }
        dialog.dismiss();
    }
}
