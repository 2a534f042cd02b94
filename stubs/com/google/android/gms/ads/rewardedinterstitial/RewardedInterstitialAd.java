/*
 * Stand-in for play-services-ads (not served here): the rewarded interstitial ad. load answers no fill
 * unless the test seam StandInAds.fill is on; show calls onAdShowedFullScreenContent, the reward
 * listener with a RewardItem, then onAdDismissedFullScreenContent.
 */
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StandInAds;

public class RewardedInterstitialAd extends StandInAds.FullScreenAd {
    private RewardedInterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request,
                            RewardedInterstitialAdLoadCallback callback) {
        StandInAds.answer(callback, RewardedInterstitialAd::new);
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        present(activity, listener);
    }
}
