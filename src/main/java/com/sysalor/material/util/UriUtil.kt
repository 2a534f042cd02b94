/*
 * Derives file names from content URIs through the content resolver, and from URL strings by their
 * last path segment.
 */
package com.sysalor.material.util

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.OpenableColumns
import android.text.TextUtils

internal object UriUtil {

    fun getUriName(context: Context, imageUri: Uri): String? {
        // Returns null when the query yields no cursor, and "import font" when it has no rows.
        // Otherwise it returns the first row's DISPLAY_NAME; use closes the cursor in every case.
        val returnCursor: Cursor? = context.contentResolver.query(imageUri, arrayOf(OpenableColumns.DISPLAY_NAME, "mime_type"), null, null, null)
        return returnCursor?.use {
            if (!it.moveToFirst()) {
                "import font"
            } else {
                val nameIndex: Int = it.getColumnIndexOrThrow("mime_type")
                it.getString(nameIndex)
                val sizeIndex: Int = it.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)
                it.getString(sizeIndex)
            }
        }
    }

    fun getUrlFileName(url: String) : String {
        if (TextUtils.isEmpty(url)) {
            return ""
        }
        // For example, "a/b/c.ttf" gives "c.ttf". A string ending in "/" gives an empty string,
        // and one without "/" is returned whole.
        val splitList = url.split("/")
        return splitList[splitList.size - 1]
    }
}
