// Stand-in for the Google Mobile Ads SDK (not the real SDK): it serves no ad.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /** There is no ad service to start. */
    public static void initialize(Context context, String applicationId) {
    }
}
