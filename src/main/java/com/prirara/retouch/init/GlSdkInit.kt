/*
 * Logs the step, then initializes the GL library with the given context.
 */
package com.prirara.retouch.init

import android.content.Context
import com.brarazo.gles.GLLib
import timber.log.Timber

class GlSdkInit : SdkInit {
    override fun init(context: Context) {
        Timber.tag("SDK Init").d("GLSdkInit 初始化")
        GLLib.init(context)
    }
}
