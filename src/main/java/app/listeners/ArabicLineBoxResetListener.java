/*
 * Confirming-button handler for the ArabicLineLearningActivity dialog. It stores box_num 13 and
 * review_date 1000000 for the current card in table g_2, drops the card from the session and steps
 * the progress bar by progressStep over 500 ms. It then ends the session or redraws the next card.
 */
package app.listeners;

import android.content.DialogInterface;

import app.box.BoxRepository;
import app.box.ProgressAnimation;
import app.util.text.TextHelper;

import com.jallerex.konkoorbox.views.activities.ArabicLineLearningActivity;

public class ArabicLineBoxResetListener implements DialogInterface.OnClickListener {
    public final ArabicLineLearningActivity activity;

    public ArabicLineBoxResetListener(ArabicLineLearningActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BoxRepository boxDb = activity.db;
        // The id must be taken before the card is removed from the list.
        int arabicCardId = activity.cards.get(activity.cardIndex).id;
        boxDb.openDatabase("konkoor.db");
        TextHelper.execSqlWithSuffix("update g_2 set box_num=13, review_date=1000000 where id=", arabicCardId, boxDb.database);
        boxDb.database.close();
        activity.cards.remove(activity.cardIndex);
        final ProgressAnimation anim = new ProgressAnimation(activity.progressBar, activity.progressBar.getProgress(), activity.progressBar.getProgress() + activity.progressStep);
        anim.setDuration(500);
        activity.progressBar.startAnimation(anim);
        if (activity.cards.isEmpty()) {
            // An empty list hands the animation's callbacks to SessionEndAnimationListener instead
            // of drawing a card.
            anim.setAnimationListener(new SessionEndAnimationListener(activity));
        } else {
            // After removal, cardIndex already points at the following card. It wraps to 0 only
            // when the removed card was last, e.g. index 4 of 5 cards leaves 4 cards.
            if (activity.cardIndex == activity.cards.size()) {
                activity.cardIndex = 0;
            }
            activity.resetAnswerHint();
            activity.showCurrentWord();
        }
        dialog.dismiss();
    }
}
