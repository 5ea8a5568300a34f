// Stand-in for the Facebook Audience Network SDK (not the real SDK): it serves no ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** A plain view. */
public class AdChoicesView extends View {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
