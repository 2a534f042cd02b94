/*
 * Stand-in for play-services-ads (not served here): the interstitial ad. load answers no fill unless the
 * test seam StandInAds.fill is on; show calls the FullScreenContentCallback (showed, dismissed).
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StandInAds;

public class InterstitialAd extends StandInAds.FullScreenAd {
    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        StandInAds.answer(callback, InterstitialAd::new);
    }

    public void show(Activity activity) {
        present(activity, null);
    }
}
