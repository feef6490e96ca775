/*
 * Shows the account tab in one of two layouts, chosen by the logged_in preference: a logged-in
 * view with invitation code and credit, or a login/signup prompt. When logged in, it first
 * displays the cached code and credit and then asks the server for fresh values, which
 * LoadProfileCallback writes back into these views and preferences. Clicks dispatch on view tags.
 * The exit action opens a confirmation dialog whose handlers act on this fragment's public fields.
 * Those fields are set only in onCreateView, so the callback and listeners depend on it having
 * run.
 */
package app.account.ui;

import com.koushikdutta.ion.Ion;

import app.util.text.TextHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.jallerex.konkoorbox.R;
import com.jallerex.konkoorbox.views.activities.LoginActivity;
import com.jallerex.konkoorbox.views.activities.ProfileActivity;
import com.jallerex.konkoorbox.views.activities.StatisticsActivity;

public class ProfileFragment extends Fragment implements View.OnClickListener {

    /**
     * Fields are public because the callback and dialog listeners in this package read and update
     * them directly.
     */
    public Context context;
    public LinearLayout profileLayout;
    public TextView loginButton;
    public TextView shareButton;
    public TextView exitButton;
    public ConstraintLayout loginSignupLayout;
    public LinearLayout codeLayout;
    public TextView codeText;
    public TextView creditText;
    /**
     * Preferences handle set in onCreateView; LogoutConfirmListener clears the session values
     * through it.
     */
    public SharedPreferences prefs;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        context = getActivity();
        prefs = context.getSharedPreferences("konkoorbox", Context.MODE_PRIVATE);

        profileLayout = view.findViewById(R.id.profile);
        codeLayout = view.findViewById(R.id.ll_code);
        codeText = view.findViewById(R.id.tv_code);
        shareButton = view.findViewById(R.id.btn_share);
        exitButton = view.findViewById(R.id.btn_exit);
        creditText = view.findViewById(R.id.tv_credit);

        loginSignupLayout = view.findViewById(R.id.login_signup);
        loginButton = view.findViewById(R.id.btn_login);

        // Only these three buttons are registered as click listeners in this method.
        loginButton.setOnClickListener(this);

        exitButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        // Chooses the layout from the logged_in flag, which LogoutConfirmListener sets to false. A
        // missing flag counts as logged out.
        if (context.getSharedPreferences("konkoorbox", Context.MODE_PRIVATE).getBoolean("logged_in", false)) {
            profileLayout.setVisibility(View.VISIBLE);
            loginSignupLayout.setVisibility(View.GONE);
            codeLayout.setVisibility(View.VISIBLE);
            // Cached values from the last successful load are shown at once, so the screen is
            // filled before the request below returns. When none are stored, empty strings are
            // shown.
            codeText.setText(context.getSharedPreferences("konkoorbox", Context.MODE_PRIVATE).getString("invitation_code", ""));
            creditText.setText(TextHelper.newBuilderOf("اعتبار حساب:  ").append(context.getSharedPreferences("konkoorbox", Context.MODE_PRIVATE).getString("credit", "")).append(" تومان").toString());
            // Refresh invitation code and credit from the server
            // The stored session token identifies the user. An empty string is sent when none is
            // stored. The callback writes into this fragment's views and preferences once the JSON
            // response arrives.
            Ion.with(this)
                    .load("https://lexiapp.example/api/load-profile.php")
                    .setBodyParameter("token", context.getSharedPreferences("konkoorbox", Context.MODE_PRIVATE).getString("token", ""))
                    .asJsonObject()
                    .setCallback(new LoadProfileCallback(this));
        } else {
            // Logged-out layout; LogoutConfirmListener applies the same three visibility changes
            // after logout.
            codeLayout.setVisibility(View.GONE);
            profileLayout.setVisibility(View.GONE);
            loginSignupLayout.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onClick(View view) {
        Intent in;
        // Tags, not ids, select the action, so each clickable view's tag must match a case string
        // exactly.
        switch (view.getTag().toString())
        {
            case "profile":
                in = new Intent(context, ProfileActivity.class);
                // The transition call right after startActivity makes the fade-in apply to the
                // screen just started.
                startActivity(in);
                ((Activity)context).overridePendingTransition(R.anim.fade_in, R.anim.none);
                break;
            case "statistics":
                in = new Intent(context, StatisticsActivity.class);
                startActivity(in);
                ((Activity)context).overridePendingTransition(R.anim.fade_in, R.anim.none);
                break;
            case "login_register":
                in = new Intent(context, LoginActivity.class);
                startActivity(in);
                ((Activity)context).overridePendingTransition(R.anim.fade_in, R.anim.none);
                break;
            case "share":
                // Logged-in users also share their invitation code
                String shareText = TextHelper.concat(!context.getSharedPreferences("konkoorbox", Context.MODE_PRIVATE).getString("user_name", "").equals("") ? TextHelper.newBuilderWith("اپلیکیشن یادگیری واژگان دروس عمومی کنکور سراسری\n\nتسلط بر \n\n✅  واژگان ادبیات کنکور\n\n✅  لغات عربی کنکور\n\n✅  واژگان زبان انگلیسی کنکور\n\n 📢 دارای تلفظ برای واژگان انگلیسی\n\n", "کد دعوت:  ").append(context.getSharedPreferences("konkoorbox", Context.MODE_PRIVATE).getString("invitation_code", "")).append("\n").toString() : "اپلیکیشن یادگیری واژگان دروس عمومی کنکور سراسری\n\nتسلط بر \n\n✅  واژگان ادبیات کنکور\n\n✅  لغات عربی کنکور\n\n✅  واژگان زبان انگلیسی کنکور\n\n 📢 دارای تلفظ برای واژگان انگلیسی\n\n", "لینک دانلود:\nlexiapp.example/app/");

                // The share text matches OtherFragment's: the description, then the stored
                // invitation code when a user name is saved, then the download-link text through
                // TextHelper.concat.
                Intent sendIntent = new Intent();

                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);

                startActivity(Intent.createChooser(sendIntent, "send to"));
                break;
            case "exit":
                // The dialog has no title. Its positive button logs out through
                // LogoutConfirmListener, and its negative button only dismisses it.
                AlertDialog dialog = new AlertDialog.Builder(context).create();
                dialog.setMessage("آیا می خواهید از حساب کاربری خود خارج شوید؟");
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, "بله", new LogoutConfirmListener(this));
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "نه", new CancelListener(this));
                dialog.show();
                break;
            case "add_credit":
                Toast.makeText(context, "add credit", Toast.LENGTH_SHORT).show();
        }
    }
}
