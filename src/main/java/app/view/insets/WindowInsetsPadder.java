/*
 * Callback that sets a view's padding to its initial padding plus the system-window insets on the
 * sides enabled by the four flags. Disabled sides keep their initial padding. It is shaped as a
 * Kotlin Function3 so it can serve as the callback InsetsListener invokes with a view, insets and
 * InitialPadding.
 */
package app.view.insets;

import android.view.View;
import android.view.WindowInsets;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class WindowInsetsPadder extends Lambda<Unit> implements Function3<View, WindowInsets, InitialPadding, Unit> {

    public final boolean applyLeft;
    public final boolean applyTop;
    public final boolean applyRight;
    public final boolean applyBottom;

    @Override
    public Unit invoke(View view, WindowInsets insets, InitialPadding initialPadding) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(insets, "windowInsets");
        Intrinsics.checkNotNullParameter(initialPadding, "initialPadding");

        // Each side follows the same pattern: the inset is nulled when its flag is off, which adds
        // 0. E.g. initial top 16 with inset 24 gives 40 if applyTop is set, otherwise 16.
        Integer systemWindowInsetLeft = insets.getSystemWindowInsetLeft();
        if (!applyLeft) {
            systemWindowInsetLeft = null;
        }

        int paddingLeft = initialPadding.paddingLeft +
                (systemWindowInsetLeft != null ? systemWindowInsetLeft : 0);

        Integer systemWindowInsetTop = insets.getSystemWindowInsetTop();
        if (!applyTop) {
            systemWindowInsetTop = null;
        }

        int paddingTop = initialPadding.paddingTop +
                (systemWindowInsetTop != null ? systemWindowInsetTop : 0);

        Integer systemWindowInsetRight = insets.getSystemWindowInsetRight();
        if (!applyRight) {
            systemWindowInsetRight = null;
        }

        int paddingRight = initialPadding.paddingRight +
                (systemWindowInsetRight != null ? systemWindowInsetRight : 0);

        Integer systemWindowInsetBottom = insets.getSystemWindowInsetBottom();
        if (!applyBottom) {
            systemWindowInsetBottom = null;
        }

        // Bottom is computed inline. All four values are set in one call, replacing the view's
        // current padding instead of adding to it.
        view.setPadding(paddingLeft, paddingTop, paddingRight,
                initialPadding.paddingBottom + (systemWindowInsetBottom != null ? systemWindowInsetBottom : 0));
        return Unit.INSTANCE;
    }

    public WindowInsetsPadder(boolean applyLeft, boolean applyTop, boolean applyRight, boolean applyBottom) {
        // 3 is the function arity passed to Kotlin's Lambda base class.
        super(3);
        this.applyLeft = applyLeft;
        this.applyTop = applyTop;
        this.applyRight = applyRight;
        this.applyBottom = applyBottom;
    }

}
