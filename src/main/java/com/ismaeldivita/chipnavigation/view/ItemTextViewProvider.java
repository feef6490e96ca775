package com.ismaeldivita.chipnavigation.view;

import android.widget.TextView;

import com.jallerex.konkoorbox.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ItemTextViewProvider extends Lambda<TextView> implements Function0<TextView> {
    // 0 = notification count view, 1 = title view
    public final int kind;
    public final Object host;

    public ItemTextViewProvider(int kind, Object host) {
        super(0);
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final TextView invoke() {
        // Looks the view up on every call; host must be a HorizontalMenuItemView or the
        // cast fails.
        switch (kind) {
            case 0:
                return ((HorizontalMenuItemView) host).findViewById(R.id.cbn_item_notification_count);
            case 1:
                return ((HorizontalMenuItemView) host).findViewById(R.id.cbn_item_title);
            default:
                // Any kind other than 0 or 1 lands here; throwing null raises a
                // NullPointerException.
                throw null;
        }
    }
}
