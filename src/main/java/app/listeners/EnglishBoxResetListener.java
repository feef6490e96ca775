/*
 * Confirming-button handler for the EnglishLearningActivity dialog. It writes box_num 13 and
 * review_date 1000000 for the current card into table g_6, removes the card from the session list
 * and steps the progress bar forward over 500 ms. An empty list ends the session; otherwise the
 * answer is reset and the next card is shown.
 */
package app.listeners;

import android.content.DialogInterface;

import app.box.BoxRepository;
import app.box.ProgressAnimation;
import app.util.text.TextHelper;

import com.jallerex.konkoorbox.views.activities.EnglishLearningActivity;

public class EnglishBoxResetListener implements DialogInterface.OnClickListener {
    public final EnglishLearningActivity activity;

    public EnglishBoxResetListener(EnglishLearningActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BoxRepository boxDb = activity.dbHelper;
        // Taken before removal, because the list shifts once the card is removed.
        int englishCardId = activity.cards.get(activity.cardIndex).id;
        boxDb.openDatabase("konkoor.db");
        TextHelper.execSqlWithSuffix("update g_6 set box_num=13, review_date=1000000 where id=", englishCardId, boxDb.database);
        boxDb.database.close();
        activity.cards.remove(activity.cardIndex);
        final ProgressAnimation anim = new ProgressAnimation(activity.progressBar, activity.progressBar.getProgress(), activity.progressBar.getProgress() + activity.progressStep);
        anim.setDuration(500);
        activity.progressBar.startAnimation(anim);
        if (activity.cards.isEmpty()) {
            // With no cards left, SessionEndAnimationListener receives the animation's callbacks.
            anim.setAnimationListener(new SessionEndAnimationListener(activity));
        } else {
            // cardIndex already names the next card after removal. It wraps to 0 only when the
            // last card was removed: index 2 of 3 leaves size 2.
            if (activity.cardIndex == activity.cards.size()) {
                activity.cardIndex = 0;
            }
            activity.resetAnswer();
            activity.showCard();
        }
        dialog.dismiss();
    }
}
