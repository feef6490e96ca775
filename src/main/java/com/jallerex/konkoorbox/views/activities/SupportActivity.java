/*
 * Offers three contact channels, each wired to one button in onCreate: email, a Telegram link and
 * an Instagram page. Email goes through a system chooser with the stored user name in the subject.
 * The other two start view intents and show a short toast when no app can handle them.
 */
package com.jallerex.konkoorbox.views.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jallerex.konkoorbox.R;

import androidx.appcompat.app.AppCompatActivity;

public class SupportActivity extends AppCompatActivity {
    public LinearLayout emailButton, telegramButton, instaButton;
    public static final int zeroValue = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);

        Window window = this.getWindow();
        window.setStatusBarColor(getColor(R.color.colorHelpDark));

        emailButton = findViewById(R.id.btn_email);
        telegramButton = findViewById(R.id.btn_telegram);
        instaButton = findViewById(R.id.btn_insta);

        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SupportActivity activity = SupportActivity.this;

                // An unset "user_name" falls back to the empty string, which leaves a subject of
                // just "username: ".
                String username = activity.getSharedPreferences("konkoorbox", Context.MODE_PRIVATE).getString("user_name", "");
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("plain/text");
                intent.putExtra(Intent.EXTRA_USER, "support_user");
                // EXTRA_EMAIL takes an array of recipients; here it holds a single address.
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "username: " + username);

                // The chooser lets the user pick which mail or share app handles the message
                // instead of launching one directly.
                activity.startActivity(Intent.createChooser(intent, "Send mail..."));
            }
        });
        telegramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SupportActivity activity = SupportActivity.this;

                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=example_channel")));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity, "برنامه ای برای باز کردن این لینک یافت نشد.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        instaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SupportActivity activity = SupportActivity.this;

                Uri uri = Uri.parse("https://www.instagram.com/example_account/");
                Intent likeInsta = new Intent(Intent.ACTION_VIEW, uri);
                // Pinning the package means the page opens only in that app. If the app is
                // missing, startActivity throws ActivityNotFoundException and the toast is shown
                // instead of opening a browser.
                likeInsta.setPackage("com.instagram.android");

                try {
                    activity.startActivity(likeInsta);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity, "برنامه ای برای باز کردن این لینک یافت نشد.", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}
