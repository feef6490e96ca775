/*
 * Handles the confirming button of a dialog over ArabicAntonymLearningActivity for the current
 * card. It writes box_num 13 and review_date 1000000 for that card in table g_1, removes the card
 * from the session list and animates the progress bar forward by one step. Then it either ends the
 * session or shows the next card.
 */
package app.listeners;

import android.content.DialogInterface;

import app.box.BoxRepository;
import app.box.ProgressAnimation;
import app.util.text.TextHelper;

import com.jallerex.konkoorbox.views.activities.ArabicAntonymLearningActivity;

public class ArabicAntonymBoxResetListener implements DialogInterface.OnClickListener {
    public final ArabicAntonymLearningActivity activity;

    public ArabicAntonymBoxResetListener(ArabicAntonymLearningActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BoxRepository boxDb = activity.dbHelper;
        // The id is read before the card is removed, because the removal on the next steps would
        // shift a different card into cardIndex.
        int antonymCardId = activity.cards.get(activity.cardIndex).id;
        boxDb.openDatabase("konkoor.db");
        TextHelper.execSqlWithSuffix("update g_1 set box_num=13, review_date=1000000 where id=", antonymCardId, boxDb.database);
        boxDb.database.close();
        activity.cards.remove(activity.cardIndex);
        // Animates from the current progress to current plus progressStep over 500 ms.
        final ProgressAnimation anim = new ProgressAnimation(activity.progressBar, activity.progressBar.getProgress(), activity.progressBar.getProgress() + activity.progressStep);
        anim.setDuration(500);
        activity.progressBar.startAnimation(anim);
        if (activity.cards.isEmpty()) {
            // With no cards left, SessionEndAnimationListener receives the animation's callbacks,
            // including its end, instead of a next card being drawn.
            anim.setAnimationListener(new SessionEndAnimationListener(activity));
        } else {
            // Removal shifts later cards down, so cardIndex already names the next card. It only
            // wraps when it passes the end: 3 cards at index 2 leave 2 cards, and index 2 becomes
            // 0.
            if (activity.cardIndex == activity.cards.size()) {
                activity.cardIndex = 0;
            }
            activity.showMeaningPrompt();
            activity.showCurrentWord();
        }
        dialog.dismiss();
    }
}
