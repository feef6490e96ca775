package app.listeners;

import app.util.text.TextHelper;

import com.jallerex.konkoorbox.views.activities.MainActivity;

import a.e.a.i0.n;

/**
 * Sets the "show" preference when the server answers "success"
 */
public class ShowOnSuccessCallback implements n {

    public final MainActivity activity;

    public ShowOnSuccessCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Exception exc, Object result) {
        String resp = (String) result;
        if (exc == null) {
            if (!resp.equals("error") && resp.equals("success")) {
                TextHelper.putBooleanPref(activity.prefs, "show", true);
            }
        }
    }
}
