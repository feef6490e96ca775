package app.listeners;

import com.jallerex.konkoorbox.views.activities.WelcomeActivity;

import d.b.c.d_2;

public class DismissDialogTask implements Runnable {

    public final d_2 dialog;

    public DismissDialogTask(WelcomeActivity activity, d_2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismiss();
    }
}
