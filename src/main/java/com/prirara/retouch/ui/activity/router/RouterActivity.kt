/*
 * Acts purely as a router: every path through routeFromIntent ends in finish(), and SplashActivity
 * is opened only when the intent exists and its IS_RUNNING_FOREGROUND extra is not true.
 */
package com.prirara.retouch.ui.activity.router

import android.os.Bundle
import com.prirara.retouch.ui.activity.SplashActivity
import com.prirara.retouch.ui.base.BaseActivity

class RouterActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        routeFromIntent()
    }

    private fun routeFromIntent() {
        if (intent == null) {
            finish()
            return
        }
        // A missing extra defaults to false, so an intent without it still goes to the splash
        // screen.
        val isRunningForeground = intent.getBooleanExtra(IS_RUNNING_FOREGROUND, false)
        if (isRunningForeground) {
            finish()
            return
        }
        // App is not in the foreground: go through the splash screen first
        SplashActivity.start(this, false)
        finish()
    }

    companion object {
        const val IS_RUNNING_FOREGROUND = "is_running_foreground"
    }
}
