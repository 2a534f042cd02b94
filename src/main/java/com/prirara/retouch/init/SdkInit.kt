package com.prirara.retouch.init

import android.content.Context

/**
 * One start-up step of the app, run by SdkInitializer.initAll.
 */
interface SdkInit {
    fun init(context: Context)
}
