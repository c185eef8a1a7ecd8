/*
 * Built through with and given a listener through onUpdateNeeded; then check reads the active
 * remote config values synchronously and does no fetch. When force_update_required is true and the
 * configured version text differs from MyApplication.getAppVersion, the listener gets the store
 * URL and the message text.
 */
package com.obnetra.marathisuperhits.utility;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.obnetra.marathisuperhits.MyApplication;

/**
 * Reads the force-update keys of remote config and tells the listener when the store holds a
 * version other than this one and an update is required.
 */
public class ForceUpdateChecker {
    public static final String KEY_UPDATE_REQUIRED = "force_update_required";
    public static final String KEY_CURRENT_VERSION = "force_update_current_version";
    public static final String KEY_UPDATE_URL = "force_update_store_url";
    public static final String KEY_UPDATE_TEXT = "force_update_text";

    public interface OnUpdateNeededListener {
        void onUpdateNeeded(String updateUrl, String updateText);
    }

    private final Context context;
    private OnUpdateNeededListener onUpdateNeededListener;

    private ForceUpdateChecker(Context context) {
        this.context = context;
    }

    public static ForceUpdateChecker with(Context context) {
        return new ForceUpdateChecker(context);
    }

    public ForceUpdateChecker onUpdateNeeded(OnUpdateNeededListener listener) {
        onUpdateNeededListener = listener;
        return this;
    }

    public void check() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // getBoolean gives false for a key with no value or default, so with no config there is no
        // prompt.
        if (remoteConfig.getBoolean(KEY_UPDATE_REQUIRED)) {
            String currentVersion = remoteConfig.getString(KEY_CURRENT_VERSION);
            // Any difference counts, not only a newer one: config "2.1" or "1.9" against app "2.0"
            // prompts, while "2.0" does not; with no listener set, nothing happens.
            if (!currentVersion.equals(MyApplication.getAppVersion(context)) && onUpdateNeededListener != null) {
                onUpdateNeededListener.onUpdateNeeded(remoteConfig.getString(KEY_UPDATE_URL), remoteConfig.getString(KEY_UPDATE_TEXT));
            }
        }
    }
}
