package com.jallerex.konkoorbox.views.activities;

import app.listeners.WelcomeCodeCallback;

import a.e.b.p;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jallerex.konkoorbox.R;

import d.b.c.e_2;

/**
 * Optional invitation-code step; a blank code skips it.
 */
public class WelcomeActivity extends e_2 {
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

                // Only whitespace counts as empty, so the screen just closes with no request.
                if (activity.codeInput.getText().toString().trim().equals("")) {
                    activity.finish();
                    activity.overridePendingTransition(R.anim.none, R.anim.fade_out);
                } else {
                    p request = (p) a.e.b.e_2.c(activity);
                    request.i("https://app.example/api/apply-invitation.php");
                    // Sends the stored token, or an empty string if none is stored, together with
                    // the trimmed code.
                    request.b("token", activity.getSharedPreferences("konkoorbox", Context.MODE_PRIVATE).getString("token", ""));
                    request.b("code", activity.codeInput.getText().toString().trim());

                    a.e.b.x.a_2<String> future = ((a.e.b.u.b) request).c();

                    // The callback receives this activity and handles the response once it
                    // arrives.
                    WelcomeCodeCallback callback = new WelcomeCodeCallback(activity);

                    a.e.a.i0.p callbackFuture = (a.e.a.i0.p) future;
                    callbackFuture.k(callback);
                }

            }
        });

    }

}
