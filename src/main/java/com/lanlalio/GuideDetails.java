/*
 * Shows one guide whose title, text and picture name arrive as intent extras. It first loads a
 * banner ad, personalized or not depending on a stored ADS_TYPE preference. It then fills the
 * title and text views and decodes the picture from the app assets. Both ad request kinds come
 * from AdRequest.Builder, and the non-personalized one adds the AdMob "npa" extra.
 */
package com.lanlalio;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;

public class GuideDetails extends AppCompatActivity {
    private AdView mAdView;

    ImageView guideImageView;
    TextView guideTextView;
    TextView guideTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_details);
        // Reads preferences private to this activity. When ADS_TYPE was never stored, the default
        // picks personalized ads, and any other stored value falls to the non-personalized branch.
        SharedPreferences sharedPref = GuideDetails.this.getPreferences(Context.MODE_PRIVATE);
        String adsType = sharedPref.getString("ADS_TYPE", "ADS_PERSONALIZED");
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest;
        // Load ad with consent
        if (adsType.equals("ADS_PERSONALIZED")) {
            adRequest = personalizedAdRequest();
        }
        // Load non-personalized with no consent
        else {
            adRequest = nonPersonalizedAdRequest();
        }
        mAdView.loadAd(adRequest);
        guideImageView = findViewById(R.id.guide_image);
        guideTextView = findViewById(R.id.guide_text);
        guideTitleView = findViewById(R.id.guide_title);
        // GUIDE_IMAGE holds a file name relative to the assets imgs folder, e.g. "a.png" opens
        // imgs/a.png. The three keys must match those GuidesList puts on the intent.
        String imgFileName = getIntent().getStringExtra("GUIDE_IMAGE");
        String title = getIntent().getStringExtra("GUIDE_TITLE");
        String text = getIntent().getStringExtra("GUIDE_TEXT");
        guideTitleView.setText(title);
        guideTextView.setText(text);
        InputStream inStream = null;
        try {
            inStream = getBaseContext().getAssets().open("imgs/" + imgFileName);
            Drawable d = Drawable.createFromStream(inStream, null);
            guideImageView.setImageDrawable(d);
            inStream.close();
        }
        catch (IOException e) {
            // A missing or unreadable picture leaves the screen usable by showing the launcher
            // foreground drawable instead.
            guideImageView.setImageResource(R.drawable.ic_launcher_foreground);
            e.printStackTrace();
        }
    }

    public AdRequest personalizedAdRequest() {
        return new AdRequest.Builder()
                .build();
    }

    public AdRequest nonPersonalizedAdRequest() {
        return new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                .build();
    }

    /**
     * The "npa" value "1" is the AdMob network extra that asks for non-personalized ads.
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }
}
