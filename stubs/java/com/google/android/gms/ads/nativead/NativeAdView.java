// Stand-in for Google Mobile Ads' NativeAdView: a frame that holds the NativeAd it shows and
// exposes its headline as the content description.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private NativeAd nativeAd;

    public NativeAdView(Context context) { super(context); }
    public NativeAdView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setNativeAd(NativeAd ad) {
        nativeAd = ad;
        setContentDescription(ad == null ? null : ad.getHeadline());
    }
}
