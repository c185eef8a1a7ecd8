/*
 * Checks how SplashActivity routes a launch. The notification extras Message_For, Category_Id and
 * Content_Id choose the target screen and its ids, a dynamic link is read the same way, and with
 * neither it opens MainActivity. route launches the splash, checks the class and ids of the screen
 * it started and checks that the splash finished. The tests also cover being offline, a failing
 * landing request, and remote-config defaults being copied into PlayerConstants and preferences.
 */
package com.obnetra.marathisuperhits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class RoutesTest extends AppTest {
    private static Intent splash(String messageFor, String categoryId, String contentId) {
        Intent i = new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        // With messageFor null this is a plain launcher intent; otherwise all three extras are
        // set, even empty ones.
        return messageFor == null ? i : i.putExtra("Message_For", messageFor).putExtra("Category_Id", categoryId).putExtra("Content_Id", contentId);
    }

    /** Launches the splash with the intent and checks the screen it opens, with its ids, and that it finishes. */
    private static Intent route(Intent launch, Class<?> target, String categoryId, String songId) {
        SplashActivity splash = launch(launch);
        Intent next = nextActivity();
        assertEquals(target.getName(), next.getComponent().getClassName());
        assertEquals(categoryId, next.getStringExtra("categoryId"));
        assertEquals(songId, next.getStringExtra("songId"));
        assertTrue(splash.isFinishing());
        return next;
    }

    static void sleep(long ms) {
        try {
            // Interruption fails the test as an AssertionError; after the wait the main looper is
            // idled so callbacks posted in the meantime run.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void offlineShowsTheDialogAndNothingElse() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both network types report disconnected, so the splash sees no connection at all.
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        SplashActivity splash = launch(splash("audio", "1", "11"));
        sleep(1000);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("please check internet connection", message.getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        // Nothing is cached as landing data while offline.
        assertFalse(splash.getSharedPreferences("LocalCache", 0).contains("LocalCache"));

        // With no mobile network and Wi-Fi connected, the splash must accept Wi-Fi alone and route
        // as usual.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null); // a Wi-Fi-only device
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        route(splash("audio", "1", "11"), ExoAudioPlayer.class, "1", "11");
    }

    @Test
    public void landingErrorShowsTheToastAndNoRoute() {
        String url = webservice.SERVICE_URL;
        // SERVICE_URL is static, so the landing request is pointed at port 1 on loopback, where it
        // is expected to fail, and the original URL is put back in finally.
        webservice.SERVICE_URL = "http://127.0.0.1:1/service/";
        try {
            SplashActivity splash = launch(splash("audio", "1", "11"));
            waitFor("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Please check your Internet Connections.", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            assertFalse(splash.isFinishing());
            assertFalse(PlayerConstants.IsFromShare);
        } finally {
            webservice.SERVICE_URL = url;
        }
    }

    @Test
    public void notificationsOpenTheirScreenWithTheirIds() {
        // List screens get only categoryId; an empty Content_Id is not passed on as songId.
        route(splash("YoutubeList", "3", ""), YoutubeList.class, "3", null);
        route(splash("WALLPAPERLIST", "5", ""), WallpaperList.class, "5", null);
        route(splash("commonlist", "1", ""), AudioVideoList.class, "1", null);
        route(splash("Wallpaper", "5", "51"), WallpaperPlayer.class, "5", "51");
        route(splash("youtube", "3", "31"), youtubevideo_player.class, "3", "31");
        // Audio here and audio in the offline test must both route, as must Wallpaper here and
        // wallpaper in MainScreenTest.
        route(splash("Audio", "1", "11"), ExoAudioPlayer.class, "1", "11");
        Intent video = route(splash("video", "2", "21"), ExoVideoPlayer.class, "2", "21");
        assertEquals("notification", video.getStringExtra("requestFrom"));
        assertTrue(PlayerConstants.IsFromShare);
        // An unknown kind such as quiz falls back to MainActivity with no ids.
        route(splash("quiz", "9", "1"), MainActivity.class, null, null);
    }

    @Test
    public void dynamicLinkRoutesLikeANotificationAndNoLinkOpensMain() {
        Uri shareLink = Uri.parse("http://appdownload.example/MCMS2/share.aspx?p1=audio&p2=1&p3=0&p4=12");
        // The short link wraps a share URL in which p1 is audio, p2 is category 1 and p4 is song
        // 12, and the route must read those same ids from it.
        Uri shortLink = FirebaseDynamicLinks.getInstance().createDynamicLink().setLink(shareLink)
                .setDynamicLinkDomain("share-links.example").buildShortDynamicLink().getResult().getShortLink();
        route(splash(null, null, null).setAction(Intent.ACTION_VIEW).setData(shortLink), ExoAudioPlayer.class, "1", "12");
        assertTrue(PlayerConstants.IsFromShare);
        PlayerConstants.IsFromShare = false;
        // A launch with no extras and no link opens MainActivity and leaves IsFromShare false.
        route(splash(null, null, null), MainActivity.class, null, null);
        assertFalse(PlayerConstants.IsFromShare);
    }

    @Test
    public void remoteConfigDefaultsReachTheAdListsAndTheYoutubeKey() {
        // the application's fetch listener is still queued on the main looper
        PlayerConstants.category_ads_count = PlayerConstants.list_ads_count = PlayerConstants.song_ads_count = PlayerConstants.banner_ads_count = "";
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of("ytkey", "yt-key-1"));
        shadowOf(Looper.getMainLooper()).idle();
        // Every odd number from 1 to 25, thirteen entries in all.
        String odd = "1,3,5,7,9,11,13,15,17,19,21,23,25";
        assertEquals(odd, PlayerConstants.category_ads_count);
        assertEquals(odd, PlayerConstants.list_ads_count);
        assertEquals(odd, PlayerConstants.song_ads_count);
        assertEquals(odd, PlayerConstants.banner_ads_count);
        assertEquals("yt-key-1", RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", 0).getString("ytkey", null));
        // ytkey is set back to empty for later tests.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of("ytkey", ""));
    }
}
