// Stand-in for the chip navigation library's tab item view (not served by any registry here): a plain
// LinearLayout whose layout supplies the title (id cbn_item_title) and count (cbn_item_notification_count)
// TextViews that ItemTextViewProvider looks up.
package com.ismaeldivita.chipnavigation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class HorizontalMenuItemView extends LinearLayout {

    public HorizontalMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
