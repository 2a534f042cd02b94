/*
 * Stand-in for play-services-ads (not served here): the load callback of RewardedAd.load.
 */
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class RewardedAdLoadCallback extends AdLoadCallback<RewardedAd> {
}
