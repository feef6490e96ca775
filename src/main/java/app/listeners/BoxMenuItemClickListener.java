/*
 * Handles BoxActivity's popup menu. For the item with id 11 it opens a confirmation dialog: the
 * positive button resets the group through BoxResetConfirmListener, and the negative button
 * dismisses through BoxCancelListener.
 */
package app.listeners;

import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;

import com.jallerex.konkoorbox.views.activities.BoxActivity;

import androidx.appcompat.widget.PopupMenu;

public class BoxMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
	public final BoxActivity activity;


	public BoxMenuItemClickListener(BoxActivity activity) {
		this.activity = activity;
	}


	@Override
	public boolean onMenuItemClick(MenuItem item) {
		if (item.getItemId() == 11) {
			new AlertDialog.Builder(activity)
				.setMessage("آیا از ریست کردن عملکردتان در این گروه اطمینان دارید؟")
				.setPositiveButton("بله", new BoxResetConfirmListener(activity))
				.setNegativeButton("نه", new BoxCancelListener(activity))
				.show();
		}
		// Returns false for every item, including 11, so the click is reported as not consumed.
		return false;
	}
}
