/*
 * Application class that stores itself in a process-wide singleton, sets up SDKs and networking
 * only once ShareUsageTracker reports sharing enabled, installs a crash handler, prepares project
 * directories and records the version code seen at first install. It also holds a VIP flag that
 * updateVip pushes to BaseContext, MaterialManager and vipFlow, so all of them agree. Non-VIP
 * users are sent to SplashActivity when an activity resumes. onCreate assigns instance before any
 * other step, because the notNull delegate throws if it is read earlier.
 */
package com.prirara.retouch

import android.app.Activity
import android.content.res.Configuration
import com.sysalor.common.BaseApplication
import com.sysalor.common.BaseContext
import com.sysalor.common.exception.manager.ExceptionManager
import com.sysalor.common.util.AppUtil
import com.sysalor.common.util.SPUtil
import com.sysalor.component.service.AutoServiceUtil
import com.sysalor.component.service.language.wrap.LanguageServiceWrap
import com.sysalor.material.MaterialManager
import com.sysalor.net.NetConfig
import com.prirara.retouch.init.AIServiceLibSdkInit
import com.prirara.retouch.init.AdSdkInit
import com.prirara.retouch.init.AnalysisSdkInit
import com.prirara.retouch.init.BaseContextInit
import com.prirara.retouch.init.EditorSdkInit
import com.prirara.retouch.init.EnjoySdkInit
import com.prirara.retouch.init.GlSdkInit
import com.prirara.retouch.init.ImageSdkInit
import com.prirara.retouch.init.SdkInitializer
import com.prirara.retouch.init.TimberSdkInit
import com.prirara.retouch.project.Project
import com.prirara.retouch.ui.activity.SplashActivity
import bean.RemoteBean
import com.prirara.retouch.repositorys.remote.PixeLeapRemoteConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlin.properties.Delegates
import logging.AppLogger
import initializer.ModuleInitializer
import app.setup.SdkInitializer as ExtraSdkInit
import share.usage.ShareUsageTracker

class App : BaseApplication() {

    companion object {
        /**
         * The JvmName renames keep the generated getters of instance, instanceDelegate and app
         * from clashing on the JVM with the getInstance, getInstanceDelegate and getApp functions.
         * Every accessor returns the same object.
         */
        @get:JvmName("instanceOf")
        var instance: App by Delegates.notNull()
            private set

        @JvmStatic
        fun getApp(): App = instance

        @JvmStatic
        fun getInstance(): App = instance

        @JvmStatic
        fun getInstanceDelegate(): App = instance

        val instanceDelegate: App @JvmName("instanceDelegateOf") get() = instance

        val app: App @JvmName("appOf") get() = instance
    }

    /**
     * The renamed accessors avoid JVM clashes with isVip() and setVip(). The private setter leaves
     * updateVip as the only writer, and the field starts false on every launch.
     */
    @get:JvmName("isVipFlag")
    @set:JvmName("setVipFlag")
    var isVip = false
        private set

    fun isVip(): Boolean = isVip

    fun isVip2(): Boolean = isVip

    val vip: Boolean get() = isVip

    fun setVip(vip: Boolean) = updateVip(vip)
    /**
     * Seeded from isVip, so it is false at construction; as a StateFlow it re-emits only when
     * updateVip sets a different value.
     */
    val vipFlow = MutableStateFlow(isVip)

    val initialized = true

    override fun onCreate() {
        super.onCreate()
        App.instance = this
        registerActivityLifecycleCallbacks(this)
        LanguageServiceWrap.changeAppContext(this)
        initSdks()
        recordVersionCode()
        initCrash()
        Project.initDirs(this)
    }

    /**
     * Reapplies the language context after each configuration change so resources keep the app's
     * chosen language.
     */
    override fun onConfigurationChanged(configuration: Configuration) {
        super.onConfigurationChanged(configuration)
        LanguageServiceWrap.changeAppContext(this)
    }

    override fun appResumeContent(activity: Activity?) {
        super.appResumeContent(activity)
        // VIP users and a null activity skip the splash; everyone else is sent there with the flag
        // set to true.
        if (!isVip && activity != null) {
            SplashActivity.start(activity, true)
        }
    }

    fun initCrash() {
        ExceptionManager.INSTANCE.initCrashHandler()
    }

    fun initSdks() {
        // When sharing is disabled nothing below runs, not even the network setup, and onCreate is
        // the only caller of this method in this class.
        if (ShareUsageTracker.isShareEnabled()) {
            SdkInitializer.initAll(
                this,
                ImageSdkInit(),
                EnjoySdkInit(),
                TimberSdkInit(),
                AnalysisSdkInit(),
                BaseContextInit(),
                EditorSdkInit(),
                ExtraSdkInit(),
                AIServiceLibSdkInit(),
                GlSdkInit(),
                AdSdkInit()
            )
            val initializer =
                AutoServiceUtil.load(ModuleInitializer::class.java)
            initializer?.initialize(this)

            NetConfig.setBaseUrl("https://api.example/")
            NetConfig.setDebug(false)
        }
    }

    /**
     * Privacy agreement is the same check that gates initSdks, so both answers always match.
     */
    override fun hasAgreePrivacy(): Boolean {
        return ShareUsageTracker.isShareEnabled()
    }

    fun updateVip(vip: Boolean) {
        // The field is written first, so the two components and then the flow collectors all
        // receive the same new value.
        this.isVip = vip
        BaseContext.instance.isVip(isVip)
        MaterialManager.instance.isVip(this.isVip)
        vipFlow.value = isVip
    }

    /**
     * The remote config as the home screen collects it: the server's when the cached copy is older
     * than an hour, else the cached one.
     */
    fun getFirebaseConfigFlow(): Flow<List<RemoteBean>> =
        flow { emit(PixeLeapRemoteConfig.getInstance().fetch()) }.flowOn(Dispatchers.IO)

    /** Keeps the number of free uses left as the home screen last saw it. */
    fun setFreePlanCount(count: Int) = SPUtil.setSP("free_plan_count", count)

    fun trimMemory(level: Int) {

    }

    /**
     * 记录 版本号
     */
    fun recordVersionCode() {
        //初始化版本号
        val first_version_code = SPUtil.getSP("version_code", -1L)
        // A stored -1 means no version code has been saved yet. On first launch the current
        // version is saved, and because it is never overwritten, later launches only log the
        // install-time version, for example 12 even after an update to 15.
        if (first_version_code == -1L) {
            SPUtil.setSP("version_code", AppUtil.getAppVersionCode(this))
            AppLogger.tag("user_sort").log("首次安装")
        } else {
            AppLogger.tag("user_sort").log("首次安装的时候的版本: $first_version_code")
            AppLogger.tag("user_sort").log("非首次安装...根据需求关闭某些功能")
        }
    }
}
