/*
 * Drives splash-screen startup. init fires a background chain of app-config, remote-config,
 * free-plan, zone-cache and watermark fetches. The suspend methods let the caller load today's app
 * data and splash data, fetch API config and push VIP state onto the App instance.
 */
package com.prirara.retouch.viewmodels.splash

import android.app.Application
import bean.AppDataInfoBean
import billing2.BillingManager
import com.prirara.retouch.App
import com.prirara.retouch.api.RetouchApi
import com.prirara.retouch.db.repository.AppDataInfoRepository
import com.prirara.retouch.repositorys.freeplan.FreePlanInfoRepository
import com.prirara.retouch.repositorys.remote.PixeLeapRemoteConfig
import com.prirara.retouch.repositorys.splash.SplashRepository
import com.prirara.retouch.repositorys.watermark.WaterMarkRepository
import com.prirara.retouch.viewmodels.LifecycleViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashViewModel(application: Application) : LifecycleViewModel(application) {

    suspend fun loadAppDataInfo(): AppDataInfoBean? {
        return AppDataInfoRepository.getInstance().getTodayData()
    }

    fun init() {
        // Runs in GlobalScope, not tied to this ViewModel, so the chain continues after the splash
        // screen is gone. Each step waits for the previous one, and calling init again starts a
        // second chain.
        GlobalScope.launch {
            RetouchApi.fetchAppConfig()
            PixeLeapRemoteConfig.getInstance().getRemoteConfigs()
            FreePlanInfoRepository.getInstance().fetchFreePlanInfo()
            // Only the zone-cache request is moved to IO. The other steps run on GlobalScope's
            // default dispatcher.
            withContext(Dispatchers.IO) {
                SplashRepository.getInstanceLazy().requestZoneCache()
            }
            WaterMarkRepository.getInstanceLazy().downloadWatermark()
        }
    }

    suspend fun loadSplashData() {
        SplashRepository.getInstanceLazy().initAppDataInfo()
    }

    suspend fun fetchApiConfig() {
        RetouchApi.fetchApiConfig()
    }

    suspend fun applyProState() {
        val vip = BillingManager.isVip()
        // Copies the billing result onto App, so later checks there see the current VIP state.
        App.getInstanceDelegate().setVip(vip)
    }
}
