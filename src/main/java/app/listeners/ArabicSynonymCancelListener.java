/*
 * Negative-button handler for the ArabicSynonymLearningActivity dialog; it only dismisses the
 * dialog and keeps no reference to the activity.
 */
package app.listeners;

import android.content.DialogInterface;

import com.jallerex.konkoorbox.views.activities.ArabicSynonymLearningActivity;

public class ArabicSynonymCancelListener implements DialogInterface.OnClickListener {
    public ArabicSynonymCancelListener(ArabicSynonymLearningActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
