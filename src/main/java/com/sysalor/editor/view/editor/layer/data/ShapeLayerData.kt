/*
 * Turns saved shape data back into a CImageLayer. The shape image is decoded from the bitmap path,
 * then the name, color, blend mode, angles, flip, matrix, location and perspective settings are
 * copied onto the layer.
 */
package com.sysalor.editor.view.editor.layer.data

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.CImageLayer
import com.sysalor.editor.view.editor.layer.Layer
import com.sysalor.editor.view.editor.util.MatrixUtil

class ShapeLayerData : LayerData() {
    override fun transform(editorView: EditorView): Layer {
        // The 1x1 fallback keeps the layer constructible when decoding fails or throws.
        val shapeBitmap = try {
            BitmapFactory.decodeFile(bitmap) ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8)
        } catch (e: Throwable) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8)
        }
        val layer = CImageLayer(editorView, shapeBitmap).init()
        layer.layerName = layerName
        layer.pickedColor = pickedColor
        layer.blendMode = blendMode
        layer.rotateAngle = rotateAngle
        layer.lastAngle = lastAngle
        // A fresh array is made so the layer and this data do not share one flipScale instance.
        layer.flipScale = floatArrayOf(flipScale[0], flipScale[1])
        // The nine stored floats are turned back into a Matrix, whose values are copied into the
        // layer's own matrix.
        layer.matrix.set(MatrixUtil.arrayToMatrix(matrix))
        layer.locationRect.set(locationRect)

        layer.perspectiveFlag = perspectiveFlag
        layer.quadrilateral.set(quadrilateral)

        return layer
    }
}
