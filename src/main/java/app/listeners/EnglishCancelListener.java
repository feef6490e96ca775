/*
 * Negative-button handler for the EnglishLearningActivity dialog; it only dismisses the dialog and
 * ignores the activity.
 */
package app.listeners;

import android.content.DialogInterface;

import com.jallerex.konkoorbox.views.activities.EnglishLearningActivity;

public class EnglishCancelListener implements DialogInterface.OnClickListener {
    public EnglishCancelListener(EnglishLearningActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
