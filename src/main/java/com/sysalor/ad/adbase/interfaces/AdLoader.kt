/*
 * Defines what an ad network adapter must do: load ads by strategy, then show, cache, dismiss,
 * build views for and destroy a loaded SuccessAdResult. Its one built-in method, loadWithTimeout,
 * turns a callback-based AdCallbackHolder load into a suspend call that retries on failure results
 * and gives up after ten seconds.
 */
package com.sysalor.ad.adbase.interfaces

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import ad.base.AdCallbackHolder
import app.ads.log.AdFailureLogger
import app.common.util.AdLog
import com.sysalor.ad.adbase.AdContentView
import com.sysalor.ad.adbase.AdResult
import com.sysalor.ad.adbase.AdResult.SuccessAdResult
import com.sysalor.ad.adbase.bean.AdBean
import com.sysalor.ad.exception.AdLoadFailException
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.retry
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withTimeout

interface AdLoader {
    suspend fun loadByStrategy(
        context: Context,
        adBeans: List<AdBean>
    ): Flow<AdResult>

    suspend fun loadWithTimeout(
        request: AdCallbackHolder,
        context: Context,
        adBean: AdBean,
    ): AdResult {
        // The ten-second limit covers all attempts together, retries included; when it runs out,
        // withTimeout throws TimeoutCancellationException.
        return withTimeout(10000L) {
            channelFlow {
                // The callback is set before loadAd so a result delivered during that call is
                // still caught; it is cleared after the first result so later ones are dropped.
                request.setCallBack(object : AdResultCallback {
                    override fun onResult(adResult: AdResult) {
                        if (isActive) trySend(adResult)
                        request.clearCallBack()
                    }
                })
                request.loadAd(context, adBean)
                // Runs when first() cancels the flow after one result or when the timeout cancels
                // it, so the holder does not keep a callback to a closed channel.
                awaitClose {
                    request.clearCallBack()
                }
            }.onEach {
                // A failure is logged and then turned into AdLoadFailException, which the retry
                // below catches.
                if (it is AdResult.FailAdResult) {
                    AdFailureLogger.logFailure(it)
                    throw AdLoadFailException()
                }
            }.onStart {
                if (currentCoroutineContext().isActive) {
                    AdLog.logInfo("广告", "开始加载:${adBean.placement}广告")
                }
            }.retry(adBean.numberOfRetries.toLong()) {
                AdLog.logError("广告", "广告进入retry重试")
                it is AdLoadFailException
            }.first()
        }
    }

    /**
     * 显示插页广告
     */
    fun showInterstitial(activity: Activity, adResult: SuccessAdResult, adListener: AdEventListener)

    /**
     * 显示开屏广告
     */
    fun showSplashAd(activity: Activity, container: ViewGroup?, adResult: SuccessAdResult, adListener: AdEventListener)

    /**
     * 显示激励广告
     */
    fun showRewardVideo(activity: Activity, adResult: SuccessAdResult, adListener: AdEventListener)

    fun dismissAd(result: SuccessAdResult)

    fun cacheAd(result: SuccessAdResult)

    fun createAdView(
        ad: SuccessAdResult,
        adContentView: AdContentView,
    ): View?

    /**
     * 显示激励插屏广告
     */
    fun showRewardedInterstitial(
        activity: Activity,
        adResult: SuccessAdResult,
        adListener: AdEventListener
    )
    fun destroyAd(adResult: SuccessAdResult)
}
