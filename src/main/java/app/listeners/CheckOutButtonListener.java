/*
 * Handles the checkout button. When nothing is owed, it registers the product with the server
 * directly and hands the reply to PurchaseCallback. Otherwise it opens the payment page in a
 * browser. Both paths send the stored token and the activity's product id.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.jallerex.konkoorbox.views.activities.CheckOutActivity;
import com.jallerex.konkoorbox.views.activities.CheckOutActivity.CheckOutCallback;

import com.koushikdutta.ion.Ion;

public class CheckOutButtonListener implements View.OnClickListener {

    public final CheckOutCallback owner;

    public CheckOutButtonListener(CheckOutCallback callback) {
        this.owner = callback;
    }

    @Override
    public void onClick(View v) {

        // The activity is reached through the callback this listener was created with.
        CheckOutActivity activity = owner.activity;

        // A zero amount due skips payment and registers the purchase at once.
        if (activity.amountDue == 0) {
            String pId = activity.productId;

            // register the purchase on the server
            Ion.with(activity)
                    .load("https://quizapp.example/api/add-p.php")
                    .setBodyParameter("token", activity.getSharedPreferences("konkoorbox", Context.MODE_PRIVATE).getString("token", ""))
                    .setBodyParameter("id", pId)
                    .asString()
                    .setCallback(new PurchaseCallback(activity, pId));
        } else {
            // start payment proccess
            String url = "https://quizapp.example/api/start-p.php?token=" +
                    activity.getSharedPreferences("konkoorbox", Context.MODE_PRIVATE).getString("token", "")
                    +
                    "&id="  +
                    activity.productId;

            // go to the payment website
            Intent payIntent = new Intent(Intent.ACTION_VIEW);
            // The token defaults to an empty string when none is stored; ACTION_VIEW lets the
            // system choose an app that can open the URL.
            payIntent.setData(Uri.parse(url));
            activity.startActivity(payIntent);
        }
    }
}
