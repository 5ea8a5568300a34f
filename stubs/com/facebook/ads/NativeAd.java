// Stand-in for the Facebook Audience Network SDK (not the real SDK): it serves no ad.
package com.facebook.ads;

import android.view.View;

import java.util.List;

/** No native ad is ever loaded, so none of these exists. */
public abstract class NativeAd implements Ad {
    public abstract String getAdvertiserName();

    public abstract boolean hasCallToAction();

    public abstract String getAdCallToAction();

    public abstract String getSponsoredTranslation();

    public abstract void registerViewForInteraction(View view, MediaView mediaView, AdIconView adIconView,
                                                    List<View> clickableViews);
}
