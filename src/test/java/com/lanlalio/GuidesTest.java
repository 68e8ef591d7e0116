/*
 * Robolectric tests that drive GuidesList through an ActivityController and check what a user
 * sees: the ordered rows, the banner label, the spinner around the interstitial, the GuideDetails
 * screen built from the intent a row starts, and the rating dialog shown on return. Every test
 * must call start() first, because the helpers read the controller and activity it stores. Ad
 * callbacks arrive as tasks posted to the main looper, so each step that waits on them idles that
 * looper before asserting.
 */
package com.lanlalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GuidesTest {
    /**
     * Both are set only by start() and read by every helper, so a helper called before start()
     * fails on null.
     */
    private ActivityController<GuidesList> controller;
    private GuidesList list;

    private void start() {
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // rows and banner exist when this returns.
        controller = Robolectric.buildActivity(GuidesList.class).setup();
        list = controller.get();
    }

    private static String text(Activity activity, int id) {
        // Also serves R.id.adView, because AdView extends TextView; any other view type fails the
        // cast.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a row, lets the interstitial report and returns the intent that opens the guide. */
    private Intent openGuide(int position) {
        shadowOf((ListView) list.findViewById(R.id.guides_list_view)).performItemClick(position);
        // The click itself must have shown a progress dialog, so the latest dialog is that
        // spinner.
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        assertEquals("Loading. Please wait...", shadowOf((ProgressDialog) spinner).getMessage());
        // Runs the interstitial's posted load and close callbacks; without it the spinner stays up
        // and nothing has been started.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(spinner.isShowing());
        // getNextStartedActivity pops the intent, so later calls see only activities started after
        // this one.
        return shadowOf(list).getNextStartedActivity();
    }

    private GuideDetails details(Intent intent) {
        return Robolectric.buildActivity(GuideDetails.class, intent).setup().get();
    }

    /** Opens a guide, comes back to the list and returns the rating dialog that greets it. */
    private AlertDialog returnFromGuide() {
        openGuide(0);
        // Leaving and coming back through stop and restart is what brings up the rating dialog;
        // the cancel test shows that a plain pause and resume does not.
        controller.pause().stop().restart().resume();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private void rate(AlertDialog dialog, float stars) {
        // The dialog's custom view is a LinearLayout whose first child must be the RatingBar.
        LinearLayout layout = (LinearLayout) shadowOf(dialog).getView();
        ((RatingBar) layout.getChildAt(0)).setRating(stars);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // AlertDialog buttons dismiss through a posted message, so the looper is idled before
        // checking that the dialog is gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void startListsTheGuidesInOrderUnderAPersonalizedBanner() {
        start();
        ListView listView = list.findViewById(R.id.guides_list_view);
        String[] titles = {"Getting started", "Daily use", "Troubleshooting"};
        // Row count and order must match the three entries in the guides asset.
        assertEquals(titles.length, listView.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            TextView row = listView.getAdapter().getView(i, null, listView)
                    .findViewById(R.id.item_button);
            assertEquals(titles[i], row.getText().toString());
            // A clickable row view would take the touch itself instead of passing it to the list's
            // item-click listener.
            assertFalse(row.isClickable());
        }
        assertEquals("Banner ad", text(list, R.id.adView));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void bannersAreNonPersonalizedWhenEachActivitysOwnPreferenceSaysSo() {
        // Each activity reads a preferences file named after itself, so both must hold the value;
        // commit() writes it before start() runs.
        for (String activity : new String[] {"GuidesList", "GuideDetails"}) {
            RuntimeEnvironment.getApplication().getSharedPreferences(activity, Context.MODE_PRIVATE)
                    .edit().putString("ADS_TYPE", "ADS_NON_PERSONALIZED").commit();
        }
        start();
        assertEquals("Banner ad (non-personalized)", text(list, R.id.adView));
        assertEquals("Banner ad (non-personalized)", text(details(openGuide(0)), R.id.adView));
    }

    @Test
    public void tappingARowShowsTheInterstitialThenOpensThatGuide() {
        start();
        Intent intent = openGuide(2);
        assertEquals(GuideDetails.class.getName(), intent.getComponent().getClassName());
        assertEquals("Troubleshooting", intent.getStringExtra("GUIDE_TITLE"));
        assertEquals("troubleshooting.png", intent.getStringExtra("GUIDE_IMAGE"));
        assertTrue(intent.getStringExtra("GUIDE_TEXT").startsWith("When something does not work"));
    }

    @Test
    public void aFailedInterstitialStillOpensTheGuide() {
        start();
        // With no active network the interstitial reports a failed load, and openGuide still
        // expects the spinner gone and a guide started.
        shadowOf(list.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals("Daily use", openGuide(1).getStringExtra("GUIDE_TITLE"));
    }

    @Test
    public void guideDetailsShowTheOpenedGuideWithItsImage() {
        start();
        GuideDetails guide = details(openGuide(0));
        assertEquals("Getting started", text(guide, R.id.guide_title));
        assertTrue(text(guide, R.id.guide_text).startsWith("Open the app, pick a guide"));
        assertEquals("Banner ad", text(guide, R.id.adView));
        ImageView image = guide.findViewById(R.id.guide_image);
        assertEquals(160, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void aMissingImageShowsTheLauncherForeground() {
        start();
        // Overrides only the image name of a normal guide intent, so the image lookup fails while
        // the title and text stay valid.
        Intent intent = openGuide(0).putExtra("GUIDE_IMAGE", "missing.png");
        ImageView image = details(intent).findViewById(R.id.guide_image);
        assertEquals(R.drawable.ic_launcher_foreground,
                shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void threeStarsOrMoreOpenTheStoreListingAndTheNextDialogStartsUnrated() {
        start();
        AlertDialog dialog = returnFromGuide();
        // The title must match exactly, including its trailing space.
        assertEquals("Add Rating: ", shadowOf(dialog).getTitle().toString());
        // Three stars is the lowest rating that opens the store.
        rate(dialog, 3);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("market://details?id=com.lanlalio"), intent.getData());

        // A second return builds a new dialog whose bar starts at zero; confirming it at 0 stars,
        // below 3, only thanks the user and starts nothing.
        AlertDialog untouched = returnFromGuide();
        assertFalse(dialog == untouched);
        untouched.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Thank you.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void theWebListingOpensWhenNothingHandlesMarketLinks() {
        start();
        AlertDialog dialog = returnFromGuide();
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.lanlalio");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the https listing resolves, and checkActivities(true) makes starting an unresolved
        // intent throw ActivityNotFoundException, so the market link fails and the web listing is
        // expected instead.
        shadowOf(list.getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        shadowOf(list.getApplication()).checkActivities(true);
        rate(dialog, 5);
        assertEquals(web, shadowOf(list).getNextStartedActivity().getData());
    }

    @Test
    public void fewerThanThreeStarsOnlyGiveThanks() {
        start();
        AlertDialog dialog = returnFromGuide();
        rate(dialog, 2);
        assertEquals("Thank you.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void cancelClosesTheRatingAndAPlainResumeShowsNoOther() {
        start();
        AlertDialog dialog = returnFromGuide();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // A pause and resume without stop creates no dialog, so the latest one is still the
        // cancelled dialog.
        controller.pause().resume();
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }
}
