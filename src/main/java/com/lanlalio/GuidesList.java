/*
 * Lists guides read from a bundled JSON asset and opens a tapped one in GuideDetails after an
 * interstitial ad. Each tap builds a fresh interstitial and shows a spinner until the ad loads or
 * fails. The details screen then starts either after the ad is closed or at once on failure. The
 * fromDetails flag links that launch to onResume, which shows a star-rating dialog once on return;
 * ratings of three or more send the user to the app's Play Store page. Banner and interstitial
 * requests are personalized or not according to the stored ADS_TYPE preference.
 */
package com.lanlalio;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lanlalio.adapters.GuidesListAdapter;
import com.lanlalio.models.Guide;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuidesList extends AppCompatActivity {

    ListView guidesListView;
    GuidesListAdapter adapter;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    private float ratingValue;

    /**
     * Filled by parseJSON in onCreate before the adapter is built. Click positions index into it
     * directly, so its order must match the adapter's rows.
     */
    List<Guide> guidesList = new ArrayList<Guide>();
    /**
     * Set just before launching details and cleared in onResume after the rating dialog, so the
     * dialog appears once per return from a guide.
     */
    boolean fromDetails = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guides_list);
        SharedPreferences sharedPref = GuidesList.this.getPreferences(Context.MODE_PRIVATE);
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
        // Must run before the adapter is created, since the adapter is given this list. If parsing
        // fails, the list stays empty or keeps only the guides read before the failure.
        parseJSON();
        adapter = new GuidesListAdapter(getBaseContext(), guidesList);
        guidesListView = findViewById(R.id.guides_list_view);
        guidesListView.setAdapter(adapter);
        // One spinner dialog serves every tap; it is shown while an interstitial loads and
        // dismissed by whichever load callback fires.
        final ProgressDialog dialog = new ProgressDialog(GuidesList.this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setTitle("");
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        guidesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Create the InterstitialAd and set the adUnitId.
                mInterstitialAd = new InterstitialAd(getBaseContext());
                // A new interstitial replaces the previous one in mInterstitialAd on each tap; its
                // unit id comes from the interstitial_id string resource.
                mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_id));
                if (adsType.equals("ADS_PERSONALIZED")) {
                    mInterstitialAd.loadAd(personalizedAdRequest());
                }
                else {
                    mInterstitialAd.loadAd(nonPersonalizedAdRequest());
                }
                dialog.show();
                // Each way out of the load ends in GuideDetails. A loaded ad is shown and the
                // details open when it is closed, while a failed load skips the ad. Both set
                // fromDetails before startActivity so onResume knows to ask for a rating.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        dialog.dismiss();
                        mInterstitialAd.show();
                    }

                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(getBaseContext(), GuideDetails.class);
                        // position is the tapped row captured by the listener, e.g. tapping the
                        // third row sends guidesList.get(2)'s title, image name and text under the
                        // keys GuideDetails reads.
                        intent.putExtra("GUIDE_TITLE", guidesList.get(position).getTitle());
                        intent.putExtra("GUIDE_IMAGE", guidesList.get(position).getImageName());
                        intent.putExtra("GUIDE_TEXT", guidesList.get(position).getText());
                        fromDetails = true;
                        startActivity(intent);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        dialog.dismiss();
                        Intent intent = new Intent(getBaseContext(), GuideDetails.class);
                        intent.putExtra("GUIDE_TITLE", guidesList.get(position).getTitle());
                        intent.putExtra("GUIDE_IMAGE", guidesList.get(position).getImageName());
                        intent.putExtra("GUIDE_TEXT", guidesList.get(position).getText());
                        fromDetails = true;
                        startActivity(intent);
                    }
                });
            }
        });
    }

    /**
     * Reads guides.json from assets into one buffer sized by available() and decodes it as UTF-8.
     * It expects a top-level array of objects holding guide_title, guide_picture and guide_text. A
     * missing key or malformed element ends the loop there and keeps the earlier guides, while a
     * missing file is only logged.
     */
    public void parseJSON() {
        try {
            InputStream inputStream = getAssets().open("json/guides.json");
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            String strJSONLine = new String(buffer, "UTF-8");
            try {
                JSONArray jsonArray = new JSONArray(strJSONLine);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    String tmpTitle = jsonObj.getString("guide_title");
                    String tmpImageFile = jsonObj.getString("guide_picture");
                    String tmpText = jsonObj.getString("guide_text");
                    // Guide takes title, then text, then image name, which differs from the order
                    // the keys are read above.
                    Guide guide = new Guide(tmpTitle, tmpText, tmpImageFile);
                    guidesList.add(guide);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            Log.i("JSON", "File not found");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (fromDetails == false) {
            fromDetails = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a return from GuideDetails triggers the rating dialog. Clearing the flag afterwards
        // keeps later resumes, such as coming back from the Play Store, from showing it again.
        if (fromDetails == true) {
            showDialog();
            fromDetails = false;
        }
    }

    /**
     * Builds a five-star bar with whole-star steps inside a plain layout and shows it in an alert.
     * The bar's listener copies each change into ratingValue, which the OK handler reads.
     */
    public void showDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        LinearLayout layout = new LinearLayout(this);
        RatingBar rBar = new RatingBar(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        rBar.setLayoutParams(params);
        rBar.setNumStars(5);
        rBar.setStepSize(1);
        layout.addView(rBar);
        alertDialog.setIcon(android.R.drawable.btn_star_big_on);
        alertDialog.setTitle("Add Rating: ");
        alertDialog.setView(layout);
        // Each dialog starts unrated, so OK on an untouched bar never uses an earlier rating.
        ratingValue = 0;

        rBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                ratingValue = rating;
                System.out.println("Rated val:" + rating);
            }
        });
        alertDialog
                .setPositiveButton(android.R.string.ok, new
                        DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Three stars or more leads to the store, e.g. 4 opens the app's
                                // page, while 2 shows a thank-you toast instead.
                                if (ratingValue>=3) {
                                    final String appPackageName = getPackageName();
                                    // The market: scheme is tried first; if no installed app
                                    // handles it, the same page opens as a web URL.
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                    }
                                }
                                else {
                                    Toast.makeText(getBaseContext(), "Thank you.", Toast.LENGTH_SHORT).show();
                                }
                                dialog.dismiss();

                            }
                        }).setNegativeButton("Cancel",
                        new
                                DialogInterface.OnClickListener() {
                                    public void
                                    onClick(DialogInterface dialog, int id) {
                                        // Cancel closes the dialog without reading the rating.
                                        dialog.cancel();
                                    }
                                });
        AlertDialog alert = alertDialog.create();
        alert.show();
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
     * Same extra as in GuideDetails: "npa" set to "1" asks AdMob for non-personalized ads, used by
     * both banner and interstitial requests here.
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }
}
