/*
 * Exports a Bitmap or an image Uri under a request code; only the Uri form takes showGuide.
 */
package com.sysalor.component.service.export

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri

interface ExportService {
    fun exportImage(context: Activity, requestCode: Int, bitmap: Bitmap)

    fun exportImage(context: Activity, requestCode: Int, imageUri: Uri, showGuide: Boolean)
}
