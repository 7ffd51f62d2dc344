/*
 * Launches GuidActivity under Robolectric with native graphics, as a phone would, against the
 * server that MyConfig.URL names. It prints the visible view tree as indented lines of class name,
 * size and any TextView text. It then draws the same decor view into an ARGB_8888 bitmap and
 * writes it to target/start.png. The printout and the image both start from the window's decor
 * view, so they describe the same screen.
 */
package com.ralnotia.cp.driver;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnotia.cp.driver.activity.GuidActivity;
import com.ralnotia.cp.driver.config.MyConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README): launches the app's launcher activity in its host, as a phone would, against the API
 * server that -Dapi.url names; prints what the screen shows and saves it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        System.out.println("API server: " + MyConfig.URL);
        // setup() takes the activity through to resumed and visible, which the size read and the
        // draw below depend on.
        GuidActivity activity = Robolectric.buildActivity(GuidActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        print(root, "");
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not already exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/start.png");
    }

    private static void print(View v, String indent) {
        // A view that is not VISIBLE ends the walk for its whole subtree, so nothing under a GONE
        // or INVISIBLE container is printed.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight() + text);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }
}
