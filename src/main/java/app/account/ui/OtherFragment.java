/*
 * Builds a menu screen of rows that either open in-app screens (support, settings, products) or
 * hand off to outside apps for rating, a channel link, an Instagram page and sharing. onCreateView
 * inflates the layout, binds each row and registers this fragment as the single click listener for
 * all of them. onClick then picks the action from the clicked view's tag rather than its id. The
 * context field holds the host activity and must be set in onCreateView before any click, because
 * onClick casts it to Activity.
 */
package app.account.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.util.text.TextHelper;

import com.jallerex.konkoorbox.R;
import com.jallerex.konkoorbox.views.activities.ProductsActivity;
import com.jallerex.konkoorbox.views.activities.SettingsActivity;
import com.jallerex.konkoorbox.views.activities.SupportActivity;

public class OtherFragment extends Fragment implements View.OnClickListener {

    /**
     * Host activity captured in onCreateView; it is used for intents, preferences, toasts and the
     * transition call.
     */
    public Context context;
    public LinearLayout support;
    public LinearLayout products;
    public LinearLayout settings;
    public LinearLayout share;
    public LinearLayout score;
    public LinearLayout channel;
    public LinearLayout instagram;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_other, container, false);
        context = getActivity();

        // Every row found here gets this fragment as its click listener, so each id must exist in
        // the layout.
        support = view.findViewById(R.id.support);
        settings = view.findViewById(R.id.settings);
        share = view.findViewById(R.id.share);
        score = view.findViewById(R.id.score);
        products = view.findViewById(R.id.products);
        channel = view.findViewById(R.id.channel);
        instagram = view.findViewById(R.id.instagram);

        instagram.setOnClickListener(this);
        channel.setOnClickListener(this);
        support.setOnClickListener(this);
        settings.setOnClickListener(this);
        share.setOnClickListener(this);
        score.setOnClickListener(this);

        products.setOnClickListener(this);

        // The products row is shown only when the show_products preference is true. A missing
        // preference defaults to false, so the row stays hidden.
        if (context.getSharedPreferences("konkoorbox", Context.MODE_PRIVATE).getBoolean("show_products", false)) {
        products.setVisibility(View.VISIBLE);
        } else {
        products.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onClick(View view) {
        Intent in;
        // Dispatch uses the view's tag, so each row's tag in the layout must match one of these
        // case strings. An unmatched tag does nothing.
        switch (view.getTag().toString()) {
            case "support":
                in = new Intent(context, SupportActivity.class);
                // The transition call right after startActivity makes the fade_in pair apply to
                // the screen just launched.
                startActivity(in);
                ((Activity)context).overridePendingTransition(R.anim.fade_in, R.anim.none);
                break;
            case "settings":
                in = new Intent(context, SettingsActivity.class);
                startActivity(in);
                ((Activity)context).overridePendingTransition(R.anim.fade_in, R.anim.none);
                break;
            case "score":
                // External links are wrapped so that a device with no matching app gets a short
                // toast instead of a crash.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.example.lexiapp")));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "برنامه ای برای باز کردن این لینک یافت نشد.", Toast.LENGTH_SHORT).show();
                }
                break;
            case "products":
                in = new Intent(context, ProductsActivity.class);
                startActivity(in);
                ((Activity)context).overridePendingTransition(R.anim.fade_in, R.anim.none);
                break;
            case "channel":
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=lexiapp")));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "برنامه ای برای باز کردن این لینک یافت نشد.", Toast.LENGTH_SHORT).show();
                }
                break;
            case "instagram":
                Uri uri = Uri.parse("https://www.instagram.com/lexiapp/");
                Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

                // Restricting the intent to the Instagram app means that, when it is not
                // installed, startActivity throws and the toast shows; no browser fallback is
                // tried.
                likeIng.setPackage("com.instagram.android");

                try {
                    startActivity(likeIng);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "برنامه ای برای باز کردن این لینک یافت نشد.", Toast.LENGTH_SHORT).show();
                }
                break;
            case "share":

                // Logged-in users also share their invitation code
                String shareText = TextHelper.concat(!context.getSharedPreferences("konkoorbox", Context.MODE_PRIVATE).getString("user_name", "").equals("") ? TextHelper.newBuilderWith("اپلیکیشن یادگیری واژگان دروس عمومی کنکور سراسری\n\nتسلط بر \n\n✅  واژگان ادبیات کنکور\n\n✅  لغات عربی کنکور\n\n✅  واژگان زبان انگلیسی کنکور\n\n 📢 دارای تلفظ برای واژگان انگلیسی\n\n", "کد دعوت:  ").append(context.getSharedPreferences("konkoorbox", Context.MODE_PRIVATE).getString("invitation_code", "")).append("\n").toString() : "اپلیکیشن یادگیری واژگان دروس عمومی کنکور سراسری\n\nتسلط بر \n\n✅  واژگان ادبیات کنکور\n\n✅  لغات عربی کنکور\n\n✅  واژگان زبان انگلیسی کنکور\n\n 📢 دارای تلفظ برای واژگان انگلیسی\n\n", "لینک دانلود:\nlexiapp.example/app/");

                // The shared text is the app description, plus the stored invitation code when a
                // user name is saved, passed to TextHelper.concat together with the download-link
                // text.
                Intent sendIntent = new Intent();

                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);

                // The chooser lets the user pick any app that accepts a plain-text ACTION_SEND.
                startActivity(Intent.createChooser(sendIntent, "send to"));
                break;
        }
    }
}
