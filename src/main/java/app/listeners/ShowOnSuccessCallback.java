/*
 * Callback for a server request that turns on the "show" preference in MainActivity's prefs.
 */
package app.listeners;

import app.util.text.TextHelper;

import com.jallerex.konkoorbox.views.activities.MainActivity;

import com.koushikdutta.async.future.FutureCallback;

/**
 * Sets the "show" preference when the server answers "success"
 */
public class ShowOnSuccessCallback implements FutureCallback<String> {

    public final MainActivity activity;

    public ShowOnSuccessCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted(Exception exc, String resp) {
        if (exc == null) {
            // Only the exact reply "success" sets the flag; a failed request, "error" or any other
            // reply leaves preferences untouched.
            if (!resp.equals("error") && resp.equals("success")) {
                TextHelper.putBooleanPref(activity.prefs, "show", true);
            }
        }
    }
}
