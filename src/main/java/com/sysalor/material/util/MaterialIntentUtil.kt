/*
 * Builds ACTION_OPEN_DOCUMENT intents for the system document picker. It includes a font-picking
 * preset that filters by font MIME types and sets a starting location.
 */
package com.sysalor.material.util

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract

internal object MaterialIntentUtil {

    /**
     * 获取打开选择字体文件管理器
     */
    fun getOpenSelectFontIntent(): Intent {
        val uri = Uri.parse("content://com.android.externalstorage.download")
        // octet-stream is listed alongside the font types, so font files not tagged with a font
        // MIME type stay selectable.
        return getOpenDocumentIntent("*/*", arrayOf("font/ttf", "font/otf", "application/octet-stream"), uri)
    }

    /**
     * 通过[type]和过滤器[mimeTypes]来获取打开文件的Intent
     */
    @SuppressLint("InlinedApi")
    fun getOpenDocumentIntent(type: String, mimeTypes: Array<String>, uri: Uri?): Intent {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        // The broad type combined with EXTRA_MIME_TYPES lets the picker filter by the whole array
        // rather than by one type.
        intent.type = type
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        // EXTRA_INITIAL_URI exists only from API 26, so older versions open at the picker's
        // default location.
        if (uri != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri)
        }
        return intent
    }
}
