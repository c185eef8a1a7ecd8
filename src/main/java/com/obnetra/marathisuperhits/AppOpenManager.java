/*
 * Registers itself for the application's activity lifecycle and counts started activities, so only
 * the change from none started to one (the app coming to the foreground) tries to show an ad.
 * fetchAd and showAdIfAvailable share appOpenAd: a load fills it, a dismissal empties it and
 * starts the next load, and a show with nothing held starts a load instead. The constructor
 * registers before the first fetch. currentActivity, set on each start and resume, is the screen
 * the ad is shown over.
 */
package com.obnetra.marathisuperhits;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Shows an app-open ad when the app comes to the foreground, never to a subscriber, and loads
 * the next one after each.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {
    private final MyApplication myApplication;
    private AppOpenAd appOpenAd;
    private Activity currentActivity;
    /**
     * Activities between onActivityStarted and onActivityStopped; zero means no screen of the app
     * is visible.
     */
    private int startedActivities;
    private boolean isShowingAd;

    public AppOpenManager(MyApplication myApplication) {
        this.myApplication = myApplication;
        myApplication.registerActivityLifecycleCallbacks(this);
        fetchAd();
    }

    void fetchAd() {
        // A held ad is never replaced by a new load, and subscribers load nothing.
        if (appOpenAd != null || PlayerConstants.isIABSubscribed) {
            return;
        }
        AppOpenAd.load(myApplication, myApplication.getString(R.string.app_open_id), new AdRequest.Builder().build(),
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                    }
                });
    }

    void showAdIfAvailable() {
        if (isShowingAd || PlayerConstants.isIABSubscribed) {
            return;
        }
        // With no ad ready, this foreground passes without one and a load is started for the next
        // time.
        if (appOpenAd == null) {
            fetchAd();
            return;
        }
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                // Set only once the ad is on screen, so another start while it shows does not show
                // a second one.
                isShowingAd = true;
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Cleared before fetchAd so its null check passes and the next ad loads right
                // after the dismissal.
                appOpenAd = null;
                isShowingAd = false;
                fetchAd();
            }
        });
        appOpenAd.show(currentActivity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
        // Post-increment compares the old count: 0 to 1, the first visible screen after all were
        // stopped, shows the ad, while moving between screens, where the next starts before the
        // last stops, goes 1 to 2 and shows nothing.
        if (startedActivities++ == 0) {
            showAdIfAvailable();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
