/*
 * Forwards image export requests, either from an in-memory Bitmap or from a Uri, to an
 * ExportService resolved lazily through AutoServiceUtil.
 */
package com.sysalor.component.service.export.wrap

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import com.sysalor.component.service.AutoServiceUtil
import com.sysalor.component.service.export.ExportService

object ExportServiceWrap {
    /**
     * Resolved once on first access; if null, both overloads do nothing.
     */
    private val service: ExportService? by lazy {
        AutoServiceUtil.load(ExportService::class.java)
    }

    fun exportImage(activity: Activity, requestCode: Int, bitmap: Bitmap) {
        service?.exportImage(activity, requestCode, bitmap)
    }

    fun exportImage(context: Activity, requestCode: Int, imageUri: Uri, emptySrc: Boolean) {
        service?.exportImage(context, requestCode, imageUri, emptySrc)
    }
}
