// Stand-in for Google Mobile Ads' FullScreenContentCallback: full-screen ad events, all no-ops by default.
// reportShow is the stand-in's own: the one way its full-screen ads (interstitial, app-open) show.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {}
    public void onAdFailedToShowFullScreenContent(AdError adError) {}
    public void onAdShowedFullScreenContent() {}

    /** Reports the blank ad shown, then dismissed 200 ms later, on the main looper. */
    public static void reportShow(FullScreenContentCallback cb) {
        if (cb == null) return;
        Handler main = new Handler(Looper.getMainLooper());
        main.post(cb::onAdShowedFullScreenContent);
        main.postDelayed(cb::onAdDismissedFullScreenContent, 200);
    }
}
