/*
 * Serializable data class of placement ids and display texts; only rewardedVideoPlacementId lacks
 * a default.
 */
package com.sysalor.component.bean.rewarded

import java.io.Serializable

data class RewardedAdInfoBean(
    var rewardedVideoPlacementId: String,
    var rewardedInterstitialPlacementId: String = "",
    var message: String = "",
    var tips: String = "",
    var clickPos: Int = 0
) : Serializable
