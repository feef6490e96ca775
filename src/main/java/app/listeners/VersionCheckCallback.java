package app.listeners;

import android.content.pm.PackageManager;

import a.d.c.e_2;
import a.e.a.i0.n;

import com.jallerex.konkoorbox.views.activities.MainActivity;

/**
 * Compares the installed versionCode with the server's and lists the notes of each newer version.
 */
public class VersionCheckCallback implements n {
    public final MainActivity activity;

    public VersionCheckCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Exception exc, Object data) {
        e_2 result = (e_2) data;
        if (exc == null) {
            try {
                int currentVersionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                int newVersionCode = result.h("version_code").d();
                if (newVersionCode > currentVersionCode) {
                    String message = "";
                    // Notes come from keys named by version number. E.g. installed 7 and server 9
                    // read keys "8" and "9", each followed by a newline.
                    for (int i = currentVersionCode + 1; i <= newVersionCode; i++) {
                        message += result.h("" + i).e() + "\n";
                    }
                    activity.showUpdateDialog(activity, result.h("version_name").e(), message);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
