// Stand-in for the com.ismaeldivita ChipNavigationBar library view (not served by any registry here):
// a bottom bar whose child views (from the layout) are its tabs. A tap on a tab, or
// setItemSelected(id, true), selects that tab and tells the listener its id.
package com.ismaeldivita.chipnavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ChipNavigationBar extends LinearLayout {

    /** Told the id of the tab that was selected. */
    public interface OnItemSelectedListener {
        void onItemSelected(int id);
    }

    public OnItemSelectedListener listener;

    public ChipNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setItemSelected(view.getId(), true);
                }
            });
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Selects (or clears) the tab with this id; selecting clears the other tabs and tells the listener. */
    public void setItemSelected(int id, boolean selected) {
        for (int i = 0; i < getChildCount(); i++) {
            View item = getChildAt(i);
            if (item.getId() == id) {
                item.setSelected(selected);
            } else if (selected) {
                item.setSelected(false);
            }
        }
        if (selected && listener != null) {
            listener.onItemSelected(id);
        }
    }
}
