/*
 * Negative-button handler of the BoxActivity reset dialog; it only dismisses the dialog.
 */
package app.listeners;

import android.content.DialogInterface;

import com.jallerex.konkoorbox.views.activities.BoxActivity;

public class BoxCancelListener implements DialogInterface.OnClickListener {
	public BoxCancelListener(BoxActivity activity) {
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
