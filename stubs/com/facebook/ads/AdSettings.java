// Stand-in for the Facebook Audience Network SDK (not the real SDK): it serves no ad.
package com.facebook.ads;

public class AdSettings {
    /** No ad is ever requested, so a test device changes nothing. */
    public static void addTestDevice(String deviceId) {
    }
}
