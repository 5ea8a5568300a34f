// Stand-in for the Google Mobile Ads SDK (not the real SDK): it serves no ad.
package com.google.android.gms.ads;

public class AdRequest {
    /** The error code of a load that found no ad. */
    static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        /** No ad is ever requested, so a test device changes nothing. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
