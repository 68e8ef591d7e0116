// Stand-in for the Google Mobile Ads SDK class of this name; the ad service is not rebuilt here.
// It only names the network whose extras bundle an AdRequest carries.
package com.google.ads.mediation.admob;

/**
 * Empty here, unlike the SDK's mediation adapter; only its Class object is used, as a key for
 * extras.
 */
public class AdMobAdapter {
}
