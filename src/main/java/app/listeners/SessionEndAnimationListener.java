package app.listeners;

import android.app.Activity;
import android.view.animation.Animation;

import com.jallerex.konkoorbox.R;

/**
 * Ends a review session: once the last card's progress animation ends, the review screen closes
 * the way its close button does.
 */
public class SessionEndAnimationListener implements Animation.AnimationListener {
    public final Activity activity;

    public SessionEndAnimationListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.finish();
        activity.overridePendingTransition(R.anim.none, R.anim.slide_out_down);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
