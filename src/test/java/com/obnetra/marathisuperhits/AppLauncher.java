/*
 * Starts the app the way the launcher does, follows it from the splash to the main screen and then
 * to the open drawer, and saves a PNG at each stage. Native graphics mode is used so that drawing
 * the decor view produces real pixels.
 */
package com.obnetra.marathisuperhits;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): launches the app from the launcher the way a phone does, follows it to the
 * main screen with the landing data shown, and saves screenshots under target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends AppTest {
    @Test
    public void start() throws Exception {
        // Carries the same action and category a launcher uses, with the splash component set
        // explicitly.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        shot(launch(launcher), "target/screenshot-splash.png");
        // Launches whatever the splash starts next; the inferred MainActivity type fails with a
        // cast error if the splash opens a different screen.
        MainActivity main = launch(nextActivity());
        RecyclerView grid = fragment(main, Home_screen.class).getView().findViewById(R.id.category);
        waitFor("the category tiles", () -> grid.getChildCount() > 0);
        shot(main, "target/screenshot-main.png");
        // Opens the drawer without animation, but still waits until it reports open before the
        // shot.
        main.drawer.openDrawer(android.view.Gravity.START, false);
        waitFor("the drawer", () -> main.drawer.isDrawerOpen(android.view.Gravity.START));
        shot(main, "target/screenshot-drawer.png");
    }

    /**
     * Draws the decor view at its laid-out size into an ARGB_8888 bitmap and writes it as a PNG at
     * quality 100. A view of zero width or height makes createBitmap throw. The path is relative
     * to the working directory, and FileOutputStream fails if target/ is missing.
     */
    private static void shot(Activity activity, String file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("saved " + file);
    }
}
