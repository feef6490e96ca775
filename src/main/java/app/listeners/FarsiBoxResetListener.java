/*
 * Confirming-button handler for the FarsiLearningActivity dialog. It stores box_num 13 and
 * review_date 1000000 for the current card in table g_5 through the activity's cardDb. It then
 * removes the card and advances the progress bar by progressStep. Finally it ends the session or
 * resets the answer view and shows the next word.
 */
package app.listeners;

import android.content.DialogInterface;

import app.box.BoxRepository;
import app.box.ProgressAnimation;
import app.util.text.TextHelper;

import com.jallerex.konkoorbox.views.activities.FarsiLearningActivity;

public class FarsiBoxResetListener implements DialogInterface.OnClickListener {
    public final FarsiLearningActivity activity;

    public FarsiBoxResetListener(FarsiLearningActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BoxRepository boxDb = activity.cardDb;
        // The id is read before removal shifts the list.
        int farsiCardId = activity.cards.get(activity.cardIndex).id;
        boxDb.openDatabase("konkoor.db");
        TextHelper.execSqlWithSuffix("update g_5 set box_num=13, review_date=1000000 where id=", farsiCardId, boxDb.database);
        boxDb.database.close();
        activity.cards.remove(activity.cardIndex);
        final ProgressAnimation anim = new ProgressAnimation(activity.progressBar, activity.progressBar.getProgress(), activity.progressBar.getProgress() + activity.progressStep);
        anim.setDuration(500);
        activity.progressBar.startAnimation(anim);
        if (activity.cards.isEmpty()) {
            // The empty list hands the animation's callbacks to SessionEndAnimationListener.
            anim.setAnimationListener(new SessionEndAnimationListener(activity));
        } else {
            // Removal moves the next card into cardIndex. Only when the index passes the end does
            // it restart at 0, e.g. index 3 of 4 leaves size 3.
            if (activity.cardIndex == activity.cards.size()) {
                activity.cardIndex = 0;
            }
            activity.resetAnswerView();
            activity.showWord();
        }
        dialog.dismiss();
    }
}
