// Stand-in for com.brarazo.gles.util.DimenUtil of the brarazo GL library (missing from the first
// commit): dp to px with the display density. Callers use the result as a Float.
package com.brarazo.gles.util

import android.content.Context

object DimenUtil {
    @JvmStatic
    fun dp2px(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density

    @JvmStatic
    fun dp2px(context: Context, dp: Int): Float = dp2px(context, dp.toFloat())
}
