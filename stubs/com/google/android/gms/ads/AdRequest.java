// Stand-in for the Google Mobile Ads SDK (not the real SDK): it serves no ad.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public class AdRequest {
    /** The error code of a load that found no ad. */
    static final int ERROR_CODE_NO_FILL = 3;

    /** Every load answers "no fill" on the main looper, to the listener that is set by then. */
    static void answerNoFill(final Supplier<AdListener> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener.get() != null) {
                    listener.get().onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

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
