package com.sysalor.common.util

import android.content.ClipboardManager
import android.content.Context

object ClipUtils {

    /**
     * The text of the clipboard's first item, or null when there is none.
     */
    @JvmStatic
    fun getClipData(context: Context?): String? {
        val manager = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            ?: return null
        return try {
            val clip = manager.primaryClip ?: return null
            if (clip.itemCount == 0) null else clip.getItemAt(0).coerceToText(context).toString()
        } catch (e: Exception) {
            null
        }
    }
}
