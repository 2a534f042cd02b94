/*
 * Base for the editor activities: it wraps the context with the language service, logs app start
 * on create, and sends uncaught exceptions to Crashlytics before finishing. Pause, resume and
 * destroy go to the shared ad helpers before the framework calls run. An Rx disposable bag and an
 * ad broadcast receiver live until onDestroy. showInterstitial ties these together: it takes a
 * cached ad, registers a receiver keyed by adTag whose close callback runs jumpFun, then shows the
 * ad once the main thread is idle and the activity is resumed.
 */
package com.sysalor.editor.activity

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.sysalor.ad.AdManager
import com.sysalor.ad.AdLoad
import com.sysalor.ad.adbase.AdBroadcastReceiver
import com.sysalor.ad.adbase.interfaces.BroadcastAdListener
import com.sysalor.common.ad.destroyAd
import com.sysalor.common.ad.pauseAd
import com.sysalor.common.ad.resumeAd
import com.sysalor.common.analytics.analysisOnAppStart
import com.sysalor.common.exception.UncaughtExceptionHandler
import com.sysalor.common.extensions.runOnIdleMainThread
import com.sysalor.common.ui.activity.LifecycleActivity
import com.sysalor.component.service.crashlytics.wrap.CrashlyticsServiceWrap
import com.sysalor.component.service.language.wrap.LanguageServiceWrap
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

abstract class BaseActivity : LifecycleActivity(), UncaughtExceptionHandler {

    /**
     * onDestroy disposes this and sets it to null, so any use after destruction sees null.
     */
    var compositeDisposable: CompositeDisposable? = CompositeDisposable()

    /**
     * showInterstitial sets this. unregisterAdReceiver clears it, and may run from the ad close
     * callback and again from onDestroy.
     */
    private var adBroadcastReceiver: AdBroadcastReceiver? = null

    /**
     * Jobs started here run in lifecycleScope, so they are cancelled when the activity is
     * destroyed.
     */
    fun launch(
        context: CoroutineContext = EmptyCoroutineContext,
        start: CoroutineStart = CoroutineStart.DEFAULT,
        block: suspend CoroutineScope.() -> Unit
    ): Job {
        return lifecycleScope.launch(
            context = context,
            start = start,
            block = block
        )
    }

    /**
     * Setting the field to null makes a second call a no-op. The catch covers unregisterReceiver
     * throwing for a receiver that is not registered.
     */
    private fun unregisterAdReceiver() {
        try {
            adBroadcastReceiver?.let {
                unregisterReceiver(it)
                adBroadcastReceiver = null
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * A null base skips the language wrapper and goes straight to super.
     */
    override fun attachBaseContext(newBase: Context?) {
        newBase?.let {
            super.attachBaseContext(LanguageServiceWrap.attachBaseContext(it))
        } ?: super.attachBaseContext(newBase)
    }

    override fun uncaughtException(t: Thread, throwable: Throwable) {
        handleException(t, throwable)
    }

    /**
     * OutOfMemoryError is not uploaded, but every other throwable is; the activity finishes in
     * both cases.
     */
    open fun handleException(t: Thread, e: Throwable) {
        if (e !is OutOfMemoryError) {
            CrashlyticsServiceWrap.uploadException(e)
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LanguageServiceWrap.changeAppContext(this)
        analysisOnAppStart(this)
    }

    override fun onDestroy() {
        compositeDisposable?.dispose()
        compositeDisposable = null
        unregisterAdReceiver()
        destroyAd(this)
        super.onDestroy()
    }

    override fun onPause() {
        pauseAd(this)
        super.onPause()
    }

    override fun onResume() {
        resumeAd(this)
        super.onResume()
    }

    /**
     * jumpFun gets false at once when no cached ad can be used or taken, and true only from the
     * close callback after the ad was shown. If setActionPrefix returns null, no close callback is
     * set.
     */
    fun showInterstitial(adPlacementId: String, adTag: String, jumpFun: ((isVip: Boolean) -> Unit)) {
        if (AdManager.getInstance().canUseCachedAd(adPlacementId)) {
            val successAdResult = AdManager.getInstance().takeCachedAd(adPlacementId)
            if (successAdResult == null) {
                jumpFun.invoke(false)
                return
            }
            adBroadcastReceiver =
                AdBroadcastReceiver.setActionPrefix(this, adTag)?.apply {
                    configureAdListener {
                        setOnAdCloseCallback {
                            jumpFun.invoke(true)
                            unregisterAdReceiver()
                        }
                    }
                }
            // The show waits for an idle main thread and then for the RESUMED state, so a paused
            // activity shows the ad only after it returns.
            runOnIdleMainThread {
                lifecycleScope.launchWhenResumed {
                    AdLoad.showFullScreenAd(
                        successAdResult = successAdResult,
                        adListener = BroadcastAdListener(adTag)
                    )
                }
            }
        } else {
            jumpFun.invoke(false)
        }
    }

}
