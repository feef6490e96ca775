package app.listeners;

import android.content.DialogInterface;
import android.os.Handler;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;

import com.jallerex.konkoorbox.views.activities.WelcomeActivity;

import a.e.a.i0.n;
import d.b.c.d_2;

public class WelcomeCodeCallback implements n {

    public final WelcomeActivity activity;

    public WelcomeCodeCallback(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Exception exc, Object result) {
        String resp = (String) result;
        if (exc == null) {
            if (resp.equals("error")) {
                activity.codeInput.setError("کد دعوت معتبر نیست!");
            }
            else if (resp.equals("success")) {
                // A dialog to show how 1000 toman added to the account
                final d_2.a_2 builder = new d_2.a_2(activity);
                final d_2 dialog = builder.a();
                // set the dialog message directly on its controller
                AlertController alert = dialog.d_4;
                alert.f = "کد دعوت با موفقیت اعمال گردید. \n 1000 تومان اعتبار هدیه به شما اضافه شد.";
                TextView messageView = alert.F;
                if (messageView != null) {
                    messageView.setText("کد دعوت با موفقیت اعمال گردید. \n 1000 تومان اعتبار هدیه به شما اضافه شد.");
                }
                dialog.d(DialogInterface.BUTTON_POSITIVE, "ادامه", new WelcomeExitClickListener(activity));
                dialog.show();
                dialog.setOnDismissListener(new WelcomeDismissListener(activity));

                // If user didn't click, dialog will vanish automatically
                Handler handler = new Handler();
                Runnable runnable = new DismissDialogTask(activity, dialog);
                handler.postDelayed(runnable, 5 * 1000);
            }
        }
    }
}
