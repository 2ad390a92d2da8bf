// Stand-in for Google Mobile Ads' listener (the ads SDK is not served here).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }

    /** With no ad service, a load fails on the main thread after the caller returns. */
    static void failLater(final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
            }
        });
    }
}
