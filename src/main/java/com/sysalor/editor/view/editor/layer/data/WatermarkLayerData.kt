package com.sysalor.editor.view.editor.layer.data

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.Layer
import com.sysalor.editor.view.editor.layer.WatermarkLayer

/**
 * Saved state of a WatermarkLayer: its name, type and delete flag, and the path of the watermark
 * bitmap written for the step. Its position is rebuilt by WatermarkLayer.init.
 */
class WatermarkLayerData : LayerData() {
    var isShowDelete = true

    override fun transform(editorView: EditorView): Layer {
        val bitmap = try {
            BitmapFactory.decodeFile(this.bitmap) ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        } catch (e: Throwable) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        }
        val layer = WatermarkLayer(editorView, bitmap).init()
        layer.layerName = layerName
        layer.layerType = layerType
        layer.isShowDelete = isShowDelete
        return layer
    }
}
