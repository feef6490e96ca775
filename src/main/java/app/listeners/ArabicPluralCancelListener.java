/*
 * Negative-button handler for the ArabicPluralLearningActivity dialog; it dismisses the dialog and
 * does nothing else with the activity.
 */
package app.listeners;

import android.content.DialogInterface;

import com.jallerex.konkoorbox.views.activities.ArabicPluralLearningActivity;

public class ArabicPluralCancelListener implements DialogInterface.OnClickListener {
    public ArabicPluralCancelListener(ArabicPluralLearningActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
