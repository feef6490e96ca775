/*
 * Shows the help screen, whose two views open outside pages through view intents: one a tutorial
 * web page, the other an app store listing through a market scheme. Only the store link is
 * guarded, since the device may have no app that handles that scheme, and in that case a short
 * toast appears instead.
 */
package app.account.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.jallerex.konkoorbox.R;

public class HelpFragment extends Fragment {

    public LinearLayout helpButton;
    public ImageView appLinkLogo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        View help = inflater.inflate(R.layout.fragment_help, container, false);

        getActivity();

        // Both views come from fragment_help; the listeners below assume these ids exist in that
        // layout.
        helpButton = help.findViewById(R.id.help);
        appLinkLogo = help.findViewById(R.id.flash_dic);

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://tutorials.example/app/tutorial")));
            }
        });

        appLinkLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startActivity throws ActivityNotFoundException when nothing on the device
                // resolves the market scheme; the catch turns that into a toast instead of a
                // crash.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.app")));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getContext(), "برنامه ای برای باز کردن این لینک یافت نشد.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return help;
    }
}
