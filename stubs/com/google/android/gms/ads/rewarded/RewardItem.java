/*
 * Stand-in for play-services-ads (not served here): the reward handed to OnUserEarnedRewardListener
 * when a rewarded ad is shown (the callers read nothing from it).
 */
package com.google.android.gms.ads.rewarded;

public final class RewardItem {
}
