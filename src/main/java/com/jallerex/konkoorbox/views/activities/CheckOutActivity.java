package com.jallerex.konkoorbox.views.activities;

import a.e.a.i0.n;
import a.e.b.p;
import app.listeners.CheckOutButtonListener;
import app.listeners.CheckOutDismissListener;
import app.listeners.CheckOutExitClickListener;
import app.listeners.CheckOutRunnable;
import app.util.text.TextHelper;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jallerex.konkoorbox.R;

import d.b.c.d_2;
import d.b.c.e_2;

public class CheckOutActivity extends e_2 {
    public String productId, productName, productPrice;
    public int amountDue;
    public TextView nameView, priceView, creditView,
            paymentView, gatewayView;
    public ProgressBar progressBar;
    public SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_out);
        prefs = getSharedPreferences("konkoorbox", MODE_PRIVATE);
        productId = getIntent().getStringExtra("id");
        productName = getIntent().getStringExtra("name");
        productPrice = getIntent().getStringExtra("price");
        progressBar = findViewById(R.id.progress);
        nameView = findViewById(R.id.tv_name);
        priceView = findViewById(R.id.tv_price);
        creditView = findViewById(R.id.tv_credit);
        paymentView = findViewById(R.id.tv_payment);
        gatewayView = findViewById(R.id.gate_way);
        nameView.setText(TextHelper.newBuilderOf("نام محصول: ").append(productName).toString());
        priceView.setText(productPrice + " تومان");
    }

    @Override
    public void onResume() {
        super.onResume();
        loadProfile();
    }

    public final void loadProfile() {
        p request = (p) a.e.b.e_2.c(CheckOutActivity.this);
        request.i("https://vocab-app.example/api/load-profile.php");
        a.e.b.x.a_2<a.d.c.e_2> ion = ((a.e.b.u.a_2) ((a.e.b.u.a_2) request)
                .d("token", getSharedPreferences("konkoorbox", MODE_PRIVATE).getString("token", ""))).a();
        n callback = new n() {
            @Override
            public void a(Exception e, Object o) {
                a.d.c.e_2 result = (a.d.c.e_2) o;
                if (e != null) {
                    Toast.makeText(CheckOutActivity.this, "" + e, Toast.LENGTH_SHORT).show();
                    // Retry loading the profile after five seconds
                    new Handler().postDelayed(new CheckOutRunnable(this), 5000);
                } else {
                    if (result.h("1") != null && !prefs.getBoolean("pro1",false)) {
                        TextHelper.putBooleanPref(prefs,"pro1",true);
                        showGroupActivatedDialog(CheckOutActivity.this,"واژگان ادبیات کنکور");
                    } else if (result.h("2") != null && !prefs.getBoolean("pro2",false)) {
                        TextHelper.putBooleanPref(prefs,"pro2",true);
                        showGroupActivatedDialog(CheckOutActivity.this,"لغات عربی کنکور");
                    } else if (result.h("3") != null && !prefs.getBoolean("pro3",false)) {
                        TextHelper.putBooleanPref(prefs,"pro3",true);
                        showGroupActivatedDialog(CheckOutActivity.this,"واژگان زبان انگلیسی کنکور");
                    } else if (result.h("4") != null && !prefs.getBoolean("pro4",false)) {
                        TextHelper.putBooleanPref(prefs,"pro4",true);
                        TextHelper.putBooleanPref(prefs,"pro3",true);
                        TextHelper.putBooleanPref(prefs,"pro2",true);
                        TextHelper.putBooleanPref(prefs,"pro1",true);
                        showGroupActivatedDialog(CheckOutActivity.this,"بسته جامع واژگان کنکور");
                    } else {
                        gatewayView.setOnClickListener(new CheckOutButtonListener(this));
                        creditView.setText(result.h("credit").e() + " تومان");
                        amountDue = Integer.parseInt(productPrice) - result.h("credit").d();
                        if (amountDue <= 0) amountDue = 0;
                        paymentView.setText(amountDue + " تومان");
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }
        };
        ((a.e.a.i0.p) ion).k(callback);
    }

    public static void showGroupActivatedDialog(final CheckOutActivity context, String groupName) {
        d_2 alertDialog = new d_2.a_2(context).a();
        alertDialog.e("گروه " + groupName + " فعال گردید.");
        alertDialog.d(DialogInterface.BUTTON_POSITIVE, "بستن", new CheckOutExitClickListener(context));
        alertDialog.show();
        alertDialog.setOnDismissListener(new CheckOutDismissListener(context));
    }
}
