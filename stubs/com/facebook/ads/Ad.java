// Stand-in for the Facebook Audience Network SDK (not the real SDK): it serves no ad.
package com.facebook.ads;

public interface Ad {
}
