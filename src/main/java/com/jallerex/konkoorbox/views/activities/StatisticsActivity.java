package com.jallerex.konkoorbox.views.activities;

import android.os.Bundle;

import com.jallerex.konkoorbox.R;

import d.b.c.e_2;

/**
 * Shows only the statistics layout; no views are bound here.
 */
public class StatisticsActivity extends e_2 {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);
    }
}
