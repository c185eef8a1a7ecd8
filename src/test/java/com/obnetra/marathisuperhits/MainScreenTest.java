/*
 * Exercises MainActivity under Robolectric: registration and topic storage on first run, the
 * intents behind the navigation drawer, fragment state across recreation, the remote-config
 * force-update dialog, the quit flow, and back navigation from a screen opened as a notification
 * would open it. Small helpers launch the activity, fire a drawer item and return the intent it
 * started, and read an AppCompat dialog's message. FirebaseRemoteConfig defaults and the JVM
 * security manager are process-wide, so the tests that change them put them back in finally
 * blocks.
 */
package com.obnetra.marathisuperhits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.security.Permission;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

public class MainScreenTest extends AppTest {
    private static MainActivity main() {
        return launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    private static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /**
     * Fires the item as if it were tapped, with flags 0, and returns the next intent the
     * application started, so each call consumes one started intent.
     */
    private static Intent drawer(MainActivity activity, int item) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(item, 0);
        return nextActivity();
    }

    /**
     * Works only for an AppCompat AlertDialog; the force-update test reads its platform
     * android.app.AlertDialog through ShadowAlertDialog instead.
     */
    private static String message(DialogInterface dialog) {
        return ((TextView) ((AlertDialog) dialog).findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void mainScreenRegistersOnceStoresTheTopicAndSearches() {
        MainActivity activity = main();
        SharedPreferences prefs = activity.getSharedPreferences("MyPrefsFile", 0);
        // The UserId is not yet stored when launch returns, so the test polls for it.
        waitFor("the user id", () -> prefs.getString("UserId", null) != null);
        String userId = prefs.getString("UserId", null);
        assertEquals("marathiganee", prefs.getString("topic", null));
        // The first launch raised no alert dialog of any kind.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // A second launch, given a second to run, must keep the stored UserId rather than register
        // again.
        main();
        RoutesTest.sleep(1000);
        assertEquals(userId, prefs.getString("UserId", null));

        // Search opens another MainActivity, not a separate screen.
        shadowOf(activity).clickMenuItem(R.id.action_search);
        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void drawerActions() {
        MainActivity activity = main();
        String appLink = activity.getString(R.string.APP_LINK);
        // Both the rate item and the comments item open the app's own link from R.string.APP_LINK.
        for (int item : new int[] {R.id.drawer_rate, R.id.drawer_comments}) {
            Intent view = drawer(activity, item);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(appLink, view.getDataString());
        }
        assertEquals("https://play.google.com/store/search?q=Example+Studios&c=apps", drawer(activity, R.id.drawer_moreapp).getDataString());
        assertEquals(MainActivity.class.getName(), drawer(activity, R.id.drawer_myhome).getComponent().getClassName());

        // The share text is the short description, a space, then a link on the share-links domain
        // whose link query parameter carries the long share URL, with p1 set and p2 to p4 empty.
        Intent share = drawer(activity, R.id.drawer_share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        String prefix = activity.getString(R.string.short_dec) + " ";
        assertTrue(text, text.startsWith(prefix + "https://share-links.example/"));
        assertEquals("http://appdownload.example/MCMS2/share.aspx?p1=duawallpaper&p2=&p3=&p4=",
                Uri.parse(text.substring(prefix.length())).getQueryParameter("link"));

    }

    @Test
    public void favouritesOutliveARotationAndBackReturnsToTheTabs() {
        // An ActivityController is used here so the same activity can be recreated, as on a
        // rotation.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        NavigationView nav = c.get().findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.drawer_myfav, 0);
        fragment(c.get(), Fragment_User_Favourite_Songs.class);
        // After recreation the favourites fragment must come back from saved state, still with its
        // one back-stack entry.
        MainActivity activity = c.recreate().get();
        fragment(activity, Fragment_User_Favourite_Songs.class);
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        // Back pops the fragment instead of leaving the activity: the tiles show again, the back
        // stack empties and no activity is started.
        HomeTabsTest.tilesShowAfter(() -> { activity.onBackPressed(); return activity; });
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertNull(app().getNextStartedActivity());
        // Recreating with an empty back stack must still show the tiles.
        HomeTabsTest.tilesShowAfter(() -> c.recreate().get());
    }

    @Test
    public void forceUpdateDialogUpdatesOrCloses() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        // These defaults mark an update as required and set the current version to 9.9, which the
        // test expects to be above the installed version, so the dialog appears.
        config.setDefaultsAsync(Map.of("force_update_required", true, "force_update_current_version", "9.9"));
        try {
            MainActivity activity = main();
            android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(config.getString("force_update_text"), shadowOf(dialog).getMessage().toString());
            // The positive button opens the store URL from remote config in a new task and
            // finishes the activity.
            click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
            Intent store = nextActivity();
            assertEquals(config.getString("force_update_store_url"), store.getDataString());
            assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            assertTrue(activity.isFinishing());

            activity = main();
            // The negative button only closes: the activity finishes and nothing is started.
            click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
            assertTrue(activity.isFinishing());
            assertNull(app().getNextStartedActivity());

            // Once the current version equals the installed one, a new launch must raise no
            // dialog, so the latest dialog is still the earlier instance.
            dialog = ShadowAlertDialog.getLatestAlertDialog();
            config.setDefaultsAsync(Map.of("force_update_current_version", MyApplication.getAppVersion(activity)));
            main();
            assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            // FirebaseRemoteConfig is a singleton, so the flag is turned off again for the tests
            // that follow.
            config.setDefaultsAsync(Map.of("force_update_required", false));
        }
    }

    @Test
    public void quitStopsAudioShowsTheExitAdThanksAndEnds() {
        MainActivity activity = main();
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.msg_exit), message(ShadowDialog.getLatestDialog()));
        // Cancelling the exit prompt keeps everything running: no service is stopped and the
        // activity stays open.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertNull(app().getNextStoppedService());
        assertFalse(activity.isFinishing());

        // shownCount is a static counter, so the test expects one more show than it holds now.
        int shown = InterstitialAd.shownCount;
        int[] exit = {-1};
        SecurityManager previous = System.getSecurityManager();
        // System.exit would end the test JVM, so this manager records the status and throws
        // instead; the empty checkPermission allows everything else, including putting the
        // previous manager back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.onBackPressed();
            click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
            assertEquals(AudioPlayerService.class.getName(), app().getNextStoppedService().getComponent().getClassName());
            // The service stops at once, while the exit ad, the thank-you dialog and the exit call
            // arrive later, so each of them is polled for.
            waitFor("the exit ad", () -> InterstitialAd.shownCount == shown + 1);
            waitFor("the thank-you message", () -> message(ShadowDialog.getLatestDialog()).startsWith("Thank you for using"));
            waitFor("the exit", () -> exit[0] != -1);
        } finally {
            System.setSecurityManager(previous);
        }
        // Status 0 is a normal exit; the activity must also be finishing and the home screen must
        // be launched.
        assertEquals(0, exit[0]);
        assertTrue(activity.isFinishing());
        assertTrue(nextActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void backFromANotificationScreenOpensMain() {
        // Opens a wallpaper through the splash the way a notification does; the first back must
        // open MainActivity and clear IsFromShare, and a second back only finishes the player.
        Intent splash = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("Message_For", "wallpaper").putExtra("Category_Id", "5").putExtra("Content_Id", "51");
        launch(splash);
        WallpaperPlayer player = launch(nextActivity());
        player.onBackPressed();
        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertFalse(PlayerConstants.IsFromShare);
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }
}
