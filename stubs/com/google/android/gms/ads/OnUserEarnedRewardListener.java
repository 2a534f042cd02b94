/*
 * Stand-in for play-services-ads (not served here): the reward listener of a rewarded ad's show.
 */
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
