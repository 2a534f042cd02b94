package com.sysalor.common.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.Toast
import androidx.annotation.StringRes
import com.sysalor.common.BaseContext

/**
 * Toasts at the top, centre or bottom of the screen, shown on the main thread whatever thread
 * calls. Without a context BaseContext's is used.
 */
object ToastUtil {

    private val mainHandler = Handler(Looper.getMainLooper())

    private fun show(context: Context?, text: CharSequence, duration: Int, gravity: Int) {
        val ctx = (context ?: BaseContext.instance.getContext()).applicationContext
        val action = Runnable {
            val toast = Toast.makeText(ctx, text, duration)
            when (gravity) {
                Gravity.TOP -> toast.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 200)
                Gravity.CENTER -> toast.setGravity(Gravity.CENTER, 0, 0)
                else -> Unit
            }
            toast.show()
        }
        if (Looper.myLooper() == Looper.getMainLooper()) action.run() else mainHandler.post(action)
    }

    private fun text(context: Context?, @StringRes resId: Int): String =
        (context ?: BaseContext.instance.getContext()).getString(resId)

    @JvmStatic
    fun shortTop(@StringRes resId: Int) = show(null, text(null, resId), Toast.LENGTH_SHORT, Gravity.TOP)

    @JvmStatic
    fun longTop(@StringRes resId: Int) = show(null, text(null, resId), Toast.LENGTH_LONG, Gravity.TOP)

    @JvmStatic
    fun longTop(text: String) = show(null, text, Toast.LENGTH_LONG, Gravity.TOP)

    @JvmStatic
    fun shortCenter(context: Context?, @StringRes resId: Int) =
        show(context, text(context, resId), Toast.LENGTH_SHORT, Gravity.CENTER)

    @JvmStatic
    fun longCenter(@StringRes resId: Int) = show(null, text(null, resId), Toast.LENGTH_LONG, Gravity.CENTER)

    @JvmStatic
    fun shortBottom(@StringRes resId: Int) = show(null, text(null, resId), Toast.LENGTH_SHORT, Gravity.BOTTOM)

    @JvmStatic
    fun longBottom(@StringRes resId: Int) = show(null, text(null, resId), Toast.LENGTH_LONG, Gravity.BOTTOM)
}
