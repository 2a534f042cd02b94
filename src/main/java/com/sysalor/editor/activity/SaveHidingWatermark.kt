package com.sysalor.editor.activity

import android.graphics.Bitmap

private suspend inline fun EditorActivity.saveHidingWatermark(): Bitmap? {
    // Watermark display stays off after saving; it is never switched back here.
    editorView?.setShowWatermark(false)
    return editorView?.save()
}
