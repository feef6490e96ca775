/*
 * Handles the load-profile JSON response that ProfileFragment requests. An unknown user gets a
 * long toast; otherwise the invitation code and credit are stored and then shown through the
 * fragment's shared fields.
 */
package app.account.ui;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import app.util.text.TextHelper;

public class LoadProfileCallback implements FutureCallback<JsonObject> {
    public final ProfileFragment fragment;

    public LoadProfileCallback(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted(Exception e, JsonObject json) {
        // A failed request changes nothing, so the cached values that onCreateView already
        // displayed stay on screen.
        if(e == null) {
            // An id of -1 marks an unknown user, and nothing is saved in that case.
            if(json.get("id").getAsInt() == -1)
            {
                Toast.makeText(fragment.context, "نام کاربری یافت نشد.", Toast.LENGTH_LONG).show();
            }
            else
            {
                // The invitation code is the id offset by 1000, so id 42 is stored and shown as
                // "1042".
                fragment.context.getSharedPreferences("konkoorbox", Context.MODE_PRIVATE).edit().putString("invitation_code", "" + (1000 + json.get("id").getAsInt())).apply();
                fragment.context.getSharedPreferences("konkoorbox", Context.MODE_PRIVATE).edit().putString("credit", json.get("credit").getAsString()).apply();
                fragment.codeText.setText("" + (1000 + json.get("id").getAsInt()));
                fragment.creditText.setText(TextHelper.newBuilderOf("اعتبار حساب:  ").append(json.get("credit").getAsString()).append(" تومان").toString());
            }
        }
    }
}
