/*
 * Checks small helpers one test at a time: the progress animation's interpolation, copying the
 * database to and from external storage, and the cached MIUI check with its dp and sp helpers. It
 * also covers a parcelled result receiver, window insets padding, the child-view iterator and the
 * chip navigation's tab text lookup. Only the backup test calls AppHost.install(), as it is the
 * one that touches the data folder.
 */
package com.jallerex.konkoorbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Insets;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowInsets;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import app.box.DatabaseBackup;
import app.box.ProgressAnimation;
import app.os.resultreceiver.ResultReceiver;
import app.ui.compat.MiuiDetector;
import app.view.insets.ChildViewIterable;
import app.view.insets.InitialPadding;
import app.view.insets.InsetsListener;
import app.view.insets.WindowInsetsPadder;
import com.ismaeldivita.chipnavigation.view.ItemTextViewProvider;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void progressAnimationMovesTheBarFromTo() {
        ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Progress moves linearly from 20 to 60: at 0.25 the bar reads 20 + 0.25 × 40 = 30.
        ProgressAnimation animation = new ProgressAnimation(bar, 20, 60);
        animation.applyTransformation(0.25f, new Transformation());
        assertEquals(30, bar.getProgress());
        animation.applyTransformation(1f, new Transformation());
        assertEquals(60, bar.getProgress());
    }

    @Test
    public void databaseBackupReportsAMissingSourceEvenOverAnOlderCopyAndCopiesBothWays() throws Exception {
        AppHost.install();
        DatabaseBackup backup = new DatabaseBackup(context);
        File copy = new File(Environment.getExternalStorageDirectory(), "konkoorbox/konkoor.db");
        // The copy sits outside the data folder, so install() leaves it; it is deleted here so the
        // first export starts with none.
        copy.delete();
        assertFalse(backup.exportDatabase());
        assertFalse(copy.exists());

        File db = new File(AppHost.DB);
        db.getParentFile().mkdirs();
        Files.write(db.toPath(), new byte[]{1, 2, 3});
        assertTrue(backup.exportDatabase());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(copy.toPath()));

        // Import overwrites the live file with the backup's bytes.
        Files.write(db.toPath(), new byte[]{9});
        backup.importDatabase();
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(db.toPath()));

        db.delete();
        assertFalse(backup.exportDatabase());   // the older backup is still there
    }

    @Test
    @Config(qualifiers = "tvdpi")
    public void miuiDetectorCachesItsAnswerAndDpTruncates() {
        // cachedMiui is static, so it is cleared before the check and again at the end, keeping
        // other tests from seeing a cached answer.
        MiuiDetector.cachedMiui = null;
        assertFalse(MiuiDetector.isMiui());
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
        // Still false after the property is set: the first answer stays cached until cachedMiui is
        // cleared.
        assertFalse(MiuiDetector.isMiui());
        MiuiDetector.cachedMiui = null;
        assertTrue(MiuiDetector.isMiui());
        MiuiDetector.cachedMiui = null;

        // tvdpi gives density 1.33125; font scale 2 changes sp only, and both results are
        // truncated, not rounded.
        RuntimeEnvironment.setFontScale(2f);
        assertEquals(3, MiuiDetector.dp(3));   // 3 * 1.33125
        assertEquals(7, MiuiDetector.sp(3));   // 3 * 1.33125 * 2
    }

    @Test
    public void resultReceiverParcelledCopyDeliversResultsToTheOriginal() throws Exception {
        List<String> results = new ArrayList<>();
        // The anonymous subclass records each result as code and bundle value; a null bundle is
        // recorded as null.
        ResultReceiver original = new ResultReceiver(Parcel.obtain()) {
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                results.add(resultCode + " " + (resultData == null ? null : resultData.getString("k")));
            }
        };
        Parcel parcel = Parcel.obtain();
        original.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ResultReceiver copy = ResultReceiver.CREATOR.createFromParcel(parcel);
        // The copy read back from the parcel shares the original's binder, so results sent to it
        // reach the original's onReceiveResult.
        assertSame(original.receiver, copy.receiver);

        Bundle data = new Bundle();
        data.putString("k", "v");
        send(copy, 7, data);
        send(copy, 8, null);
        // Both results are in the list as soon as transact returns, in the order they were sent.
        assertEquals("[7 v, 8 null]", results.toString());
    }

    @Test
    public void insetsPadOnlyTheChosenSidesAndChildIteratorRemoves() {
        View view = new View(context);
        WindowInsets insets = new WindowInsets.Builder().setSystemWindowInsets(Insets.of(10, 20, 30, 40)).build();
        // Only left and bottom are chosen: left is 1 + 10 = 11 and bottom 4 + 40 = 44, while top
        // and right keep their initial 2 and 3.
        new InsetsListener(new WindowInsetsPadder(true, false, false, true), new InitialPadding(1, 2, 3, 4))
                .onApplyWindowInsets(view, insets);
        assertEquals("11 2 3 44", view.getPaddingLeft() + " " + view.getPaddingTop() + " "
                + view.getPaddingRight() + " " + view.getPaddingBottom());

        LinearLayout group = new LinearLayout(context);
        View a = new View(context), b = new View(context), c = new View(context);
        group.addView(a);
        group.addView(b);
        group.addView(c);
        List<Object> seen = new ArrayList<>();
        // Removing b mid-walk still lets the iterator go on to c, and it removes b from the group,
        // so c moves to index 1.
        for (Iterator<View> it = new ChildViewIterable(group).iterator(); it.hasNext(); ) {
            View child = it.next();
            seen.add(child);
            if (child == b) {
                it.remove();
            }
        }
        assertEquals(List.of(a, b, c), seen);
        assertEquals(2, group.getChildCount());
        assertSame(c, group.getChildAt(1));
    }

    @Test
    public void itemTextViewProviderFindsTheTabsCountAndTitle() {
        View tab = LayoutInflater.from(context).inflate(R.layout.activity_main, null).findViewById(R.id.other);
        // Index 0 gives the tab's count view, index 1 its title text.
        assertEquals(R.id.cbn_item_notification_count, new ItemTextViewProvider(0, tab).invoke().getId());
        assertEquals("Other", new ItemTextViewProvider(1, tab).invoke().getText().toString());
    }

    private static void send(ResultReceiver receiver, int code, Bundle data) throws Exception {
        // Writes the call in the layout IResultReceiver's send reads: interface token, result
        // code, a 0 or 1 presence flag, then the bundle.
        Parcel call = Parcel.obtain();
        call.writeInterfaceToken("android.support.v4.os.IResultReceiver");
        call.writeInt(code);
        call.writeInt(data == null ? 0 : 1);
        if (data != null) {
            data.writeToParcel(call, 0);
        }
        receiver.receiver.asBinder().transact(Binder.FIRST_CALL_TRANSACTION, call, null, 0);
        call.recycle();
    }
}
