/*
 * Connects Google Mobile Ads objects to the app's AdLoader contract. loadByStrategy walks a list
 * of ad configurations in order and emits the first successful load as a flow. The show, view,
 * pause, resume and destroy methods then act on the ad object carried inside that
 * AdResult.SuccessAdResult, choosing their behaviour by the runtime type of adObject; createAdView
 * instead chooses by the configured adType string. Just before showing a full-screen ad, its
 * methods attach a fresh FullScreenContentCallback and a paid-event listener. These forward events
 * to the caller's listener and to the global listener from AdConfigure, and log revenue with the
 * ad's placement. destroyAd clears those callbacks again and releases banner and native resources.
 */
package com.sysalor.ad.admob

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.ads.view.BannerAdViewFactory
import app.ads.view.NativeAdInflater
import ad.base.AdCallbackHolder
import adloader.DefaultAdLoader
import app.common.util.AdLog
import ads.admob.AppOpenAdLoader
import ads.admob.BannerAdLoader
import ads.admob.InterstitialAdLoader
import ads.admob.NativeAdLoader
import ads.admob.RewardedAdLoader
import ads.admob.RewardedInterstitialAdLoader
import ads.admob.logRevenue
import com.sysalor.ad.AdConfigure
import com.sysalor.ad.adbase.AdContentView
import com.sysalor.ad.adbase.AdResult
import com.sysalor.ad.adbase.bean.AdBean
import com.sysalor.ad.adbase.interfaces.AdEventListener
import com.sysalor.ad.adbase.interfaces.AdLoader
import com.sysalor.ad.exception.AdLoadFailException
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive

/**
 * Holds no state of its own, so every call works only on the SuccessAdResult passed in and one
 * instance can serve many ads.
 */
class AdMobLoader : AdLoader {

    override fun showSplashAd(
        activity: Activity,
        container: ViewGroup?,
        successAdResult: AdResult.SuccessAdResult,
        adListener: AdEventListener
    ) {
        // Only an AppOpenAd is shown here, full screen (the container is not needed); any other ad
        // object is ignored without a callback.
        when (val adObject = successAdResult.adObject) {
            is AppOpenAd -> {
                val ad = adObject
                // The callback is attached before show so no show, failure or dismiss event is
                // missed; show and failure events reach both the caller's listener and the global
                // one, while close reaches only the caller's listener.
                ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        adListener.onAdClose()
                    }

                    override fun onAdFailedToShowFullScreenContent(error: AdError) {
                        adListener.onAdShowFail(successAdResult.adBean)
                        getGlobalListener()?.onAdShowFail(successAdResult.adBean)
                    }

                    override fun onAdShowedFullScreenContent() {
                        adListener.onAdShow(successAdResult.adBean)
                        getGlobalListener()?.onAdShow(successAdResult.adBean)
                    }
                }
                // Revenue is logged once per paid event, reading responseInfo at that moment and
                // tagging it with the placement from the ad's configuration.
                ad.onPaidEventListener =
                    OnPaidEventListener { adValue ->
                        val loadedAdapterResponseInfo = ad.responseInfo
                        val placement = successAdResult.adBean.placement
                        logRevenue(
                            adValue,
                            loadedAdapterResponseInfo,
                            placement
                        )
                    }
                ad.show(activity)
            }
        }
    }

    /**
     * Only banners are actually paused here; for every other format this just writes a log line,
     * and cacheAd is the counterpart that resumes the banner.
     */
    override fun dismissAd(successAdResult: AdResult.SuccessAdResult) {
        when (val adObject = successAdResult.adObject) {
            is AdView -> {
                AdLog.logInfo("广告", "暂停 横幅广告")
                adObject.pause()
            }

            is NativeAd -> {
                AdLog.logInfo("广告", "暂停 原生广告")
            }

            is InterstitialAd -> {
                AdLog.logInfo("广告", "暂停 插屏广告")
            }

            is AppOpenAd -> {
                AdLog.logInfo("广告", "暂停 开屏广告监听")
            }

            is RewardedAd -> {
                AdLog.logInfo("广告", "暂停 激励视频广告监听")
            }

            is RewardedInterstitialAd -> {
                AdLog.logInfo("广告", "暂停 激励插屏广告监听")
            }
        }
    }

    /**
     * Same wiring as the splash path, but for RewardedInterstitialAd; any other adObject is
     * ignored without a callback.
     */
    override fun showRewardedInterstitial(
        activity: Activity,
        successAdResult: AdResult.SuccessAdResult,
        adListener: AdEventListener
    ) {
        when (val adObject = successAdResult.adObject) {
            is RewardedInterstitialAd -> {
                val ad = adObject
                ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        adListener.onAdClose()
                    }

                    override fun onAdFailedToShowFullScreenContent(error: AdError) {
                        adListener.onAdShowFail(successAdResult.adBean)
                        getGlobalListener()?.onAdShowFail(successAdResult.adBean)
                    }

                    override fun onAdShowedFullScreenContent() {
                        adListener.onAdShow(successAdResult.adBean)
                        getGlobalListener()?.onAdShow(successAdResult.adBean)
                    }
                }
                ad.onPaidEventListener =
                    OnPaidEventListener { adValue ->
                        val loadedAdapterResponseInfo = ad.responseInfo
                        val placement = successAdResult.adBean.placement
                        logRevenue(
                            adValue,
                            loadedAdapterResponseInfo,
                            placement
                        )
                    }
                // onAdRewarded is sent from the reward callback handed to show, separately from
                // the close event reported by the full-screen callback.
                ad.show(activity) {
                    adListener.onAdRewarded()
                }
            }
        }
    }

    /**
     * Banners lose their child views and are destroyed, and native ads are destroyed. Full-screen
     * ads only have their callbacks cleared, which drops the references those lambdas hold to the
     * caller's listener and to the SuccessAdResult.
     */
    override fun destroyAd(successAdResult: AdResult.SuccessAdResult) {
        when (val adObject = successAdResult.adObject) {
            is AdView -> {
                AdLog.logInfo("广告", "销毁AdMob 横幅广告")
                val adView = adObject
                adView.removeAllViews()
                adView.destroy()
                adView.adListener = null
            }

            is NativeAd -> {
                AdLog.logInfo("广告", "销毁 原生广告")
                adObject.destroy()
            }

            is InterstitialAd -> {
                AdLog.logInfo("广告", "销毁 插屏广告")
                adObject.fullScreenContentCallback = null
                adObject.onPaidEventListener = null
            }

            is AppOpenAd -> {
                AdLog.logInfo("广告", "销毁 开屏广告监听")
                adObject.fullScreenContentCallback = null
                adObject.onPaidEventListener = null
            }

            is RewardedAd -> {
                AdLog.logInfo("广告", "销毁 激励视频广告监听")
                adObject.fullScreenContentCallback = null
                adObject.onPaidEventListener = null
            }

            is RewardedInterstitialAd -> {
                AdLog.logInfo("广告", "销毁 激励插屏广告监听")
                adObject.fullScreenContentCallback = null
                adObject.onPaidEventListener = null
            }
        }
    }

    /**
     * Unlike the other full-screen paths, each callback here calls super first; the events sent to
     * the two listeners are the same.
     */
    override fun showInterstitial(
        activity: Activity,
        successAdResult: AdResult.SuccessAdResult,
        adListener: AdEventListener
    ) {
        when (val adObject = successAdResult.adObject) {
            // 插屏广告
            is InterstitialAd -> {
                val ad = adObject
                ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent()
                        adListener.onAdClose()
                    }

                    override fun onAdFailedToShowFullScreenContent(p0: AdError) {
                        super.onAdFailedToShowFullScreenContent(p0)
                        adListener.onAdShowFail(successAdResult.adBean)
                        getGlobalListener()?.onAdShowFail(successAdResult.adBean)
                    }

                    override fun onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent()
                        adListener.onAdShow(successAdResult.adBean)
                        getGlobalListener()?.onAdShow(successAdResult.adBean)
                    }
                }
                ad.onPaidEventListener =
                    OnPaidEventListener { adValue ->
                        val loadedAdapterResponseInfo = ad.responseInfo
                        val placement = successAdResult.adBean.placement
                        logRevenue(
                            adValue,
                            loadedAdapterResponseInfo,
                            placement
                        )
                    }
                ad.show(activity)
            }
        }
    }

    /**
     * Tries adBeans one at a time in list order and stops at the first success, so at most one
     * result is emitted; an empty list or all failures gives a flow that completes with no value.
     * Example: for [banner that fails, native that loads, splash], the banner result is skipped,
     * the native result is emitted and the splash bean is never requested.
     */
    override suspend fun loadByStrategy(
        context: Context,
        adBeans: List<AdBean>
    ): Flow<AdResult> = flow {
        var emitting = false
        for (adBean in adBeans) {
            try {
                // An unrecognised adType string falls back to DefaultAdLoader rather than
                // throwing, so the bean is still attempted.
                val adLoader = when (adBean.adType) {
                    "native" -> NativeAdLoader()
                    "banner" -> BannerAdLoader()
                    "splash" -> AppOpenAdLoader()
                    "interstitial" -> InterstitialAdLoader()
                    "rewardedvideo" -> RewardedAdLoader()
                    "rewardedInterstitial" -> RewardedInterstitialAdLoader()
                    else -> DefaultAdLoader()
                }
                val result = loadSingleAd(adLoader, context, adBean)
                if (result is AdResult.SuccessAdResult) {
                    // If the collecting coroutine is no longer active, the success is dropped
                    // without emitting and the flow still returns.
                    if (coroutineContext.isActive) {
                        AdLog.logError("广告", "当前flow 为活跃状态")
                        // emitting is set before emit, so an exception thrown out of emit, such as
                        // one from downstream collection, is rethrown below instead of being
                        // treated as a load failure.
                        emitting = true
                        emit(result)
                    }
                    // The first successful result ends the strategy
                    return@flow
                } else {
                    continue
                }
            } catch (e: Exception) {
                // Swallowing an exception raised during emit would break the flow's
                // exception-transparency rule, so it is passed on. Other exceptions from loading
                // just move on to the next bean, and only AdLoadFailException is logged.
                if (emitting) throw e
                if (e is AdLoadFailException) {
                    AdLog.logError("广告", "广告加载失败，跳过本次广告请求")
                }
            }
        }
    }

    /**
     * Resumes banners that dismissAd paused; the other formats are only logged.
     */
    override fun cacheAd(successAdResult: AdResult.SuccessAdResult) {
        when (val adObject = successAdResult.adObject) {
            is AdView -> {
                AdLog.logInfo("广告", "可见可交互 横幅广告")
                adObject.resume()
            }

            is NativeAd -> {
                AdLog.logInfo("广告", "可见可交互 原生广告")
            }

            is InterstitialAd -> {
                AdLog.logInfo("广告", "可见可交互 插屏广告")
            }

            is AppOpenAd -> {
                AdLog.logInfo("广告", "可见可交互 开屏广告监听")
            }

            is RewardedAd -> {
                AdLog.logInfo("广告", "可见可交互 激励视频广告监听")
            }

            is RewardedInterstitialAd -> {
                AdLog.logInfo("广告", "可见可交互 激励插屏广告监听")
            }
        }
    }

    /**
     * Delegates to loadWithTimeout with the format-specific loader chosen by the caller;
     * loadByStrategy treats any result other than SuccessAdResult as a miss and moves on.
     */
    suspend fun loadSingleAd(
        adLoader: AdCallbackHolder,
        context: Context,
        adBean: AdBean
    ): AdResult {
        return loadWithTimeout(
            request = adLoader,
            context = context,
            adBean = adBean
        )
    }

    /**
     * Mirrors showRewardedInterstitial for RewardedAd, with the reward reported from the callback
     * passed to show and any other adObject ignored.
     */
    override fun showRewardVideo(
        activity: Activity,
        successAdResult: AdResult.SuccessAdResult,
        adListener: AdEventListener
    ) {
        when (val adObject = successAdResult.adObject) {
            is RewardedAd -> {
                val ad = adObject
                ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        adListener.onAdClose()
                    }

                    override fun onAdFailedToShowFullScreenContent(error: AdError) {
                        super.onAdFailedToShowFullScreenContent(error)
                        adListener.onAdShowFail(successAdResult.adBean)
                        getGlobalListener()?.onAdShowFail(successAdResult.adBean)
                    }

                    override fun onAdShowedFullScreenContent() {
                        adListener.onAdShow(successAdResult.adBean)
                        getGlobalListener()?.onAdShow(successAdResult.adBean)
                    }
                }
                ad.onPaidEventListener =
                    OnPaidEventListener { adValue ->
                        val loadedAdapterResponseInfo = ad.responseInfo
                        val placement = successAdResult.adBean.placement
                        logRevenue(
                            adValue,
                            loadedAdapterResponseInfo,
                            placement
                        )
                    }
                ad.show(activity) {
                    adListener.onAdRewarded()
                }
            }
        }
    }

    /**
     * Chooses by adBean.adType rather than by the adObject type, so the bean's type decides which
     * factory receives the result; any other type, including the full-screen formats, returns
     * null. Only the global listener gets onAdShow here, and it is sent before the view is built.
     */
    override fun createAdView(successAdResult: AdResult.SuccessAdResult, adView: AdContentView): View? {
        return when (successAdResult.adBean.adType) {
            "banner" -> {
                getGlobalListener()?.onAdShow(successAdResult.adBean)
                BannerAdViewFactory().createBannerView(
                    successResult = successAdResult,
                    nativeAdView = adView
                )
            }

            "native" -> {
                getGlobalListener()?.onAdShow(successAdResult.adBean)
                NativeAdInflater().createNativeView(
                    successResult = successAdResult,
                    nativeAdView = adView
                )
            }
            else -> null
        }
    }

    /**
     * Reads the global listener from the AdConfigure singleton on each call, so a listener set
     * after this loader was created is still picked up; every caller guards it with ?. before use.
     */
    fun getGlobalListener() = AdConfigure.getInstance().globalConfig

}
