/*
 * Hosts the home screen and manages the work around it: opening an image passed in the launch
 * intent, showing ads to non-VIP users, prompting when the remote privacy version changes, and
 * confirming exit. An image Uri in the intent data goes to the HomeFragment in fragment_home,
 * either directly for VIP users or after a free plan check. checkExternalJump runs again in
 * onCreate, on each new intent and on each loginStatus change. Ad jobs tagged main_1 to main_3 are
 * preloaded in onResume and cancelled by the same tags in onDestroy. onStart refreshes remote
 * config, clears caches and checks the privacy version on background coroutines.
 */
package com.prirara.retouch.ui.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.sysalor.ad.AdLoad
import com.sysalor.ad.AdManager
import com.sysalor.aiservice.util.analysis
import com.sysalor.common.BaseContext
import com.sysalor.common.ad.cancelJob
import com.sysalor.common.ad.clearAdsMemory
import com.sysalor.common.ad.loadBannerAd
import com.sysalor.common.ad.preloadAd
import com.sysalor.common.extensions.resToString
import com.sysalor.common.util.ClipUtils
import com.sysalor.common.util.NetworkUtil
import com.sysalor.common.util.SPUtil
import com.sysalor.common.util.StringUtil
import com.sysalor.common.util.ToastUtil
import com.sysalor.component.service.cache.wrap.CacheServiceWrap
import com.sysalor.googlepay.data.SubscriptionStatus
import com.prirara.retouch.App
import com.prirara.retouch.R
import com.prirara.retouch.ad.AdStrategyImpl
import com.prirara.retouch.db.bean.FreePlanInfoBean
import com.prirara.retouch.repositorys.remote.PixeLeapRemoteConfig
import com.prirara.retouch.ui.base.BaseActivity
import com.prirara.retouch.ui.dialog.FreePlanRewardDialog
import com.prirara.retouch.ui.dialog.TipsDialog
import com.prirara.retouch.ui.fragment.home.HomeFragment
import com.prirara.retouch.viewmodels.freeplan.FreePlanViewModel
import com.prirara.retouch.viewmodels.home.HomeMainViewModel
import i.uec.iuee.iueeuefu12b
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import subscription.SubscriptionStatusHolder
import viewmodel.PrivacyPolicyViewModel
import com.brarazo.gles.R as GlesR
import com.sysalor.editor.R as EditorR
import com.photoscan.enhancer.remini.photomyne.colorize.scanner.R as AppR

class MainActivity : BaseActivity() {
    private val homeMainViewModel: HomeMainViewModel by viewModels()
    internal val freePlanViewModel: FreePlanViewModel by viewModels()
    private val privacyViewModel: PrivacyPolicyViewModel by viewModels()

    companion object Starter {
        // Puts the image Uri in the intent data, where checkExternalJump reads it after the
        // activity starts.
        fun start(context: Context, imageUri: Uri) {
            Intent(context, MainActivity::class.java).apply {
                data = imageUri
                context.startActivity(this)
            }
        }
    }

    /**
     * Does nothing when the intent has no data. VIP users go straight to the scan. Other users
     * first load free plan info off the main thread: a null result shows a toast and stops, an
     * available plan jumps to the scan, and an unavailable one opens the reward dialog instead.
     */
    private fun checkExternalJump() {
        if (intent?.data == null) {
            return
        }

        if (App.getInstanceDelegate().isVip2()) {
            externalJumpToScan()
        } else {
            lifecycleScope.launch {
                val freePlanInfoBean: FreePlanInfoBean? = withContext(Dispatchers.IO) {
                    loadFreePlanInfo()
                }
                if (freePlanInfoBean == null) {
                    ToastUtil.shortTop(GlesR.string.a122)
                    return@launch
                }
                if (freePlanInfoBean.availableStatus()) {
                    externalJumpToScan()
                } else {
                    showFreePlanRewardDialogInternal()
                }
            }
        }
    }

    private fun clearDiskCache() {
        // The launch uses GlobalScope, so the clearing is not tied to this activity's lifecycle.
        GlobalScope.launch(Dispatchers.IO) {
            clearDiskCacheFiles()
        }
    }

    private fun clearCaches() {
        // A failure in any of the three clears is caught and printed, so a cache error never
        // interrupts onStart.
        try {
            clearAdsMemory()
            CacheServiceWrap.clearCache()
            Glide.get(App.getInstanceDelegate()).clearMemory()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun externalJumpToScan() {
        // Preparation runs on IO before the fragment is looked up. If HomeFragment is absent or
        // the intent has no data, nothing is opened and clearJumpIntentData is not called.
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                prepareExternalScan()
            }
            val homeFragment = supportFragmentManager
                .findFragmentById(AppR.id.fragment_home)
            if (homeFragment is HomeFragment) {
                intent?.data?.let {
                    homeFragment.openExternalImage(it)
                    withContext(Dispatchers.IO) {
                        clearJumpIntentData()
                    }
                }
            }
        }
    }

    private fun showPrivacyReminder() {
        // All checks run on IO. The method returns early when privacy was not agreed, the network
        // is down, or the remote version is "0000". The dialog is posted to Main only if the
        // remote version differs from the stored SP_PRIVACY_VERSION (default "00") and the content
        // is non-empty. For example, remote "0002" against stored "00" shows it, while equal
        // values skip it.
        lifecycleScope.launch(Dispatchers.IO) {
            val privacyFlag = App.getApp().hasAgreePrivacy()
            if (!privacyFlag || !NetworkUtil.isNetWorkAvailable(this@MainActivity)) return@launch
            val remoteVersion = privacyViewModel.getRemoteVersion()
            if (remoteVersion == "0000") return@launch
            val curVersion = SPUtil.getSP("SP_PRIVACY_VERSION", "00")
            val privacyHtml = privacyViewModel.getPrivacyContent()
            if (remoteVersion != curVersion && privacyHtml.isNotEmpty()) {
                withContext(Dispatchers.Main) {
                    showPrivacyReminder(remoteVersion)
                }
            }
        }
    }

    private fun recommendApp() {
        // Waits 2 s, then reads the clipboard once per install. The flag is set before parsing, so
        // even a parse that returns early is never repeated.
        lifecycleScope.launch(Dispatchers.IO) {
            delay(2000)
            if (!SPUtil.getSP("sp_report_recommend_app", false)) {
                SPUtil.setSP("sp_report_recommend_app", true)
                val clipData = ClipUtils.getClipData(App.getInstanceDelegate())
                analysisInstallSource(clipData)
            }
        }
    }

    private fun observeSubscriptions() {
        // Observing starts before refresh so the refreshed list reaches onSubscriptionsChanged. If
        // subscriptions is null, only refresh runs.
        SubscriptionStatusHolder.subscriptions?.observe(this) { list ->
            onSubscriptionsChanged(list)
        }
        SubscriptionStatusHolder.refresh()
    }

    private fun onSubscriptionsChanged(list: List<SubscriptionStatus>?) {
        // Null or empty lists return early. Otherwise handleAccountHold runs even when no entry
        // matches, and then accountHold is null.
        if (list.isNullOrEmpty()) return
        // notification type 5: subscription on hold
        val accountHold = list.firstOrNull { it.notificationType == 5 }
        lifecycleScope.launch {
            handleAccountHold(accountHold)
        }
    }

    /**
     * 分析安装来源
     */
    private fun analysisInstallSource(clipClipData: String?) {
        if (clipClipData.isNullOrEmpty()) {
            return
        }
        if (!clipClipData.startsWith("aiqienjoy://")) {
            return
        }
        if (clipClipData.contains(getString(GlesR.string.recommend_current_app_name))) {
            return
        }
        val split = clipClipData.split("=")
        if (split.size != 3) {
            return
        }
        StringUtil.clearClipBoard(this@MainActivity)
        analysis("安装来源_${split[1].replace("&medium", "")}_${split[2]}")
    }

    override fun registerLifecycle(): Boolean {
        return false
    }

    /**
     * 拦截返回
     */
    override fun onBackPressed() {
        // When HomeFragment is in select mode, back only leaves select mode. In every other case,
        // back asks the user to confirm exit.
        val homeFragment = supportFragmentManager.findFragmentById(AppR.id.fragment_home)
        if (homeFragment is HomeFragment) {
            if (homeFragment.isSelectMode()) {
                homeFragment.toggleSelectMode(false)
            } else {
                showExitDialog()
            }
        } else {
            showExitDialog()
        }
    }

    private fun showExitDialog() {
        // The message fills z100 with the editor app name. Clicking the dialog runs
        // onExitConfirmed with the clicked view.
        TipsDialog.newInstance(
            this@MainActivity.getString(
                GlesR.string.z100,
                resToString(EditorR.string.app_name)
            )
        ).apply {
            setOnClickListener { onExitConfirmed(it) }
        }
            .show(supportFragmentManager)
    }

    private fun onExitConfirmed(view: View) {
        // Unregisters ads and performs the default back action. Then System.exit runs 500 ms later
        // on the main looper.
        AdLoad.unregister()
        super.onBackPressed()
        Handler(Looper.getMainLooper()).postDelayed({ exitProcess() }, 500)
    }

    private fun exitProcess() {
        System.exit(0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        iueeuefu12b.sn(this@MainActivity)
        super.onCreate(savedInstanceState)
        // homeMainViewModel follows this activity's lifecycle. AdLoad.register is paired with
        // unregister in onDestroy and in onExitConfirmed.
        lifecycle.addObserver(homeMainViewModel)
        AdLoad.register(this)
        setContentView(AppR.layout.activity_main)

        // The upload runs on IO and is not awaited, so the rest of onCreate continues at once.
        lifecycleScope.launch(Dispatchers.IO) {
            freePlanViewModel.uploadImgUseRecords()
        }

        observeSubscriptions()
        // Each loginStatus emission reruns checkExternalJump, whatever its value.
        homeMainViewModel.loginStatus.observe(this) { onJumpStateChanged(it) }
        checkExternalJump()
        recommendApp()

        loadBannerAd(this, findViewById<LinearLayout>(R.id.ll_ad_content))
    }

    private fun onJumpStateChanged(loggedId: Boolean?) {
        checkExternalJump()
    }

    override fun onDestroy() {
        // These tags match the ones given to preloadAd in loadAds, so the three preload jobs are
        // stopped.
        cancelJob("main_1")
        cancelJob("main_2")
        cancelJob("main_3")
        findViewById<LinearLayout>(R.id.ll_ad_content)?.removeAllViews()
        AdManager.getInstance().clear()
        AdLoad.unregister()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // setIntent must come before checkExternalJump, which reads the data of the current
        // intent.
        setIntent(intent)

        checkExternalJump()
    }

    override fun onResume() {
        super.onResume()
        loadAds()
    }

    private fun loadAds() {
        // VIP users get the banner container emptied and hidden, and no preloads start. This check
        // runs on every resume.
        if (BaseContext.getInstance().isVip()) {
            findViewById<LinearLayout>(R.id.ll_ad_content).removeAllViews()
            findViewById<LinearLayout>(R.id.ll_ad_content).visibility = View.GONE
            return
        }

        /* 预加载主页面广告 */
        preloadAd(this, arrayOf("Mainfunction_ad", "main_ad"), "main_1")
        /* 预加载免费计划刷新广告 */
        preloadAd(this, arrayOf("freeplan_refresh_ad"), "main_2")
        /* 预加载返回主页、开屏及退出广告 */
        preloadAd(this, arrayOf("back_home", "appOpenAD_switch", "exitapp_ad_native"), "main_3")
    }

    override fun onStart() {
        super.onStart()
        updateRemoteConfig()
        clearDiskCache()
        clearCaches()
        showPrivacyReminder()
        sendBroadcast("action_destroy")
    }

    private fun updateRemoteConfig() {
        lifecycleScope.launch(Dispatchers.IO) {
            // Returns when the remote configs are empty, so the free plan config and
            // optimizeEnabled keep their current values. Otherwise ad_interstitial_reduce (default
            // false) sets optimizeEnabled.
            val remoteConfigs = PixeLeapRemoteConfig.getInstance().getRemoteConfigs()
            if (remoteConfigs.isEmpty()) {
                return@launch
            }

            freePlanViewModel.updateFreePlanInfoConfig()

            val interstitialReduce = PixeLeapRemoteConfig.getInstance().getBoolean("ad_interstitial_reduce", false)
            AdStrategyImpl.getInstance().optimizeEnabled = interstitialReduce
        }
    }

    private fun showFreePlanRewardDialogInternal() {
        // Passes true to newInstance and attaches a dismiss listener bound to this dialog
        // instance. The dialog is shown under the tag freePlanRewarded.
        val fragment = FreePlanRewardDialog.newInstance(true).apply {
            setRewardListener(FreePlanRewardDismissListener(this))
        }
        fragment.show(supportFragmentManager, "freePlanRewarded")
    }
}
