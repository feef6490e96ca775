/*
 * Animates a ProgressBar from one value to another by setting its progress on each animation
 * frame.
 */
package app.box;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

import app.util.text.TextHelper;

public class ProgressAnimation extends Animation {
    public ProgressBar bar;
    public float from;
    public float to;

    public ProgressAnimation(ProgressBar bar, float from, float to) {
        this.bar = bar;
        this.from = from;
        this.to = to;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // Linear interpolation (to - from) * t + from; e.g. from 20 to 80 at t 0.5 gives 50,
        // truncated to int for setProgress.
        float value = TextHelper.mapRange(to, from, interpolatedTime, from);
        bar.setProgress((int) value);
    }
}
