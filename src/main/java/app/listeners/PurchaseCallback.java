/*
 * Handles the server's reply to a purchase registration. On "successful" it marks the bought
 * product as unlocked in the activity's preferences and shows the activation dialog. Otherwise it
 * shows the reply as a toast.
 */
package app.listeners;

import android.widget.Toast;

import app.util.text.TextHelper;

import com.jallerex.konkoorbox.views.activities.CheckOutActivity;

import com.koushikdutta.async.future.FutureCallback;

public class PurchaseCallback implements FutureCallback<String> {

    public final CheckOutActivity activity;
    public final String productId;

    public PurchaseCallback(CheckOutActivity activity, String productId) {
        this.activity = activity;
        this.productId = productId;
    }

    @Override
    public void onCompleted(Exception exc, String result) {
        String myResp;
        // A request or network failure ends here with a connection-error toast and no change to
        // preferences.
        if(exc != null) {
            myResp = "خطا در برقراری ارتباط با سرور";
            Toast.makeText(activity, myResp, Toast.LENGTH_SHORT).show();
            return;
        }

        myResp = result;
        if (myResp.equals("successful")) {
            // Product ids are compared as strings. For "4", flags pro1 through pro4 are all set;
            // for any other id, for example "2", only pro2 is set.
            if (productId.equals("4")) {
                // product 4 also unlocks products 1 to 3
                TextHelper.putBooleanPref(activity.prefs, "pro4", true);
                TextHelper.putBooleanPref(activity.prefs, "pro3", true);
                TextHelper.putBooleanPref(activity.prefs, "pro2", true);
                activity.prefs.edit().putBoolean("pro1", true).apply();
            } else {
                activity.prefs.edit().putBoolean("pro" + productId, true).apply();
            }
            CheckOutActivity.showGroupActivatedDialog(activity, activity.productName);
        } else {
            // Any reply other than "successful" is treated as a message and shown as it is.
            Toast.makeText(activity, myResp, Toast.LENGTH_SHORT).show();
        }
    }
}
