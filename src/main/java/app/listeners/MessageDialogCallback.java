/*
 * Handles the server message request on MainActivity. The message dialog opens only when the
 * response id is greater than the stored message_id, which defaults to -1.
 * MessageDialogCloseListener dismisses the dialog from its close button. Any dismissal triggers
 * MessageDismissListener, which stores the id so the same message does not reappear. Request
 * errors are ignored silently.
 */
package app.listeners;

import android.app.Dialog;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;

import com.jallerex.konkoorbox.R;
import com.jallerex.konkoorbox.views.activities.MainActivity;

public class MessageDialogCallback implements FutureCallback<JsonObject> {
    public final MainActivity activity;

    public MessageDialogCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted(Exception exc, JsonObject response) {
        if (exc == null) {
            // With a stored id of 4, a response id of 5 is shown, while 4 or lower is skipped.
            // With nothing stored, any id of 0 or more is shown.
            if (activity.prefs.getInt("message_id", -1) < response.get("id").getAsInt()) {
                Dialog messageDialog = new Dialog(activity, R.style.customDialog);
                messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Cancelable, so the back key also dismisses the dialog and still records the id
                // through the dismiss listener.
                messageDialog.setCancelable(true);
                messageDialog.setContentView(R.layout.dialog_message);
                final Button closeBtn = messageDialog.findViewById(R.id.btn_close);
                TextView titleTv = messageDialog.findViewById(R.id.tv_message_title);
                TextView textTv = messageDialog.findViewById(R.id.tv_message_body);
                titleTv.setText(response.get("title").getAsString());
                textTv.setText(response.get("message").getAsString());
                closeBtn.setOnClickListener(new MessageDialogCloseListener(this, messageDialog));
                messageDialog.setOnDismissListener(new MessageDismissListener(this, response));
                messageDialog.show();
            }
        }
    }
}
