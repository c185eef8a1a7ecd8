// Stand-in for Google Mobile Ads' AdLoader: loadAds delivers `count` blank NativeAds 200 ms later,
// with isLoading() already false when the last one is delivered.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Only the forNativeAd listener hears of loads; withAdListener drops its listener, unlike the
 * library, which reports load failures to it.
 */
public class AdLoader {
    private final NativeAd.OnNativeAdLoadedListener nativeListener;
    private boolean loading;

    private AdLoader(NativeAd.OnNativeAdLoadedListener nativeListener) { this.nativeListener = nativeListener; }

    public static class Builder {
        private NativeAd.OnNativeAdLoadedListener nativeListener;

        public Builder(Context context, String adUnitId) {}

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) { nativeListener = listener; return this; }
        public Builder withAdListener(AdListener listener) { return this; }
        public AdLoader build() { return new AdLoader(nativeListener); }
    }

    public boolean isLoading() { return loading; }

    public void loadAds(AdRequest request, int count) {
        loading = true;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            for (int i = 1; i <= count; i++) {
                if (i == count) loading = false;
                if (nativeListener != null) nativeListener.onNativeAdLoaded(new NativeAd());
            }
            loading = false;
        }, 200);
    }
}
