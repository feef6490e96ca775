/*
 * Runnable that calls loadProfile on the activity held by the given CheckOutCallback.
 */
package app.listeners;

import com.jallerex.konkoorbox.views.activities.CheckOutActivity.CheckOutCallback;

public class CheckOutRunnable implements Runnable {
    public final CheckOutCallback host;

    public CheckOutRunnable(CheckOutCallback host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.activity.loadProfile();
    }
}
