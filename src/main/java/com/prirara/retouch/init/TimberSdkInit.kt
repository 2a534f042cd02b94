/*
 * Logs the step, then plants an EmptyLogTree. The log call runs before this method plants any
 * tree.
 */
package com.prirara.retouch.init

import android.content.Context
import app.media.EmptyLogTree
import timber.log.Timber

class TimberSdkInit : SdkInit {
    override fun init(context: Context) {
        Timber.tag("SDK Init").d("Timber 初始化")
        Timber.plant(EmptyLogTree())
    }
}
