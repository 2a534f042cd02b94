/*
 * Serves as the base for screens opened from an external intent. On creation it registers a
 * receiver. Only when the intent carries clip data does it run a delayed background startup: VIP
 * refresh, API init, remote config, the free-plan check, then the subclass's loadContent.
 * Subclasses call startJump, which asks for storage permission, logs analytics and forwards the
 * intent's image Uri to MainActivity. checkExistFreePlan writes delayMillis and goToHome waits on
 * it, so the wait applies only if the check finishes first.
 */
package com.prirara.retouch.external

import android.Manifest
import android.net.Uri
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import billing2.BillingManager
import com.sysalor.ad.AdManager
import com.sysalor.common.ad.cancelJob
import com.sysalor.common.ad.preloadAd
import com.sysalor.common.analytics.analysis
import com.sysalor.common.receiver.ExternalReceiver
import com.sysalor.common.util.ImageMediaStoreUtil
import com.sysalor.common.util.exists
import com.sysalor.component.service.permission.wrap.PermissionServiceWrap
import com.sysalor.component.service.vip.wrap.SubscriptionVipServiceImplWrap
import com.prirara.retouch.App
import com.prirara.retouch.api.RetouchApi
import com.prirara.retouch.service.remoteconfig.wrap.RemoteConfigServiceWrap
import com.prirara.retouch.ui.activity.MainActivity
import com.prirara.retouch.viewmodels.freeplan.FreePlanViewModel
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class ExternalBaseActivity : AppCompatActivity() {
    private var externalReceiver: ExternalReceiver? = null

    private val freePlanViewModel by viewModels<FreePlanViewModel>()
    private var delayMillis = 0L
    private var compositeDisposable: CompositeDisposable? = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        externalReceiver = ExternalReceiver.register(this@ExternalBaseActivity)

        if (intent.clipData != null) {
            lifecycleScope.launch(Dispatchers.IO) {
                delay(1 * 1000)
                SubscriptionVipServiceImplWrap.updateVipInfo()
                val isVip = BillingManager.instance.isVip()
                App.getInstanceDelegate().setVip(isVip)
                RetouchApi.initialize()
                RemoteConfigServiceWrap.fetch()
                RemoteConfigServiceWrap.activate()
                // Runs before loadContent, so any delay it sets is in place before content shows;
                // loadContent itself is called on an IO thread.
                checkExistFreePlan()
                loadContent()
            }
            // The preload starts at once, in parallel with the delayed sequence; its job key
            // "main_2" is what onDestroy cancels.
            preloadAd(
                this,
                arrayOf("freeplan_refresh_ad"),
                "main_2"
            )
        }
    }

    private suspend fun checkExistFreePlan() {
        // VIP users skip the check, leaving delayMillis at 0.
        if (App.getInstanceDelegate().isVip2()) {
            return
        }
        val backup = freePlanViewModel.fetchFreePlanInfo()
        // A null backup or a still-available plan also leaves delayMillis at 0.
        if (backup != null && !backup.availableStatus()) {
            // Expired free plan without a cached refresh ad: wait a little before opening home
            if (!AdManager.instance.canUseCachedAd("freeplan_refresh_ad")) {
                delayMillis = 2000
            }
        }
    }

    abstract fun loadContent()

    override fun onDestroy() {
        cancelJob("main_2")
        compositeDisposable?.dispose()
        compositeDisposable = null

        externalReceiver?.let {
            unregisterReceiver(it)
            externalReceiver = null
        }
        super.onDestroy()
    }

    /**
     * Waits delayMillis (0 or 2000 ms), then opens MainActivity with the Uri and closes this
     * screen.
     */
    private suspend fun goToHome(intentUri: Uri) {
        delay(delayMillis)
        MainActivity.start(this@ExternalBaseActivity, intentUri)
        finish()
    }

    fun startJump(stringResIds: Int) {
        lifecycleScope.launch(Dispatchers.Main) {
            // Only exceptions thrown while starting the permission request reach this catch; the
            // inner IO coroutine runs on its own.
            try {
                requestPermission {
                    lifecycleScope.launch(Dispatchers.IO) {
                        analysis(stringResIds)
                        var intentUri = ImageMediaStoreUtil.getIntentUri(this@ExternalBaseActivity.intent)
                        // With no resolvable Uri neither branch runs, so the activity stays open.
                        if (intentUri != null) {
                            if (intentUri.exists(this@ExternalBaseActivity)) {
                                goToHome(intentUri)
                            } else {
                                finish()
                            }
                        }
                    }
                }
            } catch (throwable: Throwable) {
                finish()
            }
        }
    }

    /**
     * A granted permission runs block; a denial finishes the activity.
     */
    private fun requestPermission(block: () -> Unit) {
        PermissionServiceWrap.requestPermission(
            this@ExternalBaseActivity,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            {
                block()
            },
            {
                finish()
            }
        )
    }
}
