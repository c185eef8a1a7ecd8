// Stand-in for Firebase Analytics: no upload; every logged event is kept, in order, in LOGGED.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps every event name unchecked, unlike the library, which drops events with invalid names.
 */
public class FirebaseAnalytics {
    public static final List<Event> LOGGED = Collections.synchronizedList(new ArrayList<>());
    private static FirebaseAnalytics instance;

    public static class Param {
        public static final String ITEM_CATEGORY = "item_category";
    }

    public static class Event {
        public final String name;
        public final Bundle params;
        Event(String name, Bundle params) { this.name = name; this.params = params; }
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        LOGGED.add(new Event(name, params == null ? null : new Bundle(params)));
    }
}
