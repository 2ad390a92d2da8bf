// Stand-in for Google Mobile Ads' request (the ads SDK is not served here): no ad service reads
// what the app puts in it.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int GENDER_MALE = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    private AdRequest() {
    }

    public static class Builder {
        public Builder setGender(int gender) {
            return this;
        }

        public Builder addKeyword(String keyword) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
