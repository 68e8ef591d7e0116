// Stand-in for the Google Mobile Ads SDK class of this name; the ad service is not rebuilt here.
package com.google.android.gms.ads;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;

import java.util.HashMap;
import java.util.Map;

/** What an ad is asked for with: the extras bundle given for each ad network. */
public class AdRequest {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    private final Map<Class<?>, Bundle> networkExtras;

    private AdRequest(Map<Class<?>, Bundle> networkExtras) {
        this.networkExtras = networkExtras;
    }

    /** "npa" set to "1" in the AdMob extras asks for non-personalized ads. */
    boolean isNonPersonalized() {
        // Not part of the SDK's AdRequest; only the AdView here reads it to pick its label.
        Bundle extras = networkExtras.get(AdMobAdapter.class);
        return extras != null && "1".equals(extras.getString("npa"));
    }

    public static class Builder {
        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new HashMap<>(networkExtras));
        }
    }
}
