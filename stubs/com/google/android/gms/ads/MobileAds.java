// Stand-in for Google Mobile Ads' entry point (the ads SDK is not served here).
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
