/*
 * Asks for an optional invitation code. Leaving the field blank closes the screen with a fade,
 * while a non-blank code is sent to the server with the stored token, and WelcomeCodeCallback
 * handles the reply.
 */
package com.jallerex.konkoorbox.views.activities;

import app.listeners.WelcomeCodeCallback;

import com.koushikdutta.ion.Ion;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jallerex.konkoorbox.R;

import androidx.appcompat.app.AppCompatActivity;

public class WelcomeActivity extends AppCompatActivity {
    public static final int defaultCode = 0;
    public TextView nextButton;
    public EditText codeInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);


        codeInput = findViewById(R.id.et_code);
        nextButton = findViewById(R.id.tv_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WelcomeActivity activity = WelcomeActivity.this;

                // trim runs before the comparison, so whitespace-only input counts as blank and
                // sends no request.
                if (activity.codeInput.getText().toString().trim().equals("")) {
                    activity.finish();
                    // Fades this screen out on close and gives the screen beneath no entry
                    // animation.
                    activity.overridePendingTransition(R.anim.none, R.anim.fade_out);
                } else {
                    // Sends the stored token, or an empty string if none is stored, together with
                    // the trimmed code. The callback receives this activity and handles the
                    // response once it arrives.
                    Ion.with(activity)
                            .load("https://app.example/api/apply-invitation.php")
                            .setBodyParameter("token", activity.getSharedPreferences("konkoorbox", Context.MODE_PRIVATE).getString("token", ""))
                            .setBodyParameter("code", activity.codeInput.getText().toString().trim())
                            .asString()
                            .setCallback(new WelcomeCodeCallback(activity));
                }

            }
        });

    }

}
