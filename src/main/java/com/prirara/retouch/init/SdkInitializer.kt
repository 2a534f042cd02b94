/*
 * Calls init on each initializer in the order it was passed, giving all of them the same context.
 */
package com.prirara.retouch.init

import android.content.Context

object SdkInitializer {
    fun initAll(context: Context, vararg initializers: SdkInit) {
        initializers.forEach { it.init(context) }
    }
}
