/*
 * A snapshot for a CImageLayer that adds an image rectangle, margin and background colour to the
 * common layer state. transform() decodes the file at bitmap, using a 1×1 ALPHA_8 placeholder if
 * it is missing or unreadable. It then builds and initialises the layer and copies the saved
 * values into it.
 */
package com.sysalor.editor.view.editor.layer.data

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.RectF
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.CImageLayer
import com.sysalor.editor.view.editor.layer.Layer
import com.sysalor.editor.view.editor.util.MatrixUtil

class CImageLayerData : LayerData() {

    /**
     * Filled in place rather than reassigned; transform() copies its bounds into the layer's own
     * imageRect.
     */
    val imageRect = RectF()

    var margin = 0f
    var bgColor = 0

    override fun transform(editorView: EditorView): Layer {
        val bitmap = try {
            BitmapFactory.decodeFile(this.bitmap) ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8)
        } catch (e: Throwable) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8)
        }

        return CImageLayer(editorView, bitmap).init().apply {
            layerName = this@CImageLayerData.layerName
            pickedColor = this@CImageLayerData.pickedColor
            blendMode = this@CImageLayerData.blendMode
            rotateAngle = this@CImageLayerData.rotateAngle
            lastAngle = this@CImageLayerData.lastAngle
            // A new array, so later flips of the layer do not write back into this snapshot.
            flipScale = floatArrayOf(
                this@CImageLayerData.flipScale[0],
                this@CImageLayerData.flipScale[1]
            )
            matrix.set(MatrixUtil.arrayToMatrix(this@CImageLayerData.matrix))
            locationRect.set(this@CImageLayerData.locationRect)
            imageRect.set(this@CImageLayerData.imageRect)
            perspectiveFlag = this@CImageLayerData.perspectiveFlag
            quadrilateral.set(this@CImageLayerData.quadrilateral)
            enableSort = this@CImageLayerData.enableSort
            margin = this@CImageLayerData.margin
            bgColor = this@CImageLayerData.bgColor
        }
    }
}
