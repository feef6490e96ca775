/*
 * Fires a single inset pass once a view is attached: on attach it unregisters itself and requests
 * insets, and it does nothing on detach.
 */
package app.view.insets;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ApplyInsetsOnAttach implements View.OnAttachStateChangeListener {
    @Override
    public void onViewAttachedToWindow(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        v.removeOnAttachStateChangeListener(this); // remove the listener after it has been called
        // Insets requested before attachment are not dispatched, so the request is made here,
        // after the view has a window.
        v.requestApplyInsets();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
    }

}
