/*
 * Wraps flow-based ad loading in plain callbacks that follow a lifecycle this object observes.
 * Both load overloads launch a coroutine in one shared MainScope, collect AdLoad.loadAd and hand
 * each result to the callback on the main thread. On ON_DESTROY the scope is cancelled and never
 * recreated, so pending loads stop and later load calls start no work.
 */
package com.sysalor.ad

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.sysalor.ad.adbase.AdResult
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import app.common.util.AdLog

class AdLoadKt : LifecycleObserver {

    private var scope = MainScope()

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        AdLog.logError("广告","AdLoadKt onDestroy")
        // Cancelling here stops every collection started by either load overload.
        scope.cancel()
    }

    /**
     * 加载单个广告，并使用回调的形式返回广告结果
     */
    fun load(adPlacementId: String, callback: (AdResult) -> Unit) {
        scope.launch {
            AdLoad.loadAd(adPlacementId = adPlacementId).collect {
                // Drops a result that reaches the collector after the scope was cancelled, so the
                // callback does not run after destroy.
                if (isActive) {
                    callback(it)
                }
            }
        }
    }

    /**
     * 加载多个广告，并使用回调的形式返回广告结果
     */
    fun load(adPlacementIds: Array<String>, callback: (AdResult) -> Unit) {
        scope.launch {
            AdLoad.loadAd(adPlacementIds = *adPlacementIds).collect {
                if (isActive) {
                    callback(it)
                }
            }
        }
    }

}
