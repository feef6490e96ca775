/*
 * Shows the profile screen from its layout, with no logic of its own.
 */
package com.jallerex.konkoorbox.views.activities;

import android.os.Bundle;

import com.jallerex.konkoorbox.R;

import androidx.appcompat.app.AppCompatActivity;

public class ProfileActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
    }
}
