/*
 * Renders the editor with the watermark shown on the IO dispatcher, stores the result in
 * resultBitmap, and passes a non-null result to the export service.
 */
package com.sysalor.editor.activity

import com.sysalor.component.service.export.wrap.ExportServiceWrap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun EditorActivity.exportWithWatermark() {
    resultBitmap = withContext(Dispatchers.IO) {
        editorView?.showWatermark = true
        editorView?.save()
    }

    resultBitmap?.apply {
        ExportServiceWrap.exportImage(this@exportWithWatermark, 10048, this)
    }
}
