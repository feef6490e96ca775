package app.view.insets;

import android.view.View;
import android.view.WindowInsets;

public final class InsetsListener implements View.OnApplyWindowInsetsListener {

    @Override
    public final WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        e.j.b.b.b(v, "v");
        e.j.b.b.b(insets, "insets");
        callback.b(v, insets, initialPadding);
        return insets;
    }

    public final e.j.a.c_2 callback;
    public final InitialPadding initialPadding;


    public InsetsListener(e.j.a.c_2 callback, InitialPadding initialPadding) {
        super();
        this.callback = callback;
        this.initialPadding = initialPadding;
    }
}
