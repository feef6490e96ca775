package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.jallerex.konkoorbox.views.activities.MainActivity;

/**
 * Button of the update dialog: opens this app's page in the store.
 */
public class UpdateButtonClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public UpdateButtonClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The package name comes from the running app, so the link follows the package that is
        // actually installed.
        intent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
        activity.startActivity(intent);
    }
}
