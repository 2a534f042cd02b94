package com.prirara.retouch.init

import android.content.Context
import com.sysalor.editor.EditorLib
import og.a_2

class EditorSdkInit: SdkInit {
    override fun init(context: Context) {
        a_2.f("SDK Init").b("综合编辑模块初始化")
        // Runs synchronously on the caller's thread, unlike the AI service init.
        EditorLib.init(context)
    }
}
