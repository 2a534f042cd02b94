/*
 * Converts dp and sp to whole pixels and reports the screen size in pixels, all from one set of
 * display metrics. A null context is accepted throughout.
 */
package com.sysalor.common.util

import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.TypedValue

/**
 * dp/sp to pixel conversions and the screen size, from the context's display metrics.
 */
object DimenUtil {

    /**
     * Without a context, the system resources' metrics are used instead of the app's.
     */
    private fun metrics(context: Context?): DisplayMetrics =
        (context?.resources ?: Resources.getSystem()).displayMetrics

    /**
     * Adding 0.5 before truncating rounds positive values to the nearest pixel: 3 dp at density
     * 1.5 is 4.5, giving 5.
     */
    @JvmStatic
    fun dp2px(context: Context?, dp: Float): Int =
        (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(context)) + 0.5f).toInt()

    @JvmStatic
    fun dp2px(context: Context?, dp: Int): Int = dp2px(context, dp.toFloat())

    @JvmStatic
    fun sp2px(context: Context?, sp: Int): Int =
        (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), metrics(context)) + 0.5f).toInt()

    @JvmStatic
    fun getWidthInPx(context: Context?): Float = metrics(context).widthPixels.toFloat()

    @JvmStatic
    fun getHeightInPx(context: Context?): Float = metrics(context).heightPixels.toFloat()
}
