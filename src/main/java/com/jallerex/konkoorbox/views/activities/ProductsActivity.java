package com.jallerex.konkoorbox.views.activities;

import android.os.Bundle;

import com.jallerex.konkoorbox.R;

import d.b.c.e_2;

/**
 * Only sets the products layout; it holds no state and no listeners.
 */
public class ProductsActivity extends e_2 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products);
    }
}
