/*
 * Drives MainActivity's options popup menu: each test opens the menu from the options view, picks
 * an item by its exact title and confirms the alert dialog that follows. It then checks the stored
 * night-mode setting, the backup file under external storage, the latest toast and the ready
 * counts on the home screen. Before each test a fully set-up MainActivity is built, and after
 * every interaction the main looper is idled so that posted work has run before any assertion. In
 * the permission tests the runtime request is answered by handing a result intent back to the
 * activity.
 */
package com.jallerex.konkoorbox;

import static com.jallerex.konkoorbox.AppHost.prefs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.jallerex.konkoorbox.views.activities.MainActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {

    /**
     * Both storage permissions are granted or answered together, and answer() requires the
     * activity to request exactly these two in this order.
     */
    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Rebuilt for every test in launch(); all helpers reach the live activity through it.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void launch() {
        AppHost.install();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Lets work the activity posted during setup finish before the first menu click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nightModeItemSwitchesAndStoresModeBothWays() {
        choose("حالت شب");
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // Each read uses the opposite default, so the assertion also fails when the key was never
        // written.
        assertEquals(true, prefs().getBoolean("night_mode", false));

        choose("حالت روز");
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertEquals(false, prefs().getBoolean("night_mode", true));
    }

    @Test
    public void backupWithPermissionCopiesDatabaseToExternalStorage() throws Exception {
        grantStorage();
        // The row changes the database after launch, so the byte comparison below shows the backup
        // was taken from the current file.
        AppHost.sql("insert into g_6 (id, box_num) values (1, 3)");
        choose("بکاپ گیری");
        confirm();
        // The whole files are compared byte for byte, so the backup has to be an exact copy of the
        // live database file.
        assertArrayEquals(Files.readAllBytes(new File(AppHost.DB).toPath()), Files.readAllBytes(backup().toPath()));
        assertEquals("بکاپ گیری با موفقیت انجام شد.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restoreBringsBackupBackAndRefreshesCounts() {
        grantStorage();
        // The card exists only while the backup is taken and is deleted afterwards, so the farsi
        // count can get back to 1 only through the restore, without a relaunch.
        AppHost.sql("insert into g_5 (id, box_num, date, review_date) values (1, 1, ?, 0)", AppHost.hour());
        choose("بکاپ گیری");
        confirm();
        AppHost.sql("delete from g_5");
        choose("بازیابی بکاپ");
        confirm();
        assertEquals("بازیابی بکاپ با موفقیت انجام شد.", ShadowToast.getTextOfLatestToast());
        assertEquals("آماده مرور:  1", text(R.id.tv_ready_farsi));
    }

    @Test
    public void restoreWithoutBackupSaysSo() {
        grantStorage();
        choose("بازیابی بکاپ");
        confirm();
        assertEquals("فایل بکاپ یافت نشد.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutPermissionAsksWith101Or102AndTheAnswerDecides() {
        choose("بکاپ گیری");
        confirm();
        // The first request is denied, which leaves no file; the second is granted. That order
        // means the restore rounds below find a backup.
        answer(101, PackageManager.PERMISSION_DENIED);
        assertEquals("بکاپ گیری انجام نشد.", ShadowToast.getTextOfLatestToast());
        assertFalse(backup().exists());

        choose("بکاپ گیری");
        confirm();
        answer(101, PackageManager.PERMISSION_GRANTED);
        assertEquals("بکاپ گیری با موفقیت انجام شد.", ShadowToast.getTextOfLatestToast());
        assertTrue(backup().exists());

        choose("بازیابی بکاپ");
        confirm();
        // A denied restore must report failure even though a backup file exists from the granted
        // round above.
        answer(102, PackageManager.PERMISSION_DENIED);
        assertEquals("بازیابی بکاپ انجام نشد.", ShadowToast.getTextOfLatestToast());

        choose("بازیابی بکاپ");
        confirm();
        answer(102, PackageManager.PERMISSION_GRANTED);
        assertEquals("بازیابی بکاپ با موفقیت انجام شد.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetAllSendsEveryTableToBoxZeroAndRefreshesCounts() {
        // Each of the six tables gets one card in box 2 whose date is 48 hours back with
        // review_date 48, so every card is due at the current hour.
        for (int table = 1; table <= 6; table++) {
            AppHost.sql("insert into g_" + table + " (id, box_num, date, review_date) values (1, 2, ?, 48)", AppHost.hour() - 48);
        }
        // The rows were inserted behind the activity's back, so a pause and resume is used to make
        // it recount.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // All six cards are due, and the arabic count reads 4, so four of the six tables feed that
        // subject.
        assertEquals("آماده مرور:  4", text(R.id.tv_ready_arabic));

        choose("ریست");
        confirm();
        assertEquals("آماده مرور:  0", text(R.id.tv_ready_english));
        assertEquals("آماده مرور:  0", text(R.id.tv_ready_arabic));
        assertEquals("آماده مرور:  0", text(R.id.tv_ready_farsi));
        for (int table = 1; table <= 6; table++) {
            // After the reset, every table's card must read all zeros through AppHost.row.
            assertArrayEquals("g_" + table, new long[]{0, 0, 0}, AppHost.row("g_" + table, 1));
        }
    }

    private void grantStorage() {
        // Granting on the application shadow lets the activity's permission check pass, so the
        // action runs at once instead of requesting.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    private static File backup() {
        // Expected backup location, relative to the external storage root.
        return new File(Environment.getExternalStorageDirectory(), "konkoorbox/konkoor.db");
    }

    private static void confirm() {
        // The newest alert dialog is the confirmation that choose() just opened; its positive
        // button runs the action.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void answer(int code, int result) {
        ShadowActivity activity = shadowOf(controller.get());
        ShadowActivity.PermissionsRequest request = activity.getLastRequestedPermission();
        // Only the low 16 bits are compared, because the framework's result routing may set higher
        // bits on the code the activity chose, such as 101 for backup and 102 for restore.
        assertEquals(code, request.requestCode & 0xffff);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        // The request appears as a started activity for result; replying with both names and one
        // result per permission delivers the outcome as if the system dialog had returned.
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, STORAGE)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result, result});
        activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) controller.get().findViewById(id)).getText().toString();
    }

    private void choose(String title) {
        MainActivity activity = controller.get();
        // The popup's ListView lives in its own window, outside the activity's view tree, so every
        // window known to the window manager shadow is searched.
        activity.findViewById(R.id.options).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = null;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            ListView found = find(view);
            // Keeps the last window that holds a ListView. If no window has one, list stays null
            // and getCount throws.
            if (found != null) list = found;
        }
        for (int i = 0; i < list.getCount(); i++) {
            // Items are MenuItems, matched on their exact title text.
            if (title.equals(((MenuItem) list.getItemAtPosition(i)).getTitle().toString())) {
                // A null view is passed, and the position doubles as the id.
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Naming the title shows which item went missing.
        throw new AssertionError("no menu item " + title);
    }

    /**
     * Depth-first search that returns the first ListView met in pre-order, or null.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = find(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
