package com.prirara.retouch.init

import android.content.Context
import com.brarazo.gles.GLLib
import og.a_2

class GlSdkInit : SdkInit {
    override fun init(context: Context) {
        a_2.f("SDK Init").b("GLSdkInit 初始化")
        GLLib.init(context)
    }
}
