/*
 * Shows banner ads inside a BaseActivity and preloads ads by placement id. loadBannerAd waits
 * until the main thread is idle, then starts a coroutine tied to the activity's lifecycle. It
 * checks AdLoad's display strategy, collects the load results and, on success, builds a
 * BannerAdAdapter view and adds it to the given container. When the user dislikes the ad, the
 * placement is filtered and the container's ad view is removed. preloadAd forwards preloading to
 * the AdManager singleton.
 */
package com.prirara.retouch.ui.activity

import android.view.ViewGroup

import com.sysalor.ad.AdManager
import com.sysalor.ad.AdLoad
import com.sysalor.ad.adbase.AdResult
import com.sysalor.ad.adbase.interfaces.CallbackAdListener
import com.sysalor.common.ad.BannerAdAdapter
import com.sysalor.common.extensions.runOnIdleMainThread
import com.prirara.retouch.ui.base.BaseActivity

import androidx.lifecycle.lifecycleScope

import java.lang.ref.WeakReference

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * 异步加载 BannerAd
 * [placement] 广告位id
 * [viewGroup] 广告容器
 */
fun BaseActivity.loadBannerAd(viewGroup: ViewGroup, placement: String) {
    // Deferring to idle keeps ad work off the activity's busy startup frames, and lifecycleScope
    // ends collection when the activity is destroyed.
    runOnIdleMainThread {
        lifecycleScope
            .launch {
                // When the strategy returns false, nothing is loaded or added.
                if (AdLoad.showAdByStrategy(placement)) {
                    // loadAd returns a flow, and every SuccessAdResult it emits runs the branch
                    // below, building and adding a new banner view each time; other result types
                    // are ignored.
                    AdLoad.loadAd(placement = placement)
                        .collect { adResult ->
                            when (adResult) {
                                is AdResult.SuccessAdResult -> {
                                    val editorBannerAdAdapter = BannerAdAdapter(this@loadBannerAd)
                                    val adContentView = editorBannerAdAdapter.adView
                                    adContentView.setAdListener(WeakReference(object : CallbackAdListener() {
                                        override fun onAdDisLike() {
                                            super.onAdDisLike()
                                            AdLoad.addFilterAdPlacementId(placement)
                                            AdLoad.removeAdView(viewGroup)
                                        }
                                    }).get())
                                    adContentView.setActivity(this@loadBannerAd)
                                    // The ad view is built from both the loaded result and the
                                    // adapter's view, which already has its listener and activity
                                    // set.
                                    val adView = AdLoad.getAdView(adResult, adContentView)
                                    AdLoad.addAdView(viewGroup, adView)
                                }
                                else -> {}
                            }
                        }
                }
            }
    }
}

/**
 * Being a suspend function, this can only be called from a coroutine or another suspend function.
 */
suspend fun preloadAd(adPlacementId: String) {
    AdManager.getInstance()
        .preloadAd(adPlacementId)
}
