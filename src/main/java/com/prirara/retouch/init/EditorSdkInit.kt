/*
 * Logs the step, then initializes the editor library with the given context.
 */
package com.prirara.retouch.init

import android.content.Context
import com.sysalor.editor.EditorLib
import timber.log.Timber

class EditorSdkInit: SdkInit {
    override fun init(context: Context) {
        Timber.tag("SDK Init").d("综合编辑模块初始化")
        EditorLib.init(context)
    }
}
