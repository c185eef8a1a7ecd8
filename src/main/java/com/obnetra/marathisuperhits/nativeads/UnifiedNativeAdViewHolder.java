package com.obnetra.marathisuperhits.nativeads;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAdView;

/** A list row that shows a native ad in the view with the given id. */
public class UnifiedNativeAdViewHolder extends RecyclerView.ViewHolder {
    private final NativeAdView adView;

    public UnifiedNativeAdViewHolder(View view, int adViewId) {
        super(view);
        adView = view.findViewById(adViewId);
    }

    public NativeAdView getAdView() {
        return adView;
    }
}
