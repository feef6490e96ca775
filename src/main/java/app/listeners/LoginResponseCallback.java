/*
 * Handles the result of the login request. It first clears the activity's in-flight flag and hides
 * the progress view on every outcome. A request exception shows a connection-error toast. A token
 * equal to "error" shows an invalid-code message in tvError. Any other token leaves the screen
 * unchanged unless it is exactly 101 characters long.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;

import com.jallerex.konkoorbox.R;
import com.jallerex.konkoorbox.views.activities.LoginActivity;
import com.jallerex.konkoorbox.views.activities.WelcomeActivity;

public class LoginResponseCallback implements FutureCallback<JsonObject> {
    public final LoginActivity activity;
    /**
     * Saved as user_name after a successful login.
     */
    public final String text;

    public LoginResponseCallback(LoginActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onCompleted(Exception exc, JsonObject res) {
        activity.requestInFlight = false;
        activity.progressLogin.setVisibility(View.GONE);
        if (exc != null) {
            Toast.makeText(activity, "خطا در برقراری ارتباط با سرور!", Toast.LENGTH_SHORT).show();
        } else if (res.get("token").getAsString().equals("error")) {
            activity.tvError.setVisibility(View.VISIBLE);
            activity.tvError.setTextColor(activity.getColor(R.color.yellowDark));
            activity.tvError.setText("کد فعال سازی معتبر نیست.");
        } else if (res.get("token").getAsString().length() == 101) {
            activity.getSharedPreferences("konkoorbox", Context.MODE_PRIVATE).edit().putBoolean("logged_in", true).apply();
            activity.getSharedPreferences("konkoorbox", Context.MODE_PRIVATE).edit().putString("token", res.get("token").getAsString()).apply();
            activity.getSharedPreferences("konkoorbox", Context.MODE_PRIVATE).edit().putString("user_name", text).apply();
            // A status of "new" opens WelcomeActivity with a fade-in before finishing. Any other
            // status finishes with a fade-out, returning to whatever screen is underneath.
            if (res.get("status").getAsString().equals("new")) {
                activity.startActivity(new Intent(activity, WelcomeActivity.class));
                activity.overridePendingTransition(R.anim.fade_in, R.anim.none);
                activity.finish();
            } else {
                activity.finish();
                activity.overridePendingTransition(R.anim.none, R.anim.fade_out);
            }
        }
    }
}
