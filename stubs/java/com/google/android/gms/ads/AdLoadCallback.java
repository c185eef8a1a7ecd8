// Stand-in for Google Mobile Ads' AdLoadCallback: receives a loaded ad or a load error; no-ops by default.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {}
    public void onAdFailedToLoad(LoadAdError loadAdError) {}
}
