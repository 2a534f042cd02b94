package com.sysalor.common.util

import android.content.Intent
import android.net.Uri
import android.os.Build

object ImageMediaStoreUtil {

    /**
     * The image an intent carries: its data, else its EXTRA_STREAM (ACTION_SEND), else the first
     * item of its clip data; null when it carries none.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun getIntentUri(intent: Intent?): Uri? {
        intent ?: return null
        intent.data?.let { return it }
        val stream: Uri? = if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)
        } else {
            intent.getParcelableExtra(Intent.EXTRA_STREAM)
        }
        stream?.let { return it }
        val clip = intent.clipData
        return if (clip != null && clip.itemCount > 0) clip.getItemAt(0).uri else null
    }
}
