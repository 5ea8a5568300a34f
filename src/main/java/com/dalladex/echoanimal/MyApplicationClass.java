package com.dalladex.echoanimal;

import android.app.Application;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

/**
 * The app-wide ad cache: both screens store the ads they load here and read them back, so that
 * one screen can show what another has loaded.
 */
public class MyApplicationClass extends Application {
    public static InterstitialAd interstitialAd_admob;
    public static com.facebook.ads.InterstitialAd interstitialAd_facebook;
    public static NativeAd nativeAd2;
    public static NativeAppInstallAd nativeAppInstallAd2;
    public static AdLoader.Builder builder2;
}
