/*
 * Clicks the subject tabs on the home screen, found by tag. farsi and english each open a mode
 * dialog, and its two buttons start the year or the unit screen with the subject passed as
 * group_name; the dialog must close either way. arabi and shop start their own screens directly.
 * Each started intent is taken off the activity shadow in turn.
 */
package com.jallerex.konkoorbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.jallerex.konkoorbox.views.activities.ArabicModeActivity;
import com.jallerex.konkoorbox.views.activities.MainActivity;
import com.jallerex.konkoorbox.views.activities.ShopActivity;
import com.jallerex.konkoorbox.views.activities.UnitActivity;
import com.jallerex.konkoorbox.views.activities.YearActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeSubjectTest {

    @Test
    public void subjectsOpenTheModeDialogOrTheirScreens() {
        AppHost.install();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tabs = home.getWindow().getDecorView();
        // Covers all four pairs of subject and button; the tab is clicked again every time because
        // each button click closes the dialog.
        for (String subject : new String[]{"farsi", "english"}) {
            for (int button : new int[]{R.id.btn_all, R.id.btn_unit}) {
                tabs.findViewWithTag(subject).performClick();
                // The latest dialog is fetched on each pass because every tab click opens a new
                // one.
                Dialog mode = ShadowDialog.getLatestDialog();
                mode.findViewById(button).performClick();
                assertFalse(mode.isShowing());
                // Taking the next started intent consumes it, so each check sees only the start
                // caused by the click just made.
                Intent next = shadowOf(home).getNextStartedActivity();
                Class<?> screen = button == R.id.btn_all ? YearActivity.class : UnitActivity.class;
                assertEquals(screen.getName(), next.getComponent().getClassName());
                assertEquals(subject, next.getStringExtra("group_name"));
            }
        }
        tabs.findViewWithTag("arabi").performClick();
        assertEquals(ArabicModeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        tabs.findViewWithTag("shop").performClick();
        assertEquals(ShopActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
