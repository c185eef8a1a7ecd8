/*
 * Sets up process-wide services when the app starts: Firebase, the Mobile Ads SDK, the app-open ad
 * manager and Remote Config with local defaults. A Remote Config fetch, once successful and
 * activated, copies the ad position lists into PlayerConstants. It also stores the "ytkey" value
 * in the same MyPrefsFile preferences that MainActivity uses.
 */
package com.obnetra.marathisuperhits;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

public class MyApplication extends MultiDexApplication {

	public boolean device = false;
	/**
	 * Held in a static field so the manager stays reachable for the life of the process.
	 */
	private static AppOpenManager appOpenManager;

	@Override
	public void onCreate() {
		super.onCreate();
		FirebaseApp.initializeApp(this);

		// Initialize the Mobile Ads SDK.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});

		// Create the AppOpenManager instance to show app open ads.
		appOpenManager = new AppOpenManager(this);

		// Initialize Firebase Remote Config.
		FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
		Map<String, Object> defaults = new HashMap<>();
		defaults.put("force_update_required", false);
		// The current-version default is the installed version, cleaned by getAppVersion.
		defaults.put("force_update_current_version", getAppVersion(this));
		defaults.put("force_update_text", "Please, update app to new version to continue Marathi SuperHits app.");
		defaults.put("force_update_store_url", "https://play.google.com/store/apps/details?id=com.obnetra.marathisuperhits");
		// Default ad position lists are comma-separated numbers; they reach PlayerConstants only
		// through the fetch below.
		defaults.put("category_ads_count", "1,3,5,7,9,11,13,15,17,19,21,23,25");
		defaults.put("list_ads_count", "1,3,5,7,9,11,13,15,17,19,21,23,25");
		defaults.put("song_ads_count", "1,3,5,7,9,11,13,15,17,19,21,23,25");
		defaults.put("banner_ads_count", "1,3,5,7,9,11,13,15,17,19,21,23,25");
		defaults.put("remove_ads_mode", "single");
		defaults.put("remove_ads_text", "Too many ads! Subscribe now to get ads free app version");

		remoteConfig.setDefaultsAsync(defaults);
		// fetch(60) reuses cached values younger than 60 seconds instead of contacting the server.
		remoteConfig.fetch(60).addOnCompleteListener(task -> {
			if (task.isSuccessful()) {
				// Only a successful fetch updates the ad position lists and the stored "ytkey",
				// once the fetched values are activated. Otherwise PlayerConstants keep whatever
				// they already hold.
				remoteConfig.activate().addOnCompleteListener(activated -> {
					// This listener runs whether or not activation changed anything, and a key
					// missing from the fetched set falls back to the defaults above.
					PlayerConstants.category_ads_count = remoteConfig.getString("category_ads_count");
					PlayerConstants.list_ads_count = remoteConfig.getString("list_ads_count");
					PlayerConstants.song_ads_count = remoteConfig.getString("song_ads_count");
					PlayerConstants.banner_ads_count = remoteConfig.getString("banner_ads_count");

					SharedPreferences.Editor editor = getSharedPreferences("MyPrefsFile", MODE_PRIVATE).edit();
					editor.putString("ytkey", remoteConfig.getString("ytkey"));
					editor.apply();
				});
			}
		});
	}

	public static String getAppVersion(Context context) {
		String result = "";
		try {
			result = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// Letters and hyphens are stripped, so "2.1.0-beta" becomes "2.1.0"; if the package
			// cannot be found the result stays empty.
			result = result.replaceAll("[a-zA-Z]|-", "");
		} catch (PackageManager.NameNotFoundException e) {
		}

		return result;
	}

}
