/*
 * Negative-button handler for the ArabicAntonymLearningActivity dialog; it only dismisses the
 * dialog and does not keep the activity it is given.
 */
package app.listeners;

import android.content.DialogInterface;

import com.jallerex.konkoorbox.views.activities.ArabicAntonymLearningActivity;

public class ArabicAntonymCancelListener implements DialogInterface.OnClickListener {
    public ArabicAntonymCancelListener(ArabicAntonymLearningActivity activity) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
