// Stand-in for the Google Mobile Ads SDK class of this name; the ad service is not rebuilt here.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A banner slot for layouts. Loading a request shows a plain grey bar whose word says that it
 * stands for a banner and whether the request asks for non-personalized ads.
 */
public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets a fixed label at once, while the SDK's loadAd fetches an ad over the network and
     * reports to a listener.
     */
    public void loadAd(AdRequest request) {
        setText(request.isNonPersonalized() ? "Banner ad (non-personalized)" : "Banner ad");
        setGravity(Gravity.CENTER);
        setMinHeight((int) (50 * getResources().getDisplayMetrics().density));
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
    }
}
