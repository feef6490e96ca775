/*
 * Dismiss listener that saves the shown message's id as message_id in MainActivity's preferences.
 * MessageDialogCallback uses that stored id to skip messages that were already seen.
 */
package app.listeners;

import android.content.DialogInterface;

import com.google.gson.JsonObject;

public class MessageDismissListener implements DialogInterface.OnDismissListener {
    public final MessageDialogCallback owner;
    public final JsonObject result;

    public MessageDismissListener(MessageDialogCallback owner, JsonObject result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // This runs for every kind of dismissal, whether from the close button, back or cancel.
        owner.activity.prefs.edit().putInt("message_id", result.get("id").getAsInt()).apply();
    }
}
