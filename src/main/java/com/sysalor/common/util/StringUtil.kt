package com.sysalor.common.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build

object StringUtil {

    private fun clipboard(context: Context?): ClipboardManager? =
        context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager

    @JvmStatic
    fun copyToClipboard(context: Context?, text: String?) {
        clipboard(context)?.setPrimaryClip(ClipData.newPlainText("text", text ?: ""))
    }

    @JvmStatic
    fun clearClipBoard(context: Context?) {
        val manager = clipboard(context) ?: return
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                manager.clearPrimaryClip()
            } else {
                manager.setPrimaryClip(ClipData.newPlainText("", ""))
            }
        } catch (e: Exception) {
        }
    }
}
