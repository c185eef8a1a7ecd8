/*
 * Logs the named analytics event, with the bundle as its parameters, through the context's
 * FirebaseAnalytics instance.
 */
package com.obnetra.marathisuperhits;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAddAnalytics {
    public static void AddEventLog(Context context, Bundle bundle, String eventName) {
        FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle);
    }
}
