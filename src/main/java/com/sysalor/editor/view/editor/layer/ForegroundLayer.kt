/*
 * Keeps an untouched source bitmap alongside a working bitmap and draws only the working one,
 * unscaled, at the canvas origin. updateBitmap swaps the working bitmap and asks the editor view
 * to redraw, while updateSourceBitmap resets both bitmaps without a redraw.
 */
package com.sysalor.editor.view.editor.layer

import android.graphics.Bitmap
import android.graphics.Canvas
import com.sysalor.common.util.BitmapUtil
import com.sysalor.editor.view.editor.EditorView

/**
 * @param bitmap 原始图片
 */
class ForegroundLayer(var editorView: EditorView, bitmap: Bitmap?) : Layer() {

    var fSourceBitmap: Bitmap? = bitmap

    /**
     * Starts as a mutable ARGB_8888 copy, so drawing into it leaves fSourceBitmap unchanged.
     */
    var fBitmap = bitmap?.copy(Bitmap.Config.ARGB_8888, true)

    override var layerName = "ForegroundLayer"
    override var layerType = -13

    override fun select() {

    }

    override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {

    }

    override fun release() {
        BitmapUtil.recycle(fSourceBitmap)
        BitmapUtil.recycle(fBitmap)
    }

    override fun draw(canvas: Canvas) {
        fBitmap?.let {
            canvas.drawBitmap(it, 0F, 0F, null)
        }
    }

    fun updateBitmap(bitmap: Bitmap?) {
        fBitmap = bitmap
        editorView.refresh()
    }

    fun updateSourceBitmap(bitmap: Bitmap?) {
        // The source gets its own copy, while the passed bitmap itself becomes the working one.
        fSourceBitmap = bitmap?.copy(Bitmap.Config.ARGB_8888, true)
        fBitmap = bitmap
    }
}
