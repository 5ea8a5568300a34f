// Stand-in for the Facebook Audience Network SDK (not the real SDK): it serves no ad.
package com.facebook.ads;

/** The error a load answers with: there is never an ad to fill. */
public class AdError {
}
