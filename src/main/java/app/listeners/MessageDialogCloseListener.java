/*
 * Click listener for a message dialog's close button that dismisses the dialog; it does not keep
 * the owner it is given.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

public class MessageDialogCloseListener implements View.OnClickListener {
    public final Dialog dialog;

    public MessageDialogCloseListener(MessageDialogCallback owner, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
