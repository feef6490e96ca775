/*
 * Negative-button handler for the FarsiLearningActivity dialog; it only dismisses the dialog and
 * keeps nothing from the activity.
 */
package app.listeners;

import android.content.DialogInterface;

import com.jallerex.konkoorbox.views.activities.FarsiLearningActivity;

public class FarsiCancelListener implements DialogInterface.OnClickListener {
    public FarsiCancelListener(FarsiLearningActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
