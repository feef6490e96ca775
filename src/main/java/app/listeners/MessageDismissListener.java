package app.listeners;

import android.content.DialogInterface;

import a.d.c.e_2;

/**
 * Runs on any dismissal, by button, back or touch outside, since the dialog is cancelable.
 */
public class MessageDismissListener implements DialogInterface.OnDismissListener {
    public final MessageDialogCallback owner;
    public final e_2 result;

    public MessageDismissListener(MessageDialogCallback owner, e_2 result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Stores this message's id so the same message is not shown again.
        owner.activity.prefs.edit().putInt("message_id", result.h("id").d()).apply();
    }
}
