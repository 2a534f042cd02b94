/*
 * Turns the editor's watermark off, then renders it; null without an editor view.
 */
package com.sysalor.editor.activity

import android.graphics.Bitmap

internal suspend inline fun EditorActivity.saveHidingWatermark(): Bitmap? {
    editorView?.showWatermark = false
    return editorView?.save()
}
