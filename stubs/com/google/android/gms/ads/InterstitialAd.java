// Stand-in for the Google Mobile Ads SDK class of this name; the ad service is not rebuilt here.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * A full-screen ad with nothing to display. Its listener hears on the main thread, after the
 * caller returns, once an ad unit is set: loading fails with a network error when the device has
 * no active network connection and succeeds otherwise; showing closes the ad at once.
 */
public class InterstitialAd {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener listener = new AdListener() {
    };

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (adUnitId == null) {
            throw new IllegalStateException("The ad unit ID must be set before loadAd is called.");
        }
        ConnectivityManager connectivity =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        if (network != null && network.isConnected()) {
            handler.post(() -> listener.onAdLoaded());
        } else {
            handler.post(() -> listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR));
        }
    }

    public void show() {
        // Closes at once without displaying anything, while the SDK shows a full-screen ad and
        // calls onAdClosed only when the user dismisses it.
        handler.post(() -> listener.onAdClosed());
    }
}
