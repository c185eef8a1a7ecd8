/*
 * Checks under Robolectric how MainActivity handles the remove-ads subscription dialog, the
 * interstitial position rules, banner visibility and app-open ads. Each test gets its MainActivity
 * through main(), which goes through SplashActivity first. Helpers then drive clicks and advance
 * the main looper. Whether an ad was shown is judged by how the static shownCount of
 * InterstitialAd or AppOpenAd changes across an action. The shared set-up does not reset these
 * counters, so each test reads a baseline first. Billing answers are set on BillingClient before
 * the subscribe tap that consumes them.
 */
package com.obnetra.marathisuperhits;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.android.billingclient.api.*;
import com.google.android.gms.ads.*;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import java.security.Permission;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

public class AdsTest extends AppTest {
    /**
     * Kept so foreground() can move the same MainActivity through pause, stop, restart and resume.
     */
    private ActivityController<MainActivity> ctl;

    /**
     * Setting up the splash makes it start the next activity; MainActivity is built from that
     * intent, so it gets whatever extras the splash added. The splash is then torn down so only
     * the main screen stays live.
     */
    private MainActivity main() {
        ActivityController<SplashActivity> s = Robolectric.buildActivity(SplashActivity.class).setup();
        ctl = Robolectric.buildActivity(MainActivity.class, nextActivity()).setup();
        s.pause().stop().destroy();
        return ctl.get();
    }

    /**
     * After a successful or already-owned purchase, the app is expected to return to the splash
     * with the subscribed flag set.
     */
    private static void splashNext() {
        assertEquals(SplashActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertTrue(PlayerConstants.isIABSubscribed);
    }

    /**
     * Moves the main looper's clock forward by ms and runs every task that falls due in that span.
     * Unlike waitFor, it does not poll a condition.
     */
    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static View tab(MainActivity m, int id) {
        return fragment(m, TabFragment.class).getView().findViewById(id);
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Reaching the plans takes two taps: the remove-ads icon raises a confirmation titled
     * "Purchase Full Version", and only its positive button leads to m.alertDialog. That dialog is
     * waited for rather than read at once.
     */
    private static Dialog plans(MainActivity m) {
        click(tab(m, R.id.imgremoveads));
        android.app.AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Purchase Full Version", shadowOf(confirm).getTitle());
        click(confirm.getButton(Dialog.BUTTON_POSITIVE));
        waitFor("the plans", () -> m.alertDialog != null && m.alertDialog.isShowing());
        return m.alertDialog;
    }

    /**
     * A plan of 0 taps no plan, so the refusal for an empty choice can be tested. The toast
     * checked is the latest one after the subscribe tap.
     */
    private static void subscribe(Dialog plans, int plan, String toast) {
        if (plan != 0) click(plans.findViewById(plan));
        click(plans.findViewById(R.id.btnSubscribe));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Pause and stop, 500 ms in the background, then restart and resume. The app-open tests use
     * this sequence as the app coming back to the foreground.
     */
    private void foreground() {
        ctl.pause().stop();
        idle(500);
        ctl.restart().resume();
    }

    /**
     * Runs the interstitial gate for one action and position, then waits for the list activity to
     * start, with or without an ad first. Returns whether the interstitial counter rose.
     */
    private static boolean adBefore(MainActivity m, String action, int position) {
        int ads = InterstitialAd.shownCount;
        m.ShowGoogleIntAdNewSDK(new Intent(m, AudioVideoList.class), m, action, position);
        nextActivity();
        return InterstitialAd.shownCount > ads;
    }

    @Test
    public void removeAdsSubscribesToTheChosenPlan() {
        MainActivity m = main();
        Dialog plans = plans(m);
        assertEquals("10.00 INR", text(plans, R.id.lbl_WeekPrice));
        assertEquals("30.00 INR", text(plans, R.id.lbl_MonthPrice));
        // The purchase flow is set to answer OK before the tap, so the monthly subscribe
        // completes.
        BillingClient.setNextFlowResult(BillingClient.BillingResponseCode.OK);
        subscribe(plans, R.id.laymonth, "Subscription Successfull.");
        splashNext();
        // A fresh client's subscription query must show the purchase acknowledged, under the
        // monthly SKU that was picked through R.id.laymonth.
        Purchase p = BillingClient.newBuilder(m).build().queryPurchases("subs").getPurchasesList().get(0);
        assertTrue(p.isAcknowledged());
        assertEquals("marathigaani_monthly", p.getSkus().get(0));
    }

    @Test
    public void planDialogRefusalsAndFlowAnswers() {
        MainActivity m = main();
        Dialog plans = plans(m);
        // With no plan picked, the tap only toasts and the dialog stays open; "no thanks" then
        // dismisses it.
        subscribe(plans, 0, "Please select any Subscription Plan");
        click(plans.findViewById(R.id.sub_nothanks));
        assertFalse(plans.isShowing());
        // After the reset, with no flow answer set, the weekly attempt toasts a failure, leaves
        // the user unsubscribed and starts nothing.
        subscribe(plans(m), R.id.rdbWeek, "Unable to Subscribe Google Play Billing");
        assertFalse(PlayerConstants.isIABSubscribed);
        assertNull(shadowOf(m).getNextStartedActivity());
        // ITEM_ALREADY_OWNED is handled like success: only the toast differs, and the app still
        // returns to the splash as subscribed.
        BillingClient.setNextFlowResult(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED);
        subscribe(plans(m), R.id.rdbMonth, "You Already Subscribed.");
        splashNext();
    }

    @Test
    public void aSubscriberGetsNoAdsAndOnlyTheAlreadySubscribedToast() {
        long time = 1700000000000L;
        // A purchase registered before start-up is already found by the time the main screen is
        // up.
        BillingClient.addPurchase("marathigaani_monthly", time);
        int ads = InterstitialAd.shownCount, opens = AppOpenAd.shownCount;
        MainActivity m = main();
        assertTrue(PlayerConstants.isIABSubscribed);
        assertEquals(View.GONE, tab(m, R.id.adView).getVisibility());
        AdView banner = new AdView(m);
        m.LoadGoogleBannerAd(banner);
        assertEquals(View.GONE, banner.getVisibility());
        // For a subscriber the remove-ads icon raises no confirmation. It shows only a toast
        // naming the plan and the purchase time in the given pattern, followed by a trailing
        // space.
        click(tab(m, R.id.imgremoveads));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("You Already Subscribed for Monthly Subscription on "
                + new SimpleDateFormat("dd-MMM-yyyy HH:mm a").format(new Date(time)) + " ", ShadowToast.getTextOfLatestToast());
        // For a subscriber the gate starts the activity at once, with no ad in front.
        m.ShowGoogleIntAdNewSDK(new Intent(m, AudioVideoList.class), m, "showads", 1);
        assertNotNull(shadowOf(m).getNextStartedActivity());
        // A return to the foreground plus a second of idling must show neither kind of ad.
        foreground();
        idle(1000);
        assertEquals(ads, InterstitialAd.shownCount);
        assertEquals(opens, AppOpenAd.shownCount);
    }

    @Test
    public void tileTapsShowAnInterstitialAtListedPositions() {
        MainActivity m = main();
        RecyclerView grid = fragment(m, Home_screen.class).getView().findViewById(R.id.category);
        waitFor("the tiles", () -> grid.getChildCount() > 1);
        int ads = InterstitialAd.shownCount;
        // The first tile opens categoryId 1 with no ad. The second shows m.alertDialog and starts
        // nothing until the interstitial has run; then categoryId 6 starts, the counter rises by
        // one and the dialog is hidden.
        click(grid.getChildAt(0).findViewById(R.id.image));
        assertEquals("1", nextActivity().getStringExtra("categoryId"));
        assertEquals(ads, InterstitialAd.shownCount);
        click(grid.getChildAt(1).findViewById(R.id.image));
        assertTrue(m.alertDialog.isShowing());
        assertNull(shadowOf(m).peekNextStartedActivity());
        assertEquals("6", nextActivity().getStringExtra("categoryId"));
        assertEquals(ads + 1, InterstitialAd.shownCount);
        assertFalse(m.alertDialog.isShowing());
    }

    @Test
    public void eachActionFollowsItsOwnPositionList() {
        MainActivity m = main();
        // Each action reads its own position setting, held as a string. With list "2", songlist
        // "3" and banner "4", the matching positions show an ad, and "showads" shows one at 9.
        PlayerConstants.list_ads_count = "2";
        PlayerConstants.song_ads_count = "3";
        PlayerConstants.banner_ads_count = "4";
        assertTrue(adBefore(m, "list", 2) && adBefore(m, "songlist", 3) && adBefore(m, "banner", 4) && adBefore(m, "showads", 9));
        // A position that matches none of the settings starts the activity with no ad.
        assertFalse(adBefore(m, "list", 3) || adBefore(m, "songlist", 4) || adBefore(m, "banner", 2));
        // To reach the exit path without ending the JVM, this manager records the System.exit
        // status and throws, while letting every other permission check pass. The finally block
        // puts back the previous manager.
        SecurityManager old = System.getSecurityManager();
        int[] exit = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission p) { }
            @Override public void checkExit(int status) { exit[0] = status; throw new SecurityException("exit"); }
        });
        try {
            // With a null intent and a no-ad position, the gate shows a dialog starting "Thank you
            // for using the" and later exits with status 0.
            m.ShowGoogleIntAdNewSDK(null, m, "list", 3);
            assertTrue(text(ShadowDialog.getLatestDialog(), android.R.id.message).startsWith("Thank you for using the"));
            waitFor("the exit", () -> exit[0] == 0);
        } finally {
            System.setSecurityManager(old);
        }
    }

    @Test
    public void bannersLoadForAFreeUserAndHideAfterAFailedLoad() {
        MainActivity m = main();
        AdView banner = new AdView(m);
        m.LoadGoogleBannerAd(banner);
        // 300 ms lets both banner loads finish, so both start out visible.
        idle(300);
        for (AdView v : new AdView[] {(AdView) tab(m, R.id.adView), banner}) {
            assertEquals(View.VISIBLE, v.getVisibility());
            // Calling the listener's load-failure callback by hand must hide each banner.
            v.getAdListener().onAdFailedToLoad(new LoadAdError(3, "no fill", "test"));
            assertEquals(View.GONE, v.getVisibility());
        }
    }

    @Test
    public void appOpenAdWhenTheAppComesToTheForeground() {
        int opens = AppOpenAd.shownCount;
        main();
        // The first launch shows no app-open ad; each of the two foreground returns shows exactly
        // one more.
        assertEquals(opens, AppOpenAd.shownCount);
        for (int i = 1; i <= 2; i++) {
            foreground();
            assertEquals(opens + i, AppOpenAd.shownCount);
            idle(1000);
        }
    }
}
