// Stand-in for Google Mobile Ads' NativeAd: a blank native ad whose headline is "Ad".
package com.google.android.gms.ads.nativead;

public class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public String getHeadline() { return "Ad"; }
    public void destroy() {}
}
