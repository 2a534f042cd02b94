/*
 * Holds an ImageLayer's saved state, including its image rectangle, margin and background colour,
 * and turns it back into a live layer. The bitmap path is decoded, or replaced by a 1×1 ALPHA_8
 * placeholder when that fails. The stored values are applied after init() so they override its
 * defaults.
 */
package com.sysalor.editor.view.editor.layer.data

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.RectF
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.ImageLayer
import com.sysalor.editor.view.editor.layer.Layer
import com.sysalor.editor.view.editor.util.MatrixUtil

class ImageLayerData : LayerData() {

    val imageRect = RectF()

    var margin = 0f
    var bgColor = 0

    override fun transform(editorView: EditorView): Layer {
        val bitmap = try {
            // The elvis operator handles a null decode result and the catch handles a thrown one,
            // so either way the constructor gets a bitmap.
            BitmapFactory.decodeFile(this.bitmap) ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8)
        } catch (e: Throwable) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8)
        }

        return ImageLayer(editorView, bitmap).init().apply {
            layerName = this@ImageLayerData.layerName
            pickedColor = this@ImageLayerData.pickedColor
            blendMode = this@ImageLayerData.blendMode
            rotateAngle = this@ImageLayerData.rotateAngle
            lastAngle = this@ImageLayerData.lastAngle
            // Copied element by element into a new array rather than sharing the snapshot's array.
            flipScale = floatArrayOf(
                this@ImageLayerData.flipScale[0],
                this@ImageLayerData.flipScale[1]
            )
            matrix.set(MatrixUtil.arrayToMatrix(this@ImageLayerData.matrix))
            locationRect.set(this@ImageLayerData.locationRect)
            imageRect.set(this@ImageLayerData.imageRect)
            perspectiveFlag = this@ImageLayerData.perspectiveFlag
            quadrilateral.set(this@ImageLayerData.quadrilateral)
            enableSort = this@ImageLayerData.enableSort
            margin = this@ImageLayerData.margin
            bgColor = this@ImageLayerData.bgColor
        }
    }
}
