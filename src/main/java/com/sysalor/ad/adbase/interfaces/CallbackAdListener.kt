/*
 * Adapts the AdEventListener events to optional lambdas: each event method calls its matching
 * field and does nothing when that field is null. There is one handler per event, so setting one
 * replaces the one before instead of adding to it.
 */
package com.sysalor.ad.adbase.interfaces

import com.sysalor.ad.adbase.bean.AdBean

/**
 * 广告事件callback
 */
open class CallbackAdListener : AdEventListener {
    /**
     * Each handler is a public JvmField, so it can be assigned directly as well as through the set
     * methods below.
     */
    @JvmField
    var onAdShowCallback: ((AdBean) -> Unit)? = null

    @JvmField
    var onAdShowFailCallback: ((AdBean) -> Unit)? = null

    @JvmField
    var onAdLoadedFailCallback: (() -> Unit)? = null

    @JvmField
    var onAdCloseCallback: (() -> Unit)? = null

    @JvmField
    var onAdClickCallback: (() -> Unit)? = null

    @JvmField
    var onAdLoadedCallback: (() -> Unit)? = null

    @JvmField
    var onAdRewardedCallback: (() -> Unit)? = null

    @JvmField
    var onAdDisLikeCallback: (() -> Unit)? = null

    @JvmField
    var onAdSkipCallback: (() -> Unit)? = null

    @JvmField
    var onTimeOverCallback: (() -> Unit)? = null

    override fun onAdClick() {
        onAdClickCallback?.invoke()
    }

    /**
     * The AdBean passed to the event is handed on to the handler unchanged.
     */
    override fun onAdShow(adBean: AdBean) {
        onAdShowCallback?.invoke(adBean)
    }

    override fun onAdShowFail(adBean: AdBean) {
        onAdShowFailCallback?.invoke(adBean)
    }

    override fun onAdSkip() {
        onAdSkipCallback?.invoke()
    }

    override fun onAdRewarded() {
        onAdRewardedCallback?.invoke()
    }

    override fun onAdClose() {
        onAdCloseCallback?.invoke()
    }

    override fun onAdDisLike() {
        onAdDisLikeCallback?.invoke()
    }

    override fun onTimeOver() {
        onTimeOverCallback?.invoke()
    }

    override fun onAdLoaded() {
        onAdLoadedCallback?.invoke()
    }

    override fun onAdLoadedFail() {
        onAdLoadedFailCallback?.invoke()
    }

    /**
     * The click, dislike and skip handlers have no set method here and can only be assigned
     * through their fields.
     */
    fun setOnAdShowCallback(onAdShow: (AdBean) -> Unit) {
        onAdShowCallback = onAdShow
    }

    fun setOnAdShowFailCallback(onAdShowFail: (AdBean) -> Unit) {
        onAdShowFailCallback = onAdShowFail
    }

    fun setOnAdLoadedFailCallback(onAdLoadedFail: () -> Unit) {
        onAdLoadedFailCallback = onAdLoadedFail
    }

    fun setOnAdCloseCallback(onAdClose: () -> Unit) {
        onAdCloseCallback = onAdClose
    }

    /**
     * Overloads onAdClose by argument: with a lambda it stores the close handler, and with no
     * arguments it fires the close event.
     */
    fun onAdClose(onAdClose: () -> Unit) = setOnAdCloseCallback(onAdClose)

    fun setOnAdLoadedCallback(onAdLoaded: () -> Unit) {
        onAdLoadedCallback = onAdLoaded
    }

    fun setOnAdRewardedCallback(onAdRewarded: () -> Unit) {
        onAdRewardedCallback = onAdRewarded
    }

    fun setOnTimeOverCallback(onTimeOver: () -> Unit) {
        onTimeOverCallback = onTimeOver
    }
}
