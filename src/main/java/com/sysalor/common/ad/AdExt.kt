package com.sysalor.common.ad

import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.sysalor.ad.AdLoad
import com.sysalor.ad.AdManager
import com.sysalor.ad.adbase.AdResult
import com.sysalor.ad.adbase.interfaces.CallbackAdListener
import com.sysalor.common.extensions.runOnIdleMainThread
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 主功能页面的 banner 广告位（loadBannerAd 未给广告位时使用）
 */
const val MAIN_INTERFACE_BANNER = "Main_interface_banner"

/**
 * Preload jobs by the tag their page passed to preloadAd; cancelJob(tag) stops one.
 */
private val preloadJobs = ConcurrentHashMap<String, Job>()

/**
 * The banner/native ads each page shows, for its pauseAd/resumeAd/destroyAd (main thread only).
 */
private val pageAds = WeakHashMap<LifecycleOwner, MutableList<AdResult.SuccessAdResult>>()

/**
 * 异步加载 BannerAd 到 [viewGroup]（广告位 [placement]），页面销毁时由 destroyAd 释放
 */
@JvmName("loadBannerAdHere")
fun ComponentActivity.loadBannerAd(viewGroup: ViewGroup?, placement: String = MAIN_INTERFACE_BANNER) {
    loadBannerAd(this, viewGroup, placement)
}

fun loadBannerAd(activity: ComponentActivity, viewGroup: ViewGroup?, placement: String = MAIN_INTERFACE_BANNER) {
    viewGroup ?: return
    // Loading waits until the main thread is idle, so the page is drawn first.
    runOnIdleMainThread {
        activity.lifecycleScope.launch {
            try {
                // When the strategy says no, nothing is requested and the container stays as it is.
                if (!AdLoad.isConfigured(placement)) return@launch
                AdLoad.loadAd(activity, placement).collect { adResult ->
                    if (adResult is AdResult.SuccessAdResult) {
                        val adContentView = BannerAdAdapter(activity).adView
                        adContentView.setActivity(activity)
                        adContentView.setAdListener(object : CallbackAdListener() {
                            override fun onAdDisLike() {
                                // A disliked placement is filtered out from then on.
                                AdLoad.addFilterAdPlacementId(placement)
                                AdLoad.removeAdView(viewGroup)
                            }
                        })
                        val adView = AdLoad.getAdView(adResult, adContentView)
                        if (adView == null) {
                            AdLoad.destroy(adResult)
                        } else {
                            AdLoad.addAdView(viewGroup, adView)
                            pageAds.getOrPut(activity) { mutableListOf() }.add(adResult)
                        }
                    }
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }
}

/**
 * 预加载广告位到 AdManager 缓存；[tag] 用于 cancelJob 取消（同一 tag 的旧任务先取消）
 */
@JvmName("preloadAdHere")
fun LifecycleOwner.preloadAd(adPlacementIds: Array<String>, tag: String) {
    preloadAd(this, adPlacementIds, tag)
}

fun preloadAd(owner: LifecycleOwner, adPlacementIds: Array<String>, tag: String) {
    cancelJob(tag)
    val job = owner.lifecycleScope.launch {
        AdManager.getInstance().preloadAd(*adPlacementIds)
    }
    preloadJobs[tag] = job
    job.invokeOnCompletion { preloadJobs.remove(tag, job) }
}

/**
 * 取消 preloadAd 以 [tag] 启动的预加载（已缓存的广告保留）
 */
fun cancelJob(tag: String) {
    preloadJobs.remove(tag)?.cancel()
}

@JvmName("pauseAdHere")
fun LifecycleOwner.pauseAd() {
    pauseAd(this)
}

fun pauseAd(owner: LifecycleOwner) {
    pageAds[owner]?.forEach { AdLoad.pause(it) }
}

@JvmName("resumeAdHere")
fun LifecycleOwner.resumeAd() {
    resumeAd(this)
}

fun resumeAd(owner: LifecycleOwner) {
    pageAds[owner]?.forEach { AdLoad.resume(it) }
}

@JvmName("destroyAdHere")
fun LifecycleOwner.destroyAd() {
    destroyAd(this)
}

fun destroyAd(owner: LifecycleOwner) {
    pageAds.remove(owner)?.forEach { AdLoad.destroy(it) }
}

/**
 * 释放广告占用的内存：销毁 AdManager 中预加载未展示的广告（正在展示的广告由各页面的 destroyAd 释放）
 */
fun clearAdsMemory() {
    AdManager.getInstance().clear()
}
