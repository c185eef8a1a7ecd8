/*
 * Static fields shared by the screens of one process. Nothing here is saved, so every value goes
 * back to its initial value when the process restarts. isIABSubscribed stops AppOpenManager's ads,
 * statpictureList holds the wallpaper paths WallpaperPlayer indexes, and recentCount is what
 * Fragment_notification stores as seen.
 */
package com.obnetra.marathisuperhits;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.ArrayList;

/**
 * Process-wide state shared by the screens.
 */
public class PlayerConstants {
    public static boolean isIABSubscribed = false;
    public static boolean IsFromShare = false;
    public static String status = "free";
    public static String userId;
    public static String categoryId;
    public static String tabName = "Audio";
    public static int tabposition;
    public static int subtabposition;
    public static String videosubtype;
    public static String whereGO;
    public static String imgName;
    public static ArrayList<String> statpictureList = new ArrayList<>();
    public static int recentCount;
    public static InterstitialAd mInterstitialAd;
    /** Comma-separated positions at which an action shows an interstitial (remote config). */
    public static String category_ads_count = "";
    public static String list_ads_count = "";
    public static String song_ads_count = "";
    public static String banner_ads_count = "";
}
