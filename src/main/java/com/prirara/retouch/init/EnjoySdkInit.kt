package com.prirara.retouch.init

import android.content.Context
import app.media.Analytics
import og.a_2
import share.usage.ShareUsageTracker

class EnjoySdkInit : SdkInit {
    override fun init(context: Context) {
        // Analytics.init runs only when sharing is enabled. Otherwise it is skipped entirely.
        if (ShareUsageTracker.isShareEnabled()) {
            a_2.f("SDK Init").b("EnjoySdk 初始化")
            Analytics.init(context)
        } else {
            a_2.f("SDK Init").b("没有同意隐私政策，不初始化EnjoySdk")
        }
    }
}
