/*
 * Confirming-button handler for the ArabicPluralLearningActivity dialog. It writes box_num 13 and
 * review_date 1000000 for the current card into table g_3, removes that card from the session list
 * and moves the progress bar forward by progressStep. Then it either ends the session or hides the
 * answer and shows the next card.
 */
package app.listeners;

import android.content.DialogInterface;

import app.box.BoxRepository;
import app.box.ProgressAnimation;
import app.util.text.TextHelper;

import com.jallerex.konkoorbox.views.activities.ArabicPluralLearningActivity;

public class ArabicPluralBoxResetListener implements DialogInterface.OnClickListener {
    public final ArabicPluralLearningActivity activity;

    public ArabicPluralBoxResetListener(ArabicPluralLearningActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BoxRepository boxDb = activity.dbHelper;
        // Captured before removal, since removing the card would move another card into cardIndex.
        int arabicCardId = activity.cards.get(activity.cardIndex).id;
        boxDb.openDatabase("konkoor.db");
        TextHelper.execSqlWithSuffix("update g_3 set box_num=13, review_date=1000000 where id=", arabicCardId, boxDb.database);
        boxDb.database.close();
        activity.cards.remove(activity.cardIndex);
        final ProgressAnimation anim = new ProgressAnimation(activity.progressBar, activity.progressBar.getProgress(), activity.progressBar.getProgress() + activity.progressStep);
        anim.setDuration(500);
        activity.progressBar.startAnimation(anim);
        if (activity.cards.isEmpty()) {
            // No cards remain, so SessionEndAnimationListener takes the animation's callbacks.
            anim.setAnimationListener(new SessionEndAnimationListener(activity));
        } else {
            // Removal leaves cardIndex on the next card. When the removed card was last, the index
            // equals the new size and wraps to 0: index 1 of 2 leaves size 1.
            if (activity.cardIndex == activity.cards.size()) {
                activity.cardIndex = 0;
            }
            activity.hideAnswer();
            activity.showCard();
        }
        dialog.dismiss();
    }
}
