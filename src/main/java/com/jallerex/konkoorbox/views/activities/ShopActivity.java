/*
 * Presents four purchasable word packs and sends a tap on one either to checkout or to login.
 * Purchase state lives in the "konkoorbox" shared preferences. onResume reads the flags "pro1" to
 * "pro3", swaps each bought item's buy button for a badge, and attaches this activity as click
 * listener only to groups not yet owned. onClick picks the product by the tapped view's tag and
 * checks the "logged_in" flag before opening checkout with the product's id, name and price as
 * string extras. The view lookups in onCreate must run before onResume touches those views.
 */
package com.jallerex.konkoorbox.views.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallerex.konkoorbox.R;

import androidx.appcompat.app.AppCompatActivity;

public class ShopActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Opened once in onCreate and read by onResume, while onClick looks up the same preference
     * file afresh on each tap.
     */
    public SharedPreferences prefs;

    /**
     * Index n of the badges, buy buttons and groups refers to the same product, with 4 being the
     * bundle of all three packs.
     */
    public ImageView badge1, badge2, badge3, badge4;
    public TextView buyButton1, buyButton2, buyButton3, buyButton4, price4;
    public LinearLayout farsiGroup, arabiGroup, englishGroup, allGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);

        prefs = getSharedPreferences("konkoorbox", Context.MODE_PRIVATE);

        Window window = this.getWindow();
        window.setStatusBarColor(getColor(R.color.yellowDark));

        badge1 = findViewById(R.id.badge1);
        badge2 = findViewById(R.id.badge2);
        badge3 = findViewById(R.id.badge3);
        badge4 = findViewById(R.id.badge4);

        buyButton1 = findViewById(R.id.btn_buy_1);
        buyButton2 = findViewById(R.id.btn_buy_2);
        buyButton3 = findViewById(R.id.btn_buy_3);
        buyButton4 = findViewById(R.id.btn_buy_4);
        price4 = findViewById(R.id.price_4);

        // ORs in the strike-through flag so that price_4 keeps its existing paint flags and is
        // drawn crossed out.
        price4.setPaintFlags(price4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        farsiGroup = findViewById(R.id.group_farsi);
        arabiGroup = findViewById(R.id.group_arabi);
        englishGroup = findViewById(R.id.group_english);
        allGroup = findViewById(R.id.group_all);

    }

    @Override
    public void onClick(View v) {
        // The tag set on each group view selects the product, so a clicked view with no tag would
        // throw on toString. A tag matching no case does nothing.
        String tag = v.getTag().toString();
        switch (tag) {
            case "farsi":
                // A missing "logged_in" flag counts as false and leads to LoginActivity instead.
                // The login intent carries no product, so the user has to tap the pack again after
                // logging in.
                if (getSharedPreferences("konkoorbox", Context.MODE_PRIVATE).getBoolean("logged_in", false)) {
                    // Id, name and price all travel as strings, not numbers. Each single pack is
                    // "12000".
                    startActivity(new Intent(ShopActivity.this, CheckOutActivity.class)
                            .putExtra("id", "1")
                            .putExtra("name", "واژگان ادبیات کنکور")
                            .putExtra("price", "12000"));
                    // Fades the incoming screen in and gives this screen no exit animation.
                    overridePendingTransition(R.anim.fade_in, R.anim.none);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.none);
                }

                break;

            case "arabic":
                if (getSharedPreferences("konkoorbox", Context.MODE_PRIVATE).getBoolean("logged_in", false)) {
                    startActivity(new Intent(ShopActivity.this, CheckOutActivity.class)
                            .putExtra("id", "2")
                            .putExtra("name", "لغات عربی کنکور")
                            .putExtra("price", "12000"));
                    overridePendingTransition(R.anim.fade_in, R.anim.none);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.none);
                }
                break;

            case "english":
                if (getSharedPreferences("konkoorbox", Context.MODE_PRIVATE).getBoolean("logged_in", false)) {
                    startActivity(new Intent(ShopActivity.this, CheckOutActivity.class)
                            .putExtra("id", "3")
                            .putExtra("name", "واژگان زبان انگلیسی کنکور")
                            .putExtra("price", "12000"));
                    overridePendingTransition(R.anim.fade_in, R.anim.none);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.none);
                }
                break;

            case "all":
                // The bundle uses id "4" and a price of "24000", twice a single pack.
                if (getSharedPreferences("konkoorbox", Context.MODE_PRIVATE).getBoolean("logged_in", false)) {
                    startActivity(new Intent(ShopActivity.this, CheckOutActivity.class)
                            .putExtra("id", "4")
                            .putExtra("name", "بسته جامع واژگان کنکور")
                            .putExtra("price", "24000"));
                    overridePendingTransition(R.anim.fade_in, R.anim.none);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.none);
                }
                break;

        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // An owned pack loses its buy button and shows its badge, and this call attaches no
        // listener to its group.
        if (prefs.getBoolean("pro1", false)) {
            buyButton1.setVisibility(View.GONE);
            badge1.setVisibility(View.VISIBLE);
        } else
            farsiGroup.setOnClickListener(this);

        if (prefs.getBoolean("pro2", false)) {
            buyButton2.setVisibility(View.GONE);
            badge2.setVisibility(View.VISIBLE);
        } else
            arabiGroup.setOnClickListener(this);

        if (prefs.getBoolean("pro3", false)) {
            buyButton3.setVisibility(View.GONE);
            badge3.setVisibility(View.VISIBLE);
        } else
            englishGroup.setOnClickListener(this);

        // The bundle counts as owned only when all three single flags are true; no flag of its own
        // is read. For example, pro1 and pro2 true with pro3 false keeps the bundle's buy button
        // and listener.
        if (prefs.getBoolean("pro1", false) && prefs.getBoolean("pro2", false) && prefs.getBoolean("pro3", false)) {
            buyButton4.setVisibility(View.GONE);
            badge4.setVisibility(View.VISIBLE);
        } else
            allGroup.setOnClickListener(this);

    }

}
