package com.prirara.retouch.ui.activity

import android.view.ViewGroup

import com.sysalor.ad.AdManager
import com.sysalor.ad.AdLoad
import com.sysalor.ad.adbase.AdResult
import com.sysalor.common.extensions.runOnIdleMainThread
import com.sysalor.editor.adapter.ad.EditorBannerAdAdapter
import com.prirara.retouch.ui.base.BaseActivity

import f.q.m_2

import g.g.a.c.c.f_2

import java.lang.ref.WeakReference

import kotlinx.coroutines.flow.collect

/**
 * 异步加载 BannerAd
 * [placement] 广告位id
 * [viewGroup] 广告容器
 */
fun BaseActivity.loadBannerAd(viewGroup: ViewGroup, placement: String) {
    // Loading waits until the main thread is idle.
    runOnIdleMainThread {
        m_2.a(this)
            .h {
                // When the strategy check fails, nothing is requested and the container is left
                // untouched.
                if (AdLoad.showAdByStrategy(placement)) {
                    AdLoad.loadAd(placement = placement)
                        .collect { adResult ->
                            when (adResult) {
                                is AdResult.SuccessAdResult -> {
                                    // Only a successful result builds a banner; any other result
                                    // is ignored and the container stays as it was.
                                    val editorBannerAdAdapter = EditorBannerAdAdapter(this@loadBannerAd)
                                    val adContentView = editorBannerAdAdapter.getAdView()
                                    adContentView.setAdListener(WeakReference(object : f_2() {
                                        override fun onAdDisLike() {
                                            super.onAdDisLike()
                                            // On dislike, the placement is added to the filter
                                            // before its view is removed from this container.
                                            AdLoad.addFilterAdPlacementId(placement)
                                            AdLoad.removeAdView(viewGroup)
                                        }
                                    }).get())
                                    adContentView.setActivity(this@loadBannerAd)
                                    val adView = AdLoad.getAdView(adResult, adContentView)
                                    AdLoad.addAdView(viewGroup, adView)
                                }
                            }
                        }
                }
            }
    }
}

/**
 * Must be called from a coroutine.
 */
suspend fun preloadAd(adPlacementId: String) {
    AdManager.getInstance()
        .preloadAd(adPlacementId)
}
