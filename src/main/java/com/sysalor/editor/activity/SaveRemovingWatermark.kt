/*
 * Runs removeWatermark before rendering the editor view, returning null without a view.
 */
package com.sysalor.editor.activity

import android.graphics.Bitmap

private suspend inline fun EditorActivity.saveRemovingWatermark(): Bitmap? {
    removeWatermark()
    return editorView?.save()
}
