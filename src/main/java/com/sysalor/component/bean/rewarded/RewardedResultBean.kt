/*
 * Serializable data class of two required Boolean flags, with no defaults.
 */
package com.sysalor.component.bean.rewarded

import java.io.Serializable

data class RewardedResultBean(
    var isVip: Boolean,
    var hasRewarded: Boolean
) : Serializable
