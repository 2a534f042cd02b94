/*
 * Routes ad requests and ad actions to a loader chosen by a bean's advertiser string. load checks
 * the global enable flag and the bean list, picks a loader from the first bean, and wraps that
 * loader's strategy flow so it ends with at least one result. The show, view, pause, resume and
 * destroy calls each look up a loader again from the result's advertiser and do nothing when none
 * matches. getAdBeans gathers the beans for placement ids, which a caller can then hand to load.
 */
package com.sysalor.ad

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.ads.config.AdConfigManager
import app.common.util.AdLog
import com.sysalor.ad.adbase.AdContentView
import com.sysalor.ad.adbase.AdResult
import com.sysalor.ad.adbase.bean.AdBean
import com.sysalor.ad.adbase.interfaces.AdEventListener
import com.sysalor.ad.adbase.interfaces.AdLoader
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEmpty
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.isActive

internal class Api {
    /**
     * With an unknown advertiser the factory returns null and nothing is destroyed.
     */
    internal fun destroy(successResult: AdResult.SuccessAdResult) {
        val loader = findLoader(successResult.adBean.advertiser)
        loader?.destroyAd(successResult)
    }

    internal fun emptyResult(message: String): Flow<AdResult.EmptyAdResult> {
        // Every early exit of load uses this single-item flow: a blank AdBean, code 1 and the
        // reason text.
        return flowOf(AdResult.EmptyAdResult(AdBean(), 1, msg = message))
    }

    internal suspend fun load(
        context: Context,
        adBeans: List<AdBean>?
    ): Flow<AdResult> {
        // The global switch is checked first, so a disabled config yields an empty result even for
        // a valid bean list.
        if (!AdConfigure.instance.isEnabled) {
            AdLog.logInfo("\u5e7f\u544a", "\u5e7f\u544a\u5df2\u5168\u5c40\u5173\u95ed AdApiManager.instance.openAd is false")
            return emptyResult("\u5e7f\u544a\u5df2\u5168\u5c40\u5173\u95ed AdApiManager.instance.openAd is false")
        }
        if (adBeans.isNullOrEmpty()) {
            return emptyResult("adBeans \u96c6\u5408\u4e3a\u7a7a")
        }
        // Only the first bean's advertiser picks the loader; all beans, including any naming
        // another advertiser, go to that one loader.
        val manager = findLoader(adBeans[0].advertiser)
        if (manager == null) {
            val emptyFlow = emptyResult("AdManager is null")
            AdLog.logInfo("\u5e7f\u544a", "AdManager \u4e3a\u7a7a\uff0c\u8bf7\u68c0\u67e5 \u5e7f\u544a\u63d0\u4f9b\u5546:${adBeans[0].advertiser}")
            return emptyFlow
        }
        // release() is called on start, on completion and on error, but only while the collecting
        // coroutine is still active. catch swallows upstream errors, so collectors see the flow
        // end without an exception. When no bean gave an ad, one EmptyAdResult is emitted, so a
        // collector (e.g. first()) always gets a result.
        return manager.loadByStrategy(context, adBeans.toList()).onEmpty {
            // Unlike emptyResult this keeps the first real bean, so the collector can still read
            // its placement.
            emit(AdResult.EmptyAdResult(adBeans[0], 1, "no ad for ${adBeans[0].placement}"))
        }.onStart {
            if (currentCoroutineContext().isActive) {
                AdConfigure.instance.release()
            }
        }.onCompletion {
            if (currentCoroutineContext().isActive) {
                AdConfigure.instance.release()
            }
        }.catch {
            if (currentCoroutineContext().isActive) {
                AdConfigure.instance.release()
            }
        }
    }

    internal fun pause(successResult: AdResult.SuccessAdResult) {
        val loader = findLoader(successResult.adBean.advertiser)
        // Pausing maps to dismissAd and resuming below maps to cacheAd; both are no-ops for an
        // unmatched advertiser.
        loader?.dismissAd(successResult)
    }

    internal fun resume(successResult: AdResult.SuccessAdResult) {
        val loader = findLoader(successResult.adBean.advertiser)
        loader?.cacheAd(successResult)
    }

    internal fun showRewardedVideoAd(activity: Activity, successResult: AdResult.SuccessAdResult, adListener: AdEventListener) {
        findLoaderForResult(successResult)?.showRewardVideo(activity, successResult, adListener)
    }

    internal fun showInterstitialAd(
        activity: Activity,
        successResult: AdResult.SuccessAdResult,
        adListener: AdEventListener
    ) {
        findLoaderForResult(successResult)?.showInterstitial(activity, successResult, adListener)
    }

    internal fun showRewardedInterstitialAd(activity: Activity, successResult: AdResult.SuccessAdResult, adListener: AdEventListener) {
        findLoaderForResult(successResult)?.showRewardedInterstitial(activity, successResult, adListener)
    }

    internal fun showSplashAd(
        activity: Activity,
        container: ViewGroup?,
        successResult: AdResult.SuccessAdResult,
        adListener: AdEventListener
    ) {
        findLoaderForResult(successResult)?.showSplashAd(activity, container, successResult, adListener)
    }

    internal fun getAdView(successResult: AdResult.SuccessAdResult, nativeAdView: AdContentView): View? {
        return findLoaderForResult(successResult)?.createAdView(successResult, nativeAdView)
    }

    /**
     * Both lookups go through the factory, which builds a new AdMobLoader each time, so nothing
     * held on one loader instance carries over between load, show and view calls.
     */
    private fun findLoaderForResult(successResult: AdResult.SuccessAdResult): AdLoader? {
        return AdLoaderFactory.createLoader(successResult.adBean.advertiser)
    }

    private fun findLoader(advertiser: String): AdLoader? {
        return AdLoaderFactory.createLoader(advertiser)
    }

    // 收集各广告位的 AdBean
    internal fun getAdBeans(vararg adPlacementIds: String): List<AdBean> {
        val list = mutableListOf<AdBean>()
        // Ids with no config are skipped, and a repeated id adds its beans twice; e.g. ids a, b, a
        // with two beans for a and none for b give four beans.
        adPlacementIds.forEach {
            AdConfigManager.getInstance().getAds(it)?.let { list.addAll(it) }
        }
        return list
    }
}
