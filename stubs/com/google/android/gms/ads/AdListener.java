// Stand-in for the Google Mobile Ads SDK class of this name; the ad service is not rebuilt here.
package com.google.android.gms.ads;

/** Callbacks of an ad; each does nothing until overridden. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
