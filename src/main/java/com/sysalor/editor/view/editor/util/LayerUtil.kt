package com.sysalor.editor.view.editor.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.BackgroundLayer
import com.sysalor.editor.view.editor.layer.Layer
import com.sysalor.editor.view.editor.layer.TextLayer

/**
 * Flattens editor content into one bitmap outside the view (EditorHomeFragment.setEditorResult).
 */
object LayerUtil {

    /**
     * Draws, into a width x height bitmap and in this order: the background, the input image,
     * the filter, colour-replace and blur results, the overlay, the stickers, the texts and the
     * logo. Bitmaps are stretched over the whole result; layers draw in canvas coordinates. Ids of
     * added or deleted layers narrow the sticker and text lists by layer name. Null when nothing
     * can be drawn.
     */
    @JvmStatic
    fun combineBitmap(
        blurBitmap: Bitmap?,
        filterBitmap: Bitmap?,
        replaceColorBitmap: Bitmap?,
        inputBitmap: Bitmap,
        backgroundBitmap: Bitmap?,
        stickerBeans: List<Layer>?,
        textBeans: List<Layer>?,
        overlayBean: Bitmap?,
        logoBean: Bitmap?,
        addStickerIds: List<String>?,
        addTextIds: List<String>?,
        deleteStickerIds: List<String>?,
        deleteTextIds: List<String>?,
        width: Int,
        height: Int
    ): Bitmap? {
        if (width <= 0 || height <= 0 || inputBitmap.isRecycled) {
            return null
        }
        return try {
            val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(result)
            val dst = RectF(0f, 0f, width.toFloat(), height.toFloat())
            for (bitmap in listOf(backgroundBitmap, inputBitmap, filterBitmap, replaceColorBitmap, blurBitmap, overlayBean)) {
                if (bitmap != null && !bitmap.isRecycled) {
                    canvas.drawBitmap(bitmap, Rect(0, 0, bitmap.width, bitmap.height), dst, null)
                }
            }
            for (layer in pick(stickerBeans, addStickerIds, deleteStickerIds) + pick(textBeans, addTextIds, deleteTextIds)) {
                layer.draw(canvas)
            }
            if (logoBean != null && !logoBean.isRecycled) {
                canvas.drawBitmap(logoBean, Rect(0, 0, logoBean.width, logoBean.height), dst, null)
            }
            result
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    private fun pick(layers: List<Layer>?, addIds: List<String>?, deleteIds: List<String>?): List<Layer> {
        return layers.orEmpty().filter {
            (addIds == null || it.layerName in addIds) && (deleteIds == null || it.layerName !in deleteIds)
        }
    }

    /**
     * The background layer's bitmap when it is a separate background (blank canvas or the source
     * kept apart from layer 0), else null.
     */
    @JvmStatic
    fun getBackgroundBitmap(editorView: EditorView): Bitmap? {
        val background = editorView.layers.firstOrNull() as? BackgroundLayer ?: return null
        return if (background.isBlank) background.bitmap else null
    }

    /**
     * The visible text layers of the editor, bottom to top.
     */
    @JvmStatic
    fun filterTextBitmapBeans(editorView: EditorView): List<Layer>? {
        val texts = editorView.layers.filter { it is TextLayer && !it.isHide }
        return texts.ifEmpty { null }
    }
}
