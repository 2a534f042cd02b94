package com.sysalor.editor.view.editor.step

import android.graphics.Bitmap
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.Layer
import com.sysalor.editor.view.editor.layer.data.LayerData
import com.sysalor.editor.view.editor.util.EditorUtil
import java.io.File

/**
 * One undo/redo step: the data of every layer, with the layers' bitmaps written as PNG files into
 * dirPath (the step's own folder). Two steps are equal when their layer data are equal.
 */
class StepItem(val dirPath: String, val editorView: EditorView) {

    val layersData = arrayListOf<LayerData>()

    fun transform(layers: List<Layer>) {
        layersData.clear()
        layers.forEachIndexed { index, layer ->
            val data = layer.transform()
            val prefix = dirPath + File.separator + index + "-" + layer.layerName
            // type 0: source, 1: layer bitmap, 2: mask (EditorUtil.saveStepItemBitmap)
            bitmapOf { layer.sourceBitmap }?.let {
                data.sourceBitmap = "$prefix-source.png"
                EditorUtil.saveStepItemBitmap(data, it, data.sourceBitmap, 0)
            }
            bitmapOf { layer.bitmap }?.let {
                data.bitmap = "$prefix-bitmap.png"
                EditorUtil.saveStepItemBitmap(data, it, data.bitmap, 1)
            }
            bitmapOf { layer.maskBitmap }?.let {
                data.maskBitmap = "$prefix-mask.png"
                EditorUtil.saveStepItemBitmap(data, it, data.maskBitmap, 2)
            }
            layersData.add(data)
        }
    }

    /**
     * A layer type that never sets one of its lateinit bitmaps gives null.
     */
    private inline fun bitmapOf(get: () -> Bitmap): Bitmap? {
        return try {
            get()
        } catch (e: UninitializedPropertyAccessException) {
            null
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StepItem) return false
        return layersData == other.layersData
    }

    override fun hashCode(): Int {
        return layersData.hashCode()
    }
}
