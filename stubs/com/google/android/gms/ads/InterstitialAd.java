// Stand-in for Google Mobile Ads' interstitial (the ads SDK is not served here). It is never
// loaded: each load fails through the listener, and show has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String id) {
    }

    public void setAdListener(AdListener l) {
        listener = l;
    }

    public void loadAd(AdRequest request) {
        AdListener.failLater(listener);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
