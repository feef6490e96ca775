/*
 * Checkout screen for one product: it shows the name and price passed in the intent, then on every
 * resume posts the stored token to a profile endpoint with Ion and handles the JSON reply in
 * CheckOutCallback. If the reply names a purchased group whose "pro" flag is not yet set, the
 * callback sets the flag or flags and shows an activation dialog. Otherwise it shows the user's
 * credit, computes the amount still owed and enables the gateway button. A failed request shows
 * the error and is retried five seconds later through CheckOutRunnable.
 */
package com.jallerex.konkoorbox.views.activities;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class CheckOutActivity extends AppCompatActivity {
    /**
     * productPrice stays a string for display but is parsed with Integer.parseInt in the callback,
     * so it must hold plain integer digits.
     */
    public String productId, productName, productPrice;
    /**
     * Price minus credit, floored at zero. For example, price 50000 with credit 20000 gives 30000,
     * and credit 60000 gives -10000, which becomes 0.
     */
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
        // Loading on each resume, not only in onCreate, refreshes credit and activation state
        // whenever the user comes back to this screen.
        loadProfile();
    }

    public final void loadProfile() {
        Ion.with(CheckOutActivity.this)
                .load("https://vocab-app.example/api/load-profile.php")
                .setBodyParameter("token", getSharedPreferences("konkoorbox", MODE_PRIVATE).getString("token", ""))
                .asJsonObject()
                .setCallback(new CheckOutCallback());
    }

    /**
     * The profile callback of loadProfile; activity is the screen it belongs to.
     */
    public class CheckOutCallback implements FutureCallback<JsonObject> {
        public final CheckOutActivity activity = CheckOutActivity.this;

            @Override
            public void onCompleted(Exception e, JsonObject result) {
                if (e != null) {
                    Toast.makeText(CheckOutActivity.this, "" + e, Toast.LENGTH_SHORT).show();
                    // Retry loading the profile after five seconds
                    new Handler().postDelayed(new CheckOutRunnable(this), 5000);
                } else {
                    // Keys are tested from "1" to "4" and only the first group that is present and
                    // not yet flagged is handled per reply. A reply holding both "1" and "3" with
                    // neither flag set activates group 1 now and group 3 on a later load.
                    if (result.get("1") != null && !prefs.getBoolean("pro1",false)) {
                        TextHelper.putBooleanPref(prefs,"pro1",true);
                        showGroupActivatedDialog(CheckOutActivity.this,"واژگان ادبیات کنکور");
                    } else if (result.get("2") != null && !prefs.getBoolean("pro2",false)) {
                        TextHelper.putBooleanPref(prefs,"pro2",true);
                        showGroupActivatedDialog(CheckOutActivity.this,"لغات عربی کنکور");
                    } else if (result.get("3") != null && !prefs.getBoolean("pro3",false)) {
                        TextHelper.putBooleanPref(prefs,"pro3",true);
                        showGroupActivatedDialog(CheckOutActivity.this,"واژگان زبان انگلیسی کنکور");
                    } else if (result.get("4") != null && !prefs.getBoolean("pro4",false)) {
                        // Key "4" is the combined bundle, so it sets all four flags at once.
                        TextHelper.putBooleanPref(prefs,"pro4",true);
                        TextHelper.putBooleanPref(prefs,"pro3",true);
                        TextHelper.putBooleanPref(prefs,"pro2",true);
                        TextHelper.putBooleanPref(prefs,"pro1",true);
                        showGroupActivatedDialog(CheckOutActivity.this,"بسته جامع واژگان کنکور");
                    } else {
                        // This branch is reached only when no new group needs activating; only
                        // here does the progress bar hide and the gateway button get its listener.
                        gatewayView.setOnClickListener(new CheckOutButtonListener(this));
                        // The reply must carry "credit" in this branch. It is read as a string for
                        // display and as an int for the arithmetic below.
                        creditView.setText(result.get("credit").getAsString() + " تومان");
                        amountDue = Integer.parseInt(productPrice) - result.get("credit").getAsInt();
                        if (amountDue <= 0) amountDue = 0;
                        paymentView.setText(amountDue + " تومان");
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }
    }

    /**
     * Static helper that takes the screen explicitly. Its close button goes to
     * CheckOutExitClickListener, and every later dismissal goes to CheckOutDismissListener.
     */
    public static void showGroupActivatedDialog(final CheckOutActivity context, String groupName) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setMessage("گروه " + groupName + " فعال گردید.");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "بستن", new CheckOutExitClickListener(context));
        alertDialog.show();
        // Setting the dismiss listener after show still takes effect, because the dialog can only
        // be dismissed later.
        alertDialog.setOnDismissListener(new CheckOutDismissListener(context));
    }
}
