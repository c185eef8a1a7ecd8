/*
 * Exercises the main screen's tabs: the audio Home_screen page, the Home_Video page, the banner
 * slider, tile routing, native ad rows, tab analytics and the notification badge. main() launches
 * MainActivity directly, so landing data comes from the backend unless a test fills
 * Constant.LandingData first. Grid sizes count native ad entries as items; for example, the
 * default video page holds seven categories plus one ad. Several tests run the same steps for a
 * free user and a subscriber, or before and after a back press, so they depend on static state
 * carried between launches.
 */
package com.obnetra.marathisuperhits;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obnetra.marathisuperhits.nativeads.UnifiedNativeAdViewHolder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Supplier;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class HomeTabsTest extends AppTest {
    /**
     * Launches MainActivity without the splash, so the subscription flag is whatever the test has
     * set.
     */
    static MainActivity main() {
        return launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Peeks without consuming, so a later nextActivity still finds the intent.
     */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /**
     * Waits for the Home_screen page to have a view before reading the badge's visibility.
     */
    static int badge(MainActivity a) {
        fragment(a, Home_screen.class);
        return a.findViewById(R.id.txtNCount).getVisibility();
    }

    /**
     * The page on screen is the child whose left edge equals the pager's scroll offset. The loop
     * has no bound; if no child lines up, it fails once getChildAt returns null.
     */
    static View banner(MainActivity a) {
        ViewPager p = fragment(a, Home_screen.class).getView().findViewById(R.id.banner);
        waitFor("banners", () -> p.getChildCount() > 1);
        for (int i = 0; ; i++) if (p.getChildAt(i).getLeft() == p.getScrollX()) return p.getChildAt(i);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * The wait is on an exact item count, ads included, so a grid that keeps growing would time
     * out.
     */
    static RecyclerView grid(Home_screen f, int size) {
        RecyclerView g = f.getView().findViewById(R.id.category);
        waitFor("the grid", () -> g.getAdapter() != null && g.getAdapter().getItemCount() == size);
        return g;
    }

    /** After the step (a back or a recreate) the clock moves 300 ms at once with the background tasks held, so a frame comes before the landing answer; then the home tiles must be on screen. */
    static MainActivity tilesShowAfter(Supplier<MainActivity> step) {
        List<Runnable> held = new ArrayList<>();
        // Background tasks are collected instead of run, so the 300 ms step happens before any
        // landing answer arrives.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        MainActivity a = step.get();
        idle(300);
        // The default executor is put back before the held tasks are resubmitted to the real
        // thread pool.
        ShadowPausedAsyncTask.overrideExecutor(null);
        held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        Home_screen home = fragment(a, Home_screen.class);
        waitFor("the home tiles on screen", () -> home.gv.getChildCount() > 0 && home.getView().getWidth() > 0);
        return a;
    }

    /**
     * Scrolls first so the holder is bound; 100 ms lets layout run before the lookup.
     */
    static RecyclerView.ViewHolder row(RecyclerView g, int p) {
        g.scrollToPosition(p);
        idle(100);
        return g.findViewHolderForAdapterPosition(p);
    }

    static void tap(RecyclerView g, int p) {
        click(row(g, p).itemView.findViewById(R.id.image));
    }

    @Test
    public void aFailedLandingCallIsFetchedAgainByTheNextTabs() {
        String url = webservice.SERVICE_URL;
        // Port 1 makes the landing call fail. The pager still gets its adapter, and after the URL
        // is restored a second main screen fills the audio grid with two tiles.
        webservice.SERVICE_URL = "http://127.0.0.1:1/service/";
        ViewPager failed = main().findViewById(R.id.viewPager);
        waitFor("the failed call", () -> failed.getAdapter() != null);
        webservice.SERVICE_URL = url;
        grid(fragment(main(), Home_screen.class), 2);
    }

    @Test
    public void bannerSliderShowsTheBannersAndMovesEvery3s() {
        ViewPager p = (ViewPager) banner(main()).getParent();
        // Still on banner 0 at 2.9 s, on 1 at 3.1 s, and back to 0 at 6.1 s.
        idle(2900);
        assertEquals(0, p.getCurrentItem());
        idle(200);
        assertEquals(1, p.getCurrentItem());
        idle(3000);
        assertEquals(0, p.getCurrentItem());
    }

    @Test
    public void bannerTapGoesThroughTheBannerAdRuleAndSubscribersSkipTheAds() {
        for (boolean subscriber : new boolean[]{false, true}) {
            if (subscriber) {
                // The subscriber round registers a weekly purchase and sets the flag, since this
                // launch skips the splash.
                BillingClient.addPurchase("marathigaani_weekly", 1);
                PlayerConstants.isIABSubscribed = true; // as the splash has found it
            }
            MainActivity a = main();
            View page = banner(a);
            PlayerConstants.banner_ads_count = "0"; // the category rule has no ad at 0
            int shown = InterstitialAd.shownCount;
            click(page);
            // A subscriber's tap starts the list at once; a free user's start waits behind the ad.
            assertEquals(subscriber, started() != null);
            Intent i = nextActivity();
            assertEquals(subscriber ? shown : shown + 1, InterstitialAd.shownCount);
            assertEquals(".AudioVideoList", i.getComponent().getShortClassName());
            assertEquals("1", i.getStringExtra("categoryId"));
            idle(500);
            // The video page holds 8 entries with its native ad for a free user and 7 without it
            // for a subscriber.
            assertEquals(subscriber ? 7 : 8, fragment(a, Home_Video.class).category.size());
            assertEquals(subscriber ? View.GONE : View.VISIBLE, a.findViewById(R.id.imgremoveads).getVisibility());
        }
    }

    @Test
    public void tilesOpenTheirScreenByDispTypeThroughTheCategoryAdRule() {
        MainActivity a = main();
        Home_screen video = fragment(a, Home_Video.class);
        RecyclerView g = grid(video, 8);
        String ids = "";
        // Builds a comma list of category ids, writing "ad" for a native ad entry.
        for (Object o : video.category) ids += o instanceof NativeAd ? "ad," : ((HashMap<?, ?>) o).get("TAG_cat_id") + ",";
        assertEquals("2,3,4,5,7,8,ad,9,", ids);
        // Each entry is "screen extra value"; splitting into at most three parts lets the value
        // contain spaces, as in "Live Channels".
        String[] want = {"AudioVideoList categoryId 2", "YoutubeList categoryId 3", "StreamingCategory categoryName Live Channels",
                "WallpaperList categoryId 5", "youtubevideo_player SongPath aqz-KE-bpKQ",
                "ExoVideoPlayer SongPath http://127.0.0.1:8765/media/live8.m3u8"};
        int shown = InterstitialAd.shownCount;
        for (int p = 0; p < want.length; p++) {
            String[] w = want[p].split(" ", 3);
            tap(g, p);
            Intent i = nextActivity();
            assertEquals("." + w[0], i.getComponent().getShortClassName());
            assertEquals(w[2], i.getStringExtra(w[1]));
            if (p == 0) assertEquals("Video", PlayerConstants.tabName);
        }
        assertEquals(shown + 3, InterstitialAd.shownCount); // the ad positions 1, 3, 5
        // Position 7 holds id 9, which follows the ad row; its tap shows an empty toast and starts
        // nothing.
        tap(g, 7);
        idle(1000);
        assertEquals("", ShadowToast.getTextOfLatestToast());
        assertNull(started());
        // A tile on the audio page sets tabName back to "Audio".
        tap(grid(fragment(a, Home_screen.class), 2), 0);
        assertEquals("1", nextActivity().getStringExtra("categoryId"));
        assertEquals("Audio", PlayerConstants.tabName);
    }

    @Test
    public void nativeAdRowsLandAt6And13() {
        // 15 categories: ids 1 to 13 are Audio, 14 is AudioList and 15 is Video. The audio page
        // gets the 14 non-video ones plus two ad rows, 16 in all, with ads at 6 and 13, and the
        // video page gets one.
        StringBuilder landing = new StringBuilder("{Banner:[],Count:[{notificationCount:'0'}],Landing:[");
        for (int i = 1; i <= 15; i++)
            landing.append(String.format("{categoryName:C,categoryId:'%d',picturePath:'',version:'1',dispType:%s,categoryDetails:''},",
                    i, i == 15 ? "Video" : i == 14 ? "AudioList" : "Audio"));
        Constant.LandingData = landing.append("]}").toString();
        MainActivity a = main();
        Home_screen home = fragment(a, Home_screen.class);
        RecyclerView g = grid(home, 16);
        for (int p = 0; p < 16; p++) assertEquals(p == 6 || p == 13, home.category.get(p) instanceof NativeAd);
        // Row 13 binds as a native ad holder whose view is described as "Ad".
        assertEquals("Ad", ((UnifiedNativeAdViewHolder) row(g, 13)).getAdView().getContentDescription());
        grid(fragment(a, Home_Video.class), 1);
    }

    @Test
    public void tabsSwitchThePagerAndLogTheSelection() {
        MainActivity a = main();
        fragment(a, Home_Video.class);
        TabLayout tabs = a.findViewById(R.id.tabLayout);
        ViewPager pager = a.findViewById(R.id.viewPager);
        // Tapping Video and then Audio must move the pager and log the two selections in that
        // order.
        for (int t : new int[]{1, 0}) {
            click(tabs.getTabAt(t).view);
            assertEquals(t, pager.getCurrentItem());
        }
        String names = "";
        for (FirebaseAnalytics.Event e : FirebaseAnalytics.LOGGED) names += e.name + ",";
        assertTrue(names, names.contains("VideoTabSelect,AudioTabSelect,"));
    }

    @Test
    public void badgeAndBellOpenTheNotificationListWhichStoresTheSeenCount() {
        MainActivity a = main();
        assertEquals(View.VISIBLE, badge(a));
        click(a.findViewById(R.id.rlayoutnoti));
        ListView list = fragment(a, Fragment_notification.class).getView().findViewById(R.id.list);
        assertEquals(View.GONE, a.findViewById(R.id.txtNCount).getVisibility());
        // Opening the list stores 7 as the seen count and hides the badge.
        assertEquals(7, a.getSharedPreferences("notifyCounter", 0).getInt("notifyCounter", 0));
        waitFor("notifications", () -> list.getChildCount() > 4);
        assertEquals(7, list.getAdapter().getCount());
        View r = list.getChildAt(4);
        assertEquals("Big Buck Bunny: Big Buck Bunny is here", text(r, android.R.id.text1) + ": " + text(r, android.R.id.text2));
        // Item 4 reopens the splash with that notification's extras.
        list.performItemClick(r, 4, 4);
        Intent i = nextActivity();
        assertEquals(".SplashActivity", i.getComponent().getShortClassName());
        String extras = "";
        for (String k : new String[]{"Message_For", "Category_Id", "Sub_Category_Id", "Content_Id", "Message_Id"}) extras += i.getStringExtra(k) + ",";
        assertEquals("youtube,3,0,31,5,", extras);
        tilesShowAfter(() -> { a.onBackPressed(); return a; }); // back pops the list: the tabs come back with their pages in the new pager
        assertSame(a.findViewById(R.id.viewPager), fragment(a, Home_screen.class).getView().getParent());
        grid(fragment(a, Home_screen.class), 2);
        grid(fragment(a, Home_Video.class), 8); // the ad row that the page already holds
        assertEquals(View.GONE, badge(a));
        assertNull(started());
        // Lowering the stored count to 6 makes a fresh main screen show the badge again.
        a.getSharedPreferences("notifyCounter", 0).edit().putInt("notifyCounter", 6).commit();
        assertEquals(View.VISIBLE, badge(main()));
    }
}
