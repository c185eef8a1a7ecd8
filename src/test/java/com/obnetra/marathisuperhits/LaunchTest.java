/*
 * Drives a cold start from the launcher intent. The splash screen must cache landing data under
 * the LocalCache preference, finish, and start MainActivity, whose home fragment then fills its
 * category grid from that data.
 */
package com.obnetra.marathisuperhits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

import org.junit.Test;

public class LaunchTest extends AppTest {
    @Test
    public void splashFetchesLandingDataAndOpensMainWithTheAudioGrid() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = launch(launcher.setClass(org.robolectric.RuntimeEnvironment.getApplication(), SplashActivity.class));
        Intent main = nextActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The quotes around Landing match it as a JSON key, not as any text that contains the
        // word.
        assertTrue(splash.getSharedPreferences("LocalCache", 0).getString("LocalCache", "").contains("\"Landing\""));

        MainActivity activity = launch(main);
        Home_screen home = fragment(activity, Home_screen.class);
        RecyclerView grid = home.getView().findViewById(R.id.category);
        // The grid is filled after launch returns, so the test polls for a non-empty adapter
        // before it counts the categories.
        waitFor("the audio grid", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        // the landing data's two Audio categories, the native ad row is inserted from 6 entries on
        assertEquals(2, home.category.size());
        assertEquals("1", ((HashMap<?, ?>) home.category.get(0)).get("TAG_cat_id"));
        assertEquals("6", ((HashMap<?, ?>) home.category.get(1)).get("TAG_cat_id"));
    }
}
