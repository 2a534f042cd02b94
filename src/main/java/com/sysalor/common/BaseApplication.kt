/*
 * Detects when the app leaves for the home screen and later returns, using activity lifecycle
 * callbacks and memory-trim signals. onActivityStopped and onTrimMemory set a flag and stopTime.
 * onActivityResumed consumes either flag, records resumeTime and calls the appResumeContent hook
 * when shouldShowAd allows it. The created, started and resumed callbacks also pass the current
 * activity to ExceptionManager.
 */
package com.sysalor.common

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.Context
import android.os.Bundle
import android.util.Log

import androidx.multidex.MultiDex

import com.sysalor.common.exception.manager.ExceptionManager
import com.sysalor.common.util.AppUtil

open class BaseApplication : Application(), Application.ActivityLifecycleCallbacks {

    companion object {
        const val STATE_BACK_TO_FRONT = 1
        const val STATE_FRONT_TO_BACK = 2
        const val STATE_NORMAL = 0
    }

    //app状态 0正常 1由后台退到前台 2由前台退到后台
    private var appState = STATE_NORMAL
    private var trimmedToHome: Boolean = false
    private var stoppedToHome: Boolean = false
    private var stopTime: Long = 0
    private var resumeTime: Long = 0

    /**
     * This is the minimum background time, in milliseconds, before shouldShowAd can return true.
     */
    var showFirstTime: Int = 6000

    /**
     * 是否应该显示广告
     */
    fun shouldShowAd(): Boolean {
        // For example, a stop at 10,000 ms and a resume at 17,000 ms give 7,000 > 6,000, so this
        // is true. A resume at 16,000 ms gives exactly 6,000, so this is false.
        return appState == STATE_BACK_TO_FRONT && (resumeTime - stopTime > showFirstTime)
    }

    open fun appResumeContent(activity: Activity?) {}

    public override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // MultiDex.install runs after super.attachBaseContext because it needs the attached base
        // context.
        MultiDex.install(this)
    }


    /**
     * With the default false, every stop and trim sets the state to normal, so appResumeContent is
     * never called unless a subclass overrides this.
     */
    open fun hasAgreePrivacy(): Boolean = false

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        ExceptionManager.INSTANCE.setCurrentActivity(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        ExceptionManager.INSTANCE.setCurrentActivity(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        if (hasAgreePrivacy()) {
            if (!AppUtil.isCurAppTop(activity) && AppUtil.isHome(activity)) {
                appState = STATE_FRONT_TO_BACK
                stopTime = System.currentTimeMillis()
                stoppedToHome = true
            } else {
                appState = STATE_NORMAL
            }
        } else {
            appState = STATE_NORMAL
        }
    }

    override fun onActivityResumed(activity: Activity) {
        ExceptionManager.INSTANCE.setCurrentActivity(activity)
        // Both flags are cleared together, so one return is handled once even if both stop and
        // trim marked it.
        if (trimmedToHome || stoppedToHome) {
            trimmedToHome = false
            stoppedToHome = false
            appState = STATE_BACK_TO_FRONT
            resumeTime = System.currentTimeMillis()
            Log.e("Application", "STATE_BACK_TO_FRONT")
            if (shouldShowAd()) {
                Log.e("Application", "显示广告")
                appResumeContent(activity)
            } else {
                Log.e("Application", "不显示广告")
            }
        } else {
            appState = STATE_NORMAL
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Other levels keep the previous value
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN ||
            level == ComponentCallbacks2.TRIM_MEMORY_BACKGROUND ||
            level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE
        ) {
            trimmedToHome = if (hasAgreePrivacy()) {
                !AppUtil.isCurAppTop(this) && AppUtil.isHome(this)
            } else {
                false
            }
        }

        // This runs for every trim level, so any later trim while the flag is still set refreshes
        // stopTime.
        if (trimmedToHome) {
            stopTime = System.currentTimeMillis()
            appState = STATE_FRONT_TO_BACK
        } else {
            appState = STATE_NORMAL
        }
    }
}
