// Stand-in for the chip navigation library's tab item view (not served by any registry here): a plain
// LinearLayout whose layout supplies the title (id cbn_item_title) and count (cbn_item_notification_count)
// TextViews that unnamed.ItemTextViewProvider looks up.
package ui.navigation.bottom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ArabicLineResetAnimationListener extends LinearLayout {

    public ArabicLineResetAnimationListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
