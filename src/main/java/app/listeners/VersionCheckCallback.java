/*
 * Compares the installed versionCode with the server's version_code. When the server's is higher,
 * it builds a change list from the response and passes it with version_name to
 * MainActivity.showUpdateDialog. Request errors are ignored.
 */
package app.listeners;

import android.content.pm.PackageManager;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;

import com.jallerex.konkoorbox.views.activities.MainActivity;

public class VersionCheckCallback implements FutureCallback<JsonObject> {
    public final MainActivity activity;

    public VersionCheckCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted(Exception exc, JsonObject result) {
        if (exc == null) {
            try {
                int currentVersionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                int newVersionCode = result.get("version_code").getAsInt();
                if (newVersionCode > currentVersionCode) {
                    String message = "";
                    // Each version after the installed one up to the new one has its notes under
                    // its number as the key. For installed 7 and new 9, keys "8" and "9" give two
                    // lines.
                    for (int i = currentVersionCode + 1; i <= newVersionCode; i++) {
                        message += result.get("" + i).getAsString() + "\n";
                    }
                    activity.showUpdateDialog(activity, result.get("version_name").getAsString(), message);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A missing package info only prints the stack trace and shows no dialog.
                e.printStackTrace();
            }
        }
    }
}
