/*
 * Gives callers one object for checking, loading, showing and attaching ads, backed by a new Api
 * for every call. The registered activity is the default context and activity for most methods.
 * All loadAd overloads funnel into the AdBean-list overload: placement IDs become beans through
 * Api.getAdBeans. That overload first tries AdManager's cached ad for the first bean, then falls
 * back to Api.load, and finally to an empty-result flow. Full-screen show calls pick the Api show
 * method from the ad type string, and addAdView and removeAdView manage the container that holds
 * native or banner views.
 */
package com.sysalor.ad

import app.ads.config.AdConfigManager
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.Keep
import androidx.core.view.isVisible
import com.sysalor.ad.adbase.AdContentView
import com.sysalor.ad.adbase.AdResult
import com.sysalor.ad.adbase.AdResult.SuccessAdResult
import com.sysalor.ad.adbase.bean.AdBean
import com.sysalor.ad.adbase.interfaces.AdEventListener
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import java.lang.ref.WeakReference

/**
 * The lint check is silenced because this object holds an Activity in a static field; unregister
 * sets it back to null.
 */
@SuppressLint("StaticFieldLeak")
@Keep
object AdLoad {
    /**
     * No Api is kept between calls, so nothing loaded through one call's Api is held by this
     * object.
     */
    private fun api(): Api {
        return Api()
    }
    
    /**
     * Null until register is called, and then used as the default for every context and activity
     * parameter below.
     */
    var activity: Activity? = null
    
    fun register(activity: Activity) {
        this.activity = activity
    }
    
    fun unregister() {
        activity = null
        AdManager.getInstance().clear()
    }
    
    fun isAvailable(adPlacementId: String): Boolean {
        // Returns false when no strategy has been set, for example before AdConfigure.init.
        return AdConfigure.getInstance().strategy?.canShowAd(adPlacementId) ?: false
    }
    
    fun isConfigured(adPlacementId: String): Boolean {
        return AdConfigure.getInstance().strategy?.shouldShowAd(adPlacementId) ?: false
    }

    /**
     * Same answer as isConfigured; it checks shouldShowAd, not canShowAd.
     */
    fun showAdByStrategy(adPlacementId: String): Boolean = isConfigured(adPlacementId)
    
    suspend fun loadAd(context: Context? = activity, placement: String): Flow<AdResult> {
        return loadAd(context, placement, false)
    }
    
    suspend fun loadAd(context: Context? = activity, adPlacementId: String, preloaded: Boolean = false): Flow<AdResult> {
        val application = context?.let { WeakReference(it).get() } ?: return api().emptyResult("context is null")
        // Forwards to the vararg overload so that a single ID follows the same bean-building path
        // as several IDs.
        return loadAd(application, preloaded, adPlacementId) ?: api().emptyResult("context is null")
    }
    
    suspend fun loadAd(context: Context? = activity, adBeans: List<AdBean>): Flow<AdResult> {
        return loadAd(context, adBeans, false)
    }
    
    suspend fun loadAd(context: Context? = activity, adBeans: List<AdBean>, preloaded: Boolean = false): Flow<AdResult> {
        val application = context?.let { WeakReference(it).get() } ?: return api().emptyResult("context is null")
        
        // The cache is checked only for a non-empty list that is not preloaded, and only for the
        // first bean's placement. With beans [A, B] and a cached ad for A, the flow emits that one
        // cached result and Api.load is not called. With no cached ad for A, both beans go to
        // Api.load.
        return (if (adBeans.isEmpty() || preloaded) {
            // 不使用缓存
            null
        } else {
            val adPlacement = adBeans[0]
            val cachedAdResult = AdManager.getInstance().takeCachedAd(adPlacement.placement)
            if (cachedAdResult != null) {
                flowOf(cachedAdResult)
            } else {
                null
            }
        }) ?: api().load(application, adBeans) ?: api().emptyResult("context is null")
    }
    
    suspend fun loadAd(context: Context? = activity, preloaded: Boolean = false, vararg adPlacementIds: String): Flow<AdResult> {
        val application = context?.let { WeakReference(it).get() } ?: return api().emptyResult("context is null")
        // The IDs are spread into getAdBeans, and the resulting beans go through the list
        // overload, including its cache check.
        return loadAd(application, api().getAdBeans(*adPlacementIds).toList(), preloaded) ?: api().emptyResult("context is null")
    }
    
    suspend fun loadAd(context: Context? = activity, vararg adPlacementIds: String): Flow<AdResult> {
        return loadAd(context, false, *adPlacementIds)
    }
    
    fun getNativeAdView(
        successResult: SuccessAdResult,
        nativeAdView: AdContentView,
    ): View? {
        // Native and banner views come from the same getAdView path; the two names exist only for
        // the caller's readability.
        return getAdView(successResult, nativeAdView)
    }
    
    fun getBannerAdView(
        successResult: SuccessAdResult,
        nativeAdView: AdContentView,
    ): View? {
        return getAdView(successResult, nativeAdView)
    }
    
    fun getAdView(
        successResult: SuccessAdResult,
        nativeAdView: AdContentView,
    ): View? {
        return api().getAdView(successResult, nativeAdView)
    }
    
    /**
     * 将广告View添加到原生广告容器中
     *
     * @param nativeContent 原生广告容器
     * @param bannerView 原生广告View[getNativeAdView]，Banner广告View[getBannerAdView]
     */
    fun addAdView(nativeContent: ViewGroup?, bannerView: View?) {
        try {
            if (bannerView != null) {
                // The view is detached from its current parent first, because ViewGroup.addView
                // throws IllegalStateException for a child that already has a parent.
                val vp = bannerView.parent
                if (vp != null) {
                    val parent = vp as ViewGroup
                    parent.removeView(bannerView)
                }
                // The container is cleared so it holds only this ad, and made visible again in
                // case removeAdView hid it earlier.
                nativeContent?.removeAllViews()
                nativeContent?.let { it.isVisible = true }
                nativeContent?.addView(
                    bannerView,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
    
    fun removeAdView(nativeContent: ViewGroup?) {
        // Reverses addAdView by emptying and hiding the container.
        nativeContent?.removeAllViews()
        nativeContent?.let { it.isVisible = false }
    }
    
    fun showFullScreenAd(
        activity: Activity? = this.activity,
        adResult: SuccessAdResult,
        adListener: AdEventListener,
    ) {
        // interstitial    => showInterstitialAd
        // rewardedvideo   => showRewardedVideoAd
        // rewardedInterstitial => showRewardedInterstitialAd
        when (adResult.adBean.adType) {
            "interstitial" -> showInterstitialAd(activity, adResult, adListener)
            "rewardedvideo" -> showRewardedVideoAd(activity, adResult, adListener)
            "rewardedInterstitial" -> showRewardedInterstitialAd(activity, adResult, adListener)
        }
    }

    /**
     * The same show for callers that name the result successAdResult (the parameter order differs
     * only so that the two overloads can stand side by side).
     */
    fun showFullScreenAd(
        successAdResult: SuccessAdResult,
        adListener: AdEventListener,
        activity: Activity? = this.activity,
    ) = showFullScreenAd(activity, adResult = successAdResult, adListener = adListener)
    
    fun showSplashAd(
        activity: Activity,
        adContent: ViewGroup?,
        successRequestAdResult: SuccessAdResult,
        adListener: AdEventListener,
    ) {
        WeakReference(activity).get()?.let { activityApp ->
            api().showSplashAd(activityApp, adContent, successRequestAdResult, adListener)
        }
    }
    
    fun showInterstitialAd(
        activity: Activity? = this.activity,
        adResult: SuccessAdResult,
        adListener: AdEventListener,
    ) {
        // With a null activity, including when none is registered, the let block is skipped and
        // nothing is shown.
        WeakReference(activity).get()?.let { activityApp ->
            api().showInterstitialAd(activityApp, adResult, adListener)
        }
    }
    
    fun showRewardedVideoAd(
        activity: Activity? = this.activity,
        adResult: SuccessAdResult,
        adListener: AdEventListener,
    ) {
        WeakReference(activity).get()?.let { activityApp ->
            api().showRewardedVideoAd(activityApp, adResult, adListener)
        }
    }
    
    fun showRewardedInterstitialAd(
        activity: Activity? = this.activity,
        adResult: SuccessAdResult,
        adListener: AdEventListener,
    ) {
        WeakReference(activity).get()?.let { activityApp ->
            api().showRewardedInterstitialAd(activityApp, adResult, adListener)
        }
    }
    
    /**
     * destroy, pause and resume pass the result straight to a fresh Api, so the caller drives the
     * ad's lifecycle.
     */
    fun destroy(successResult: SuccessAdResult) {
        api().destroy(successResult)
    }
    
    fun pause(successResult: SuccessAdResult) {
        api().pause(successResult)
    }
    
    fun resume(successResult: SuccessAdResult) {
        api().resume(successResult)
    }
    
    fun addExcludePlacement(adPlacement: String) {
        // Adds the placement to AdConfigManager's ignored list; removeExcludePlacement takes it
        // out again.
        AdConfigManager.getInstance().addIgnoredPlacement(adPlacement)
    }
    
    fun addFilterAdPlacementId(adPlacement: String) = addExcludePlacement(adPlacement)

    fun removeExcludePlacement(adPlacement: String) {
        AdConfigManager.getInstance().removeIgnoredPlacement(adPlacement)
    }
    
    fun getAdConfig(): AdConfigManager {
        return AdConfigManager.getInstance()
    }

    fun hasAdConfig(adPlacement: String): Boolean {
        // Returns true only when getAds gives a non-null, non-empty collection for the placement.
        val ads = AdConfigManager.getInstance().getAds(adPlacement)
        return !ads.isNullOrEmpty()
    }
}
