/*
 * Runs the app's launch under Robolectric with native graphics. It installs a fresh data folder,
 * starts the server and builds MainActivity through its full lifecycle. It then lets queued work
 * run for 3 s, prints every visible non-empty text of the window and of each shown dialog, and
 * renders the window's decor view to a PNG. It asserts nothing: its output is the console listing
 * and the picture.
 */
package com.jallerex.konkoorbox;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallerex.konkoorbox.views.activities.MainActivity;

import java.io.FileOutputStream;
import standin.StandInServer;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way a launcher does, with Robolectric as the host: run it with the README's
 * start command. The stand-in server answers its calls. It prints the texts the screen shows and saves a picture of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHost.install();
        StandInServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper for 3 s lets network callbacks post back before the screen is
        // read.
        AppHost.settle(3000);
        View root = activity.getWindow().getDecorView();
        System.out.println("== The screen shows:");
        print(root);
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            System.out.println("== A dialog shows:");
            print(dialog.getWindow().getDecorView());
        }
        // The bitmap takes the decor view's laid-out size, and draw paints the whole hierarchy
        // into it.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Picture of the screen: target/start.png");
    }

    /**
     * Depth-first walk in child order; a view that is not VISIBLE is skipped with its whole
     * subtree, so texts inside gone or invisible containers never print.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
