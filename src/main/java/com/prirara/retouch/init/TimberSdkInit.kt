package com.prirara.retouch.init

import android.content.Context
import app.media.EmptyLogTree
import og.a_2

class TimberSdkInit : SdkInit {
    override fun init(context: Context) {
        a_2.f("SDK Init").b("Timber 初始化")
        // Runs unconditionally, with no debug or build check.
        a_2.e(EmptyLogTree())
    }
}
