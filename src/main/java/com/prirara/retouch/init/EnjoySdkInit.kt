/*
 * Starts the Analytics SDK only when ShareUsageTracker reports that sharing is enabled. Otherwise
 * it only logs that the privacy policy was not accepted.
 */
package com.prirara.retouch.init

import android.content.Context
import app.media.Analytics
import timber.log.Timber
import share.usage.ShareUsageTracker

class EnjoySdkInit : SdkInit {
    override fun init(context: Context) {
        if (ShareUsageTracker.isShareEnabled()) {
            Timber.tag("SDK Init").d("EnjoySdk 初始化")
            Analytics.initSdk(context)
        } else {
            Timber.tag("SDK Init").d("没有同意隐私政策，不初始化EnjoySdk")
        }
    }
}
