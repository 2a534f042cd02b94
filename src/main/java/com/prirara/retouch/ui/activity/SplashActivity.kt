/*
 * Runs the launch screen. It registers a receiver for "splash" ad events and reports app-open
 * analytics. It then sends the user to the guide screen, a VIP promotion screen, or an app-open
 * ad. Ad close, ad time-over and the VIP screen result all lead to goHome, which either opens
 * MainActivity or just finishes in only-show mode. onCreate must call registerDevice before
 * initDataWrapper, since the data flow and goHome branch on the isOnlyShow flag it sets.
 */
package com.prirara.retouch.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.sysalor.ad.AdLoad
import com.sysalor.ad.adbase.AdBroadcastReceiver
import com.sysalor.ad.adbase.AdResult
import com.sysalor.ad.adbase.interfaces.BroadcastAdListener
import com.sysalor.common.util.SPUtil
import com.sysalor.common.util.ToastUtil
import com.google.firebase.analytics.FirebaseAnalytics
import com.prirara.retouch.App
import com.prirara.retouch.ui.activity.vip.VipPropagandaActivity
import com.prirara.retouch.ui.base.BaseActivity
import com.prirara.retouch.viewmodels.freeplan.FreePlanViewModel
import com.prirara.retouch.viewmodels.splash.SplashViewModel
import com.photoscan.enhancer.remini.photomyne.colorize.scanner.R
import app.media.Analytics
import ui.contract.VipLaunchContract
import statusbar.StatusBarHelper
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

class SplashActivity : BaseActivity() {
    companion object {
        /**
         * @param onlyShow 只显示广告
         */
        fun start(context: Context, onlyShow: Boolean) {
            // With onlyShow true, the screen only shows the ad and then finishes back to the
            // caller, and analytics reporting is skipped.
            context.startActivity(Intent(context, SplashActivity::class.java).apply {
                putExtra("only_show", onlyShow)
            })
        }
    }

    private var isOnlyShow = false

    /** 是否已经执行过 onStop */
    private var wasStopped = false

    /** 方便在销毁时可以解注册广播 */
    private var adReceiver: AdBroadcastReceiver? = null

    private val splashViewModel by viewModels<SplashViewModel>()
    private val freePlanViewModel by viewModels<FreePlanViewModel>()

    /**
     * The promotion screen's result is ignored; whatever it returns, the flow continues to goHome.
     */
    private val vipLauncher = registerForActivityResult(VipLaunchContract(VipPropagandaActivity::class.java)) {
        goHome(0, isOnlyShow)
    }

    /**
     * In only-show mode the delay is skipped and the activity just finishes; otherwise it waits
     * time ms, opens MainActivity with a fade, and finishes. Every shown caller passes 0.
     */
    private fun goHome(time: Long, onlyShow: Boolean) {
        lifecycleScope.launch {
            if (onlyShow) {
                finish()
                return@launch
            }
            delay(time)
            startActivity(Intent(this@SplashActivity, MainActivity::class.java))
            overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out)
            finish()
        }
    }

    private fun initAdListener() {
        // The receiver is kept so onDestroy can unregister it; if setActionPrefix returns null, no
        // callbacks are attached. The loaded callback is empty, so only close and time-over move
        // the user on.
        adReceiver = AdBroadcastReceiver.setActionPrefix(this, "splash")?.apply {
            addAdListener {
                setOnAdCloseCallback {
                    goHome(0, isOnlyShow)
                }
                setOnTimeOverCallback {
                    goHome(0, isOnlyShow)
                }
                setOnAdLoadedCallback {
                }
            }
        }
    }

    private fun initData() {
        splashViewModel.init()
        // These steps run in order inside one coroutine, so first_use and app data are read only
        // after the splash data, config and pro state calls return.
        lifecycleScope.launch {
            splashViewModel.loadSplashData()
            splashViewModel.fetchApiConfig()
            splashViewModel.applyProState()
            val first = withContext(Dispatchers.IO) {
                SPUtil.getSP("first_use", true)
            }
            val appDataInfo = splashViewModel.loadAppDataInfo()
            // first_use defaults to true, so a fresh install goes to GuideActivity, unless the
            // screen is only showing the ad.
            if (first && !isOnlyShow) {
                startActivity(Intent(this@SplashActivity, GuideActivity::class.java))
                finish()
            } else {
                // A null appDataInfo fails this check, so the flow falls through to showSplash.
                if (appDataInfo?.getVipType() == 1 && !App.getApp().isVip2()) {
                    vipLauncher.launch("")
                } else {
                    showSplash()
                }
            }
        }
    }

    /**
     * 初始化通知
     */
    private fun initNotify() {
        // GlobalScope lets the check continue after this activity finishes. When notifications are
        // off, a toast is shown and the free plan state is refreshed on IO.
        GlobalScope.launch {
            val notify = withContext(Dispatchers.IO) {
                freePlanViewModel.checkNotifyEnabled()
            }
            if (!notify) {
                ToastUtil.longTop(com.brarazo.gles.R.string.a254)
                withContext(Dispatchers.IO) {
                    freePlanViewModel.refreshFreePlanState()
                }
            }
        }
    }

    private fun initDataWrapper() {
        initData()
    }

    /**
     * 注册设备
     */
    private fun registerDevice() {
        // isOnlyShow is read from the start extra here, before initData runs.
        isOnlyShow = intent.getBooleanExtra("only_show", false)
        if (!isOnlyShow) {
            Analytics.fetchUuidAsync { uuid -> setAnalyticsUser(uuid) }
            Analytics.reportActiveDevice()
            Analytics.reportEvent("app_open")
        }
    }

    private fun setAnalyticsUser(uuid: String) {
        try {
            FirebaseAnalytics.getInstance(this.applicationContext).setUserId(uuid)
            // The completion listener runs later, outside the outer try, so it has its own catch.
            FirebaseAnalytics.getInstance(applicationContext).appInstanceId.addOnCompleteListener { task ->
                try {
                    if (task.isSuccessful) {
                        val id: String? = task.result
                        if (id != null) {
                            Analytics.reportInstallReferrer(id)
                        }
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /** 显示开屏广告 */
    private fun showSplash() {
        // The weak reference lets the code check after the ad wait whether the activity can still
        // be reached before showing the ad.
        val activityRef = try {
            WeakReference(this)
        } catch (e: Throwable) {
            null
        }
        lifecycleScope.launch {
            // The listener uses the same "splash" prefix as the receiver set up in initAdListener.
            val adListener = BroadcastAdListener("splash")
            val splashEnable = AdLoad.isConfigured("appOpenAD_switch")
            if (splashEnable) {
                // Waits at most 6000 ms for the first ad result; on timeout ad is null.
                val ad: AdResult? = withTimeoutOrNull(6000) {
                    AdLoad.loadAd(applicationContext, "appOpenAD_switch").first()
                }
                val protectContext = activityRef?.get()
                // A missing ad or an unreachable activity takes the time-over path.
                if (ad != null && protectContext != null) {
                    when (ad) {
                        is AdResult.SuccessAdResult -> {
                            // VIP users get the same close path without seeing the ad.
                            if (!App.getApp().isVip2()) {
                                AdLoad.showSplashAd(
                                    protectContext,
                                    null,
                                    ad,
                                    adListener
                                )
                            } else {
                                adListener.onAdClose()
                            }
                        }

                        else -> {
                            adListener.onAdClose()
                        }
                    }
                } else {
                    adListener.onTimeOver()
                }
            } else {
                // With the switch not configured, no ad is loaded and the flow goes straight to
                // the close path.
                adListener.onAdClose()
            }
        }
    }

    private fun unregisterAdReceiver() {
        try {
            // The field is cleared after unregistering, and also when unregistering throws, so the
            // receiver is not unregistered twice.
            adReceiver?.let {
                unregisterReceiver(it)
                adReceiver = null
            }
        } catch (e: Throwable) {
            adReceiver = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        StatusBarHelper.setTranslucent(this, 0, null)
        initAdListener()
        registerDevice()
        initDataWrapper()
        initNotify()
    }

    override fun onDestroy() {
        unregisterAdReceiver()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // wasStopped is set only in onStop, so the first resume does nothing and only a return
        // after leaving moves on, and only once privacy is agreed.
        if (wasStopped && App.getApp().hasAgreePrivacy()) {
            goHome(0, isOnlyShow)
        }
    }

    override fun onStop() {
        super.onStop()
        wasStopped = true
    }
}
