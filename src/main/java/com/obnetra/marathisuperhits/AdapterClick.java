package com.obnetra.marathisuperhits;

import android.content.Intent;

/** Hands a tapped item's screen to the host, which opens it through its ad rule. */
public interface AdapterClick {
    void setAdsOnClick(Intent intent, int position, String action);
}
