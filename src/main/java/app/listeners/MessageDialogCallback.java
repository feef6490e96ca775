package app.listeners;

import android.app.Dialog;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import a.d.c.e_2;
import a.e.a.i0.n;

import com.jallerex.konkoorbox.R;
import com.jallerex.konkoorbox.views.activities.MainActivity;

/**
 * Shows the server message once, and only if its id is newer than the last one dismissed.
 */
public class MessageDialogCallback implements n {
    public final MainActivity activity;

    public MessageDialogCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Exception exc, Object data) {
        e_2 response = (e_2) data;
        if (exc == null) {
            // The default -1 lets a first message with id 0 or more through. E.g. stored 4 and
            // received 5 shows it, and after dismissal 5 is stored.
            if (activity.prefs.getInt("message_id", -1) < response.h("id").d()) {
                Dialog messageDialog = new Dialog(activity, R.style.customDialog);
                messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                messageDialog.setCancelable(true);
                messageDialog.setContentView(R.layout.dialog_message);
                final Button closeBtn = messageDialog.findViewById(R.id.btn_close);
                TextView titleTv = messageDialog.findViewById(R.id.tv_message_title);
                TextView textTv = messageDialog.findViewById(R.id.tv_message_body);
                titleTv.setText(response.h("title").e());
                textTv.setText(response.h("message").e());
                closeBtn.setOnClickListener(new MessageDialogCloseListener(this, messageDialog));
                // The id is saved on dismiss, not on show, so an undismissed message can appear
                // again.
                messageDialog.setOnDismissListener(new MessageDismissListener(this, response));
                messageDialog.show();
            }
        }
    }
}
