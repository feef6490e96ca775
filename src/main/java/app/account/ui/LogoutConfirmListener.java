/*
 * Positive-button handler for the logout confirmation. It clears the session values in the
 * fragment's preferences and switches the profile screen to its logged-out layout.
 */
package app.account.ui;

import android.content.DialogInterface;
import android.view.View;

import app.util.text.TextHelper;

public class LogoutConfirmListener implements DialogInterface.OnClickListener {
    public final ProfileFragment fragment;

    public LogoutConfirmListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        TextHelper.putBooleanPref(fragment.prefs, "logged_in", false);
        // Putting null removes the token entry rather than storing an empty string.
        fragment.prefs.edit().putString("token", null).apply();
        fragment.prefs.edit().putString("user_name", "").apply();
        fragment.prefs.edit().putString("credit", "").apply();
        fragment.prefs.edit().putString("invitation_code", "").apply();
        // The four pro flags are reset to false together with the account data.
        TextHelper.putBooleanPref(fragment.prefs, "pro1", false);
        TextHelper.putBooleanPref(fragment.prefs, "pro2", false);
        TextHelper.putBooleanPref(fragment.prefs, "pro3", false);
        TextHelper.putBooleanPref(fragment.prefs, "pro4", false);
        // Leaves the same visibility state as the logged-out branch of
        // ProfileFragment.onCreateView.
        fragment.codeLayout.setVisibility(View.GONE);
        fragment.profileLayout.setVisibility(View.GONE);
        fragment.loginSignupLayout.setVisibility(View.VISIBLE);
        dialog.dismiss();
    }
}
