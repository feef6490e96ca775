package app.view.insets;

import android.view.View;

public final class ApplyInsetsOnAttach implements View.OnAttachStateChangeListener {
    @Override
    public void onViewAttachedToWindow(View v) {
        e.j.b.b.e(v, "v");
        v.removeOnAttachStateChangeListener(this); // remove the listener after it has been called
        v.requestApplyInsets();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        e.j.b.b.e(v, "v");
    }

}
