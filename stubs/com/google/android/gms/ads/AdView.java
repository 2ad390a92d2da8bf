// Stand-in for Google Mobile Ads' banner view (the ads SDK is not served here). No ad service can
// be had: every load fails and says so through the listener's onAdFailedToLoad.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String id) {
    }

    public void setAdListener(AdListener l) {
        listener = l;
    }

    public void loadAd(AdRequest request) {
        AdListener.failLater(listener);
    }

    public void pause() {
    }

    public void resume() {
    }
}
