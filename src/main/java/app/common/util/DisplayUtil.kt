/*
 * Reads screen width in pixels and the display density scale from the context's display metrics.
 */
package app.common.util

import android.content.Context

object DisplayUtil {

    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    fun getDensity(context: Context): Float {
        return context.resources.displayMetrics.density
    }
}
