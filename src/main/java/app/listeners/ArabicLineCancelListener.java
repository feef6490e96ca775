/*
 * Negative-button handler for the ArabicLineLearningActivity dialog; it only dismisses the dialog
 * and ignores the activity passed in.
 */
package app.listeners;

import android.content.DialogInterface;

import com.jallerex.konkoorbox.views.activities.ArabicLineLearningActivity;

public class ArabicLineCancelListener implements DialogInterface.OnClickListener {
    public ArabicLineCancelListener(ArabicLineLearningActivity activity) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
