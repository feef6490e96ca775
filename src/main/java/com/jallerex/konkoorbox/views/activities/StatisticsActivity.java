/*
 * Shows the statistics screen by inflating its layout; this activity loads and binds no data
 * itself.
 */
package com.jallerex.konkoorbox.views.activities;

import android.os.Bundle;

import com.jallerex.konkoorbox.R;

import androidx.appcompat.app.AppCompatActivity;

public class StatisticsActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);
    }
}
