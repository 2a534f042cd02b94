/*
 * Export service registered through AutoService: both overloads end by caching a bitmap as the
 * preview and opening the export screen for a result.
 */
package app.export

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.sysalor.component.service.export.ExportService
import com.sysalor.editor.cache.BitmapCache
import com.google.auto.service.AutoService
import com.prirara.retouch.ui.activity.ExportActivity

@AutoService(ExportService::class)
class ExportServiceImpl : ExportService {

    override fun exportImage(context: Activity, requestCode: Int, imageUri: Uri, showGuide: Boolean) {
        // Decodes the whole image in memory and closes the stream; `!!` throws
        // NullPointerException when the resolver returns no stream, and showGuide is not passed
        // on.
        exportImage(context, requestCode, context.contentResolver.openInputStream(imageUri)!!.use { BitmapFactory.decodeStream(it) })
    }

    override fun exportImage(context: Activity, requestCode: Int, bitmap: Bitmap) {
        // The bitmap must be cached before the activity starts, because only the request code is
        // passed to it.
        BitmapCache.setPreviewBitmap(bitmap)
        ExportActivity.start(context, requestCode)
    }

}
