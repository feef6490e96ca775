/*
 * Adapts View.OnApplyWindowInsetsListener to a three-argument callback. On each dispatch it passes
 * the view, the insets and the stored InitialPadding to the callback, then returns the insets.
 */
package app.view.insets;

import android.view.View;
import android.view.WindowInsets;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

public final class InsetsListener implements View.OnApplyWindowInsetsListener {

    @Override
    public final WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        Intrinsics.checkNotNullParameter(v, "v");
        Intrinsics.checkNotNullParameter(insets, "insets");
        // The same stored InitialPadding is passed on every dispatch, so repeated inset passes
        // start from the original values instead of adding up.
        callback.invoke(v, insets, initialPadding);
        // The insets are returned as received, so they keep propagating to child views.
        return insets;
    }

    public final Function3 callback;
    public final InitialPadding initialPadding;


    public InsetsListener(Function3 callback, InitialPadding initialPadding) {
        super();
        this.callback = callback;
        this.initialPadding = initialPadding;
    }
}
