package com.jallerex.konkoorbox;

import static com.jallerex.konkoorbox.AppHost.await;
import static com.jallerex.konkoorbox.AppHost.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import androidx.appcompat.app.AlertDialog;

import app.account.ui.ProfileFragment;

import com.jallerex.konkoorbox.views.activities.CheckOutActivity;
import com.jallerex.konkoorbox.views.activities.LoginActivity;
import com.jallerex.konkoorbox.views.activities.MainActivity;
import com.jallerex.konkoorbox.views.activities.ShopActivity;
import com.jallerex.konkoorbox.views.activities.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ShopCheckOutTest {

    @Before
    public void install() throws Exception {
        AppHost.install();
        // start() hands back the same server every test, so a purchase flag left on by an earlier
        // test would carry over without this reset.
        StandInServer.start().allowPurchases(false);
    }

    @After
    public void disallowPurchases() throws Exception {
        StandInServer.start().allowPurchases(false);
    }

    /** Opens the shop from the Home tab's shop button. */
    private static ActivityController<ShopActivity> openShop() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.shop).performClick();
        // Robolectric only records the intent MainActivity started, so the shop is built from that
        // intent here.
        return Robolectric.buildActivity(ShopActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /** Opens checkout and waits for the profile's answer. */
    private static CheckOutActivity checkOut(Intent intent) throws InterruptedException {
        CheckOutActivity checkout = Robolectric.buildActivity(CheckOutActivity.class, intent).setup().get();
        // The profile answer arrives asynchronously. The credit and payment views are read only
        // after the progress bar is gone.
        await(() -> checkout.progressBar.getVisibility() == View.GONE);
        return checkout;
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void shopShowsOwnedBadgesAndSendsLoggedOutUserToLogin() {
        // Only pack 1 is marked owned, so the asserts expect its badge and no buy button or click
        // listener, while badges 2 and 4 stay hidden.
        prefs().edit().putBoolean("pro1", true).apply();
        ActivityController<ShopActivity> controller = openShop();
        ShopActivity shop = controller.get();
        assertEquals(View.VISIBLE, shop.badge1.getVisibility());
        assertEquals(View.GONE, shop.buyButton1.getVisibility());
        assertFalse(shop.farsiGroup.hasOnClickListeners());
        assertEquals(View.GONE, shop.badge2.getVisibility());
        assertEquals(View.GONE, shop.badge4.getVisibility());

        // No login happens in this test, so tapping a pack that is not owned must start
        // LoginActivity instead of checkout.
        shop.arabiGroup.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());

        prefs().edit().putBoolean("pro2", true).putBoolean("pro3", true).apply();
        // Pause and resume make the shop read the preferences again; badge 4, hidden with only
        // pro1 set, must now show.
        controller.pause().resume();
        assertEquals(View.VISIBLE, shop.badge4.getVisibility());
        assertEquals(View.GONE, shop.buyButton4.getVisibility());
    }

    @Test
    public void checkoutShowsCreditAndAmountDueAndOpensThePaymentPage() throws Exception {
        // The intent the login started is taken off the queue of started activities, so later
        // getNextStartedActivity calls return the shop and checkout intents.
        shadowOf(LoginTest.logIn("9120000041")).getNextStartedActivity();
        ShopActivity shop = openShop().get();
        shop.englishGroup.performClick();
        CheckOutActivity checkout = checkOut(shadowOf(shop).getNextStartedActivity());
        assertEquals("نام محصول: واژگان زبان انگلیسی کنکور", text(checkout.nameView));
        assertEquals("12000 تومان", text(checkout.priceView));
        assertEquals("0 تومان", text(checkout.creditView));
        // A fresh user has no credit, so the amount due equals the price: 12000 - 0 = 12000.
        assertEquals("12000 تومان", text(checkout.paymentView));

        checkout.gatewayView.performClick();
        Intent pay = shadowOf(checkout).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        // The payment link carries the stored token and the English pack's id 3, the same id that
        // later sets pro3.
        assertEquals("https://quizapp.example/api/start-p.php?token=" + prefs().getString("token", "") + "&id=3", pay.getDataString());
    }

    @Test
    public void creditCoveredPurchaseRegistersOnlyWhenPaidAndOwnedPackActivates() throws Exception {
        shadowOf(LoginTest.logIn("9120000042")).getNextStartedActivity();
        // The first user's invite code is read from its profile tab and entered by the second user
        // on the welcome screen.
        ProfileFragment inviter = ProfileTabTest.openProfileTab();
        await(() -> inviter.codeText.length() > 0);
        LoginActivity login = LoginTest.logIn("9120000043");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        welcome.codeInput.setText(inviter.codeText.getText());
        welcome.nextButton.performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // No dialog button is tapped. Idling five seconds must be enough for the welcome screen to
        // finish on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(welcome.isFinishing());

        ShopActivity shop = openShop().get();
        shop.englishGroup.performClick();
        // Overriding the price to 800 lets the 1000 credit cover it: 800 - 1000 falls to an amount
        // due of 0 rather than -200.
        Intent intent = shadowOf(shop).getNextStartedActivity().putExtra("price", "800"); // a price the credit covers
        CheckOutActivity checkout = checkOut(intent);
        assertEquals("1000 تومان", text(checkout.creditView));
        assertEquals("0 تومان", text(checkout.paymentView));

        checkout.gatewayView.performClick();
        await(() -> "پرداخت انجام نشده است.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(prefs().getBoolean("pro3", false));

        // Once purchases are allowed, the same tap registers pack 3 on the server, and the app
        // then sets pro3 and confirms in a dialog.
        StandInServer.start().allowPurchases(true);
        checkout.gatewayView.performClick();
        await(() -> prefs().getBoolean("pro3", false));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("گروه واژگان زبان انگلیسی کنکور فعال گردید.", text(dialog.findViewById(android.R.id.message)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(checkout.isFinishing());

        // The server still lists pack 3 for this user, so a new checkout must find it in the
        // profile and activate it again without payment.
        prefs().edit().putBoolean("pro3", false).apply(); // as on a new install
        CheckOutActivity again = Robolectric.buildActivity(CheckOutActivity.class, intent).setup().get();
        // The checkOut helper is not used because it waits for the progress bar to go, which the
        // assert below shows never happens on this path.
        await(() -> prefs().getBoolean("pro3", false));
        assertEquals(View.VISIBLE, again.progressBar.getVisibility());
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("گروه واژگان زبان انگلیسی کنکور فعال گردید.", text(dialog.findViewById(android.R.id.message)));
        // Dismissing the dialog, not only its positive button, must finish the screen.
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.isFinishing());
    }
}
