/*
 * Confirming-button handler for the ArabicSynonymLearningActivity dialog. It stores box_num 13 and
 * review_date 1000000 for the current card in table g_4, removes the card from the session list
 * and animates the progress bar by one progressStep over 500 ms. An empty list ends the session;
 * otherwise the answer is hidden and the next card is shown.
 */
package app.listeners;

import android.content.DialogInterface;

import app.box.BoxRepository;
import app.box.ProgressAnimation;
import app.util.text.TextHelper;

import com.jallerex.konkoorbox.views.activities.ArabicSynonymLearningActivity;

public class ArabicSynonymBoxResetListener implements DialogInterface.OnClickListener {
    public final ArabicSynonymLearningActivity activity;

    public ArabicSynonymBoxResetListener(ArabicSynonymLearningActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BoxRepository boxDb = activity.dbHelper;
        // Read before the removal below, which would otherwise shift the next card into this
        // index.
        int arabicCardId = activity.cards.get(activity.cardIndex).id;
        boxDb.openDatabase("konkoor.db");
        TextHelper.execSqlWithSuffix("update g_4 set box_num=13, review_date=1000000 where id=", arabicCardId, boxDb.database);
        boxDb.database.close();
        activity.cards.remove(activity.cardIndex);
        final ProgressAnimation anim = new ProgressAnimation(activity.progressBar, activity.progressBar.getProgress(), activity.progressBar.getProgress() + activity.progressStep);
        anim.setDuration(500);
        activity.progressBar.startAnimation(anim);
        if (activity.cards.isEmpty()) {
            // SessionEndAnimationListener receives the animation's callbacks once the last card is
            // gone.
            anim.setAnimationListener(new SessionEndAnimationListener(activity));
        } else {
            // The following card slides into cardIndex. Only past the end does the index wrap to
            // 0: 3 cards at index 2 leave size 2.
            if (activity.cardIndex == activity.cards.size()) {
                activity.cardIndex = 0;
            }
            activity.hideAnswer();
            activity.showCard();
        }
        dialog.dismiss();
    }
}
