package app.view.insets;

import android.view.View;
import android.view.WindowInsets;

public final class WindowInsetsPadder extends e.j.b.c_2 implements e.j.a.c_2<View, WindowInsets, InitialPadding, e.h> {

    public final boolean applyLeft;
    public final boolean applyTop;
    public final boolean applyRight;
    public final boolean applyBottom;

    @Override
    public e.h b(View view, WindowInsets insets, InitialPadding initialPadding) {
        e.j.b.b.e(view, "view");
        e.j.b.b.e(insets, "windowInsets");
        e.j.b.b.e(initialPadding, "initialPadding");

        Integer systemWindowInsetLeft = insets.getSystemWindowInsetLeft();
        systemWindowInsetLeft.intValue();
        if (!applyLeft) {
            systemWindowInsetLeft = null;
        }

        int paddingLeft = initialPadding.paddingLeft +
                (systemWindowInsetLeft != null ? systemWindowInsetLeft : 0);

        Integer systemWindowInsetTop = insets.getSystemWindowInsetTop();
        systemWindowInsetTop.intValue();
        if (!applyTop) {
            systemWindowInsetTop = null;
        }

        int paddingTop = initialPadding.paddingTop +
                (systemWindowInsetTop != null ? systemWindowInsetTop : 0);

        Integer systemWindowInsetRight = insets.getSystemWindowInsetRight();
        systemWindowInsetRight.intValue();
        if (!applyRight) {
            systemWindowInsetRight = null;
        }

        int paddingRight = initialPadding.paddingRight +
                (systemWindowInsetRight != null ? systemWindowInsetRight : 0);

        Integer systemWindowInsetBottom = insets.getSystemWindowInsetBottom();
        systemWindowInsetBottom.intValue();
        if (!applyBottom) {
            systemWindowInsetBottom = null;
        }

        view.setPadding(paddingLeft, paddingTop, paddingRight,
                initialPadding.paddingBottom + (systemWindowInsetBottom != null ? systemWindowInsetBottom : 0));
        return e.h.a;
    }

    public WindowInsetsPadder(boolean applyLeft, boolean applyTop, boolean applyRight, boolean applyBottom) {
        super(3);
        this.applyLeft = applyLeft;
        this.applyTop = applyTop;
        this.applyRight = applyRight;
        this.applyBottom = applyBottom;
    }

}
