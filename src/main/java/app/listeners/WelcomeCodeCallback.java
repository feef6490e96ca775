/*
 * Handles the server's check of an invitation code on the welcome screen. "error" marks the code
 * field invalid, and "success" shows a confirmation dialog that closes the activity once
 * dismissed. Failed requests and any other reply change nothing.
 */
package app.listeners;

import android.content.DialogInterface;
import android.os.Handler;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jallerex.konkoorbox.views.activities.WelcomeActivity;

import com.koushikdutta.async.future.FutureCallback;

public class WelcomeCodeCallback implements FutureCallback<String> {

    public final WelcomeActivity activity;

    public WelcomeCodeCallback(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted(Exception exc, String resp) {
        if (exc == null) {
            if (resp.equals("error")) {
                activity.codeInput.setError("کد دعوت معتبر نیست!");
            }
            else if (resp.equals("success")) {
                // A dialog to show how 1000 toman added to the account
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // The dialog is created from the builder first, then configured directly on the
                // AlertDialog.
                final AlertDialog dialog = builder.create();
                // set the dialog message
                dialog.setMessage("کد دعوت با موفقیت اعمال گردید. \n 1000 تومان اعتبار هدیه به شما اضافه شد.");
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "ادامه", new WelcomeExitClickListener(activity));
                dialog.show();
                // Every way the dialog can close, whether button, timer or back key, goes through
                // this listener and finishes the activity.
                dialog.setOnDismissListener(new WelcomeDismissListener(activity));

                // If user didn't click, dialog will vanish automatically
                Handler handler = new Handler();
                Runnable runnable = new DismissDialogTask(activity, dialog);
                // new Handler() binds to the current thread's looper. After 5 * 1000 = 5000 ms the
                // task dismisses the dialog, which then finishes the activity through the dismiss
                // listener.
                handler.postDelayed(runnable, 5 * 1000);
            }
        }
    }
}
