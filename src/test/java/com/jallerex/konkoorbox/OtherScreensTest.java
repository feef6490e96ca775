/*
 * Clicks the rows of the other and help tabs and the support screen, then inspects the intent each
 * click starts. Screens are matched by class, links as ACTION_VIEW with their data and optional
 * package, and share and mail as ACTION_SEND wrapped in a chooser. Prefs written before a tab
 * opens decide whether the products row shows and whether the share text carries an invitation
 * line. With activity checks turned on, links that no installed app can open must show a toast
 * instead of crashing.
 */
package com.jallerex.konkoorbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallerex.konkoorbox.views.activities.MainActivity;
import com.jallerex.konkoorbox.views.activities.ProductsActivity;
import com.jallerex.konkoorbox.views.activities.ProfileActivity;
import com.jallerex.konkoorbox.views.activities.SettingsActivity;
import com.jallerex.konkoorbox.views.activities.StatisticsActivity;
import com.jallerex.konkoorbox.views.activities.SupportActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    /**
     * Expected share text around the invitation line. The line is inserted between the two parts
     * when user_name and invitation_code are stored, and left out when neither is.
     */
    private static final String INTRO = "اپلیکیشن یادگیری واژگان دروس عمومی کنکور سراسری\n\nتسلط بر \n\n✅  واژگان ادبیات کنکور\n\n"
            + "✅  لغات عربی کنکور\n\n✅  واژگان زبان انگلیسی کنکور\n\n 📢 دارای تلفظ برای واژگان انگلیسی\n\n";
    private static final String LINK = "لینک دانلود:\nlexiapp.example/app/";

    @Before
    public void install() {
        AppHost.install();
    }

    @Test
    public void otherTabRowsStartTheirIntents() {
        // Written before openTab builds the activity so the tab reads them when it is created.
        AppHost.prefs().edit()
                .putBoolean("show_products", true).putString("user_name", "ali").putString("invitation_code", "K42").apply();
        MainActivity main = openTab(R.id.other);

        assertEquals(View.VISIBLE, main.findViewById(R.id.products).getVisibility());
        assertEquals(SupportActivity.class.getName(), click(main, R.id.support).getComponent().getClassName());
        assertEquals(SettingsActivity.class.getName(), click(main, R.id.settings).getComponent().getClassName());
        assertEquals(ProductsActivity.class.getName(), click(main, R.id.products).getComponent().getClassName());
        assertView(click(main, R.id.score), "market://details?id=com.example.lexiapp", null);
        assertView(click(main, R.id.channel), "tg://resolve?domain=lexiapp", null);
        assertView(click(main, R.id.instagram), "https://www.instagram.com/lexiapp/", "com.instagram.android");
        assertEquals(INTRO + "کد دعوت:  K42\n" + LINK, sharedText(click(main, R.id.share)));
    }

    @Test
    public void withoutShowProductsTheRowIsHiddenAndALoggedOutShareNamesNoCode() {
        MainActivity main = openTab(R.id.other);
        assertEquals(View.GONE, main.findViewById(R.id.products).getVisibility());
        // With no products flag and no user stored, the row is gone and the share text is the two
        // parts alone.
        assertEquals(INTRO + LINK, sharedText(click(main, R.id.share)));
    }

    @Test
    public void helpTabOpensTutorialAndStorePages() {
        MainActivity main = openTab(R.id.help);
        View tutorial = main.findViewById(R.id.fragment_container).findViewById(R.id.help);   // the tab shares this id
        assertView(click(main, tutorial), "https://tutorials.example/app/tutorial", null);
        assertView(click(main, R.id.flash_dic), "market://details?id=com.example.app", null);
    }

    @Test
    public void supportButtonsStartMailTelegramAndInstagram() {
        AppHost.prefs().edit()
                .putString("user_name", "ali").apply();
        MainActivity main = openTab(R.id.other);
        // The support screen is built from the intent the support row started.
        SupportActivity support = Robolectric.buildActivity(SupportActivity.class, click(main, R.id.support)).setup().get();

        Intent chooser = click(support, R.id.btn_email);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("username: ali", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertView(click(support, R.id.btn_telegram), "tg://resolve?domain=example_channel", null);
        assertView(click(support, R.id.btn_insta), "https://www.instagram.com/example_account/", "com.instagram.android");
    }

    @Test
    public void appLinksThatNoInstalledAppOpensSaySoInsteadOfCrashing() {
        // Makes startActivity throw when no activity resolves the intent, so each link's fallback
        // toast path runs.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MainActivity main = openTab(R.id.other);
        SupportActivity support = Robolectric.buildActivity(SupportActivity.class).setup().get();
        assertNoApp(main.findViewById(R.id.score));
        assertNoApp(main.findViewById(R.id.channel));
        assertNoApp(main.findViewById(R.id.instagram));
        assertNoApp(support.findViewById(R.id.btn_telegram));
        assertNoApp(support.findViewById(R.id.btn_insta));
        // flash_dic lives in the help fragment, so that tab is opened after the other-tab links
        // are checked.
        main.findViewById(R.id.help).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNoApp(main.findViewById(R.id.flash_dic));
    }

    @Test
    public void productsProfileAndStatisticsScreensShowTheirLayouts() {
        AppHost.prefs().edit()
                .putBoolean("show_products", true).apply();
        MainActivity main = openTab(R.id.other);
        assertShows(Robolectric.buildActivity(ProductsActivity.class, click(main, R.id.products)).setup().get(), "Products");
        assertShows(Robolectric.buildActivity(ProfileActivity.class).setup().get(), "Profile");
        assertShows(Robolectric.buildActivity(StatisticsActivity.class).setup().get(), "Statistics");
    }

    private static MainActivity openTab(int tab) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static Intent click(Activity activity, int id) {
        return click(activity, activity.findViewById(id));
    }

    private static Intent click(Activity activity, View view) {
        view.performClick();
        // Taking the next started intent consumes it; assertNotNull fails when a click started
        // nothing.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }

    private static void assertView(Intent intent, String uri, String pkg) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(uri, intent.getDataString());
        assertEquals(pkg, intent.getPackage());
    }

    private static String sharedText(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    private static void assertNoApp(View link) {
        // Clearing earlier toasts keeps an old message from satisfying the check.
        ShadowToast.reset();
        link.performClick();
        assertEquals("برنامه ای برای باز کردن این لینک یافت نشد.", ShadowToast.getTextOfLatestToast());
    }

    private static void assertShows(Activity activity, String text) {
        // The first child of the content root is the screen's layout, and its first child must be
        // a TextView showing the screen's name.
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(text, ((TextView) layout.getChildAt(0)).getText().toString());
    }
}
