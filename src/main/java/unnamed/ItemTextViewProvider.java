package unnamed;

import ui.navigation.bottom.widget.ArabicLineResetAnimationListener;

import android.widget.TextView;

import com.jallerex.konkoorbox.R;

import e.j.a.a_2;
import e.j.b.c_2;

public final class ItemTextViewProvider extends c_2 implements a_2<TextView> {
    // 0 = notification count view, 1 = title view
    public final int kind;
    public final Object host;

    public ItemTextViewProvider(int kind, Object host) {
        super(0);
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final Object a() {
        // Looks the view up on every call; host must be an ArabicLineResetAnimationListener or the
        // cast fails.
        switch (kind) {
            case 0:
                return (TextView) ((ArabicLineResetAnimationListener) host).findViewById(R.id.cbn_item_notification_count);
            case 1:
                return (TextView) ((ArabicLineResetAnimationListener) host).findViewById(R.id.cbn_item_title);
            default:
                // Any kind other than 0 or 1 lands here; throwing null raises a
                // NullPointerException.
                throw null;
        }
    }
}
