/*
 * Rebuilds an AddLayer from saved state. The image at sourceBitmap goes to the constructor, init()
 * sets the layer up, and the saved values are copied in afterwards so they replace whatever init()
 * set. The file at bitmap becomes the layer's bitmap, and the file at maskBitmap is redrawn onto
 * the layer's canvas.
 */
package com.sysalor.editor.view.editor.layer.data

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PorterDuff
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.AddLayer
import com.sysalor.editor.view.editor.layer.Layer
import com.sysalor.editor.view.editor.util.MatrixUtil

class AddLayerData : LayerData() {

    override fun transform(editorView: EditorView): Layer {
        val bitmap: Bitmap = try {
            BitmapFactory.decodeFile(this.sourceBitmap)
        } catch (e: Throwable) {
            // This path is reached only if decoding sourceBitmap throws.
            val decodeFile = BitmapFactory.decodeFile(this.bitmap)
            decodeFile
        }

        val maskBitmap = try {
            // A missing or unreadable file leaves a 1×1 ALPHA_8 placeholder, so this value is
            // never null.
            BitmapFactory.decodeFile(this.bitmap) ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8)
        } catch (e: Throwable) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8)
        }

        return AddLayer(editorView, bitmap).init().apply {
            this.bitmap = maskBitmap
            this.layerName = this@AddLayerData.layerName

            val addPenMask = BitmapFactory.decodeFile(this@AddLayerData.maskBitmap)
            // The canvas is cleared before the saved mask is drawn at 0,0, so it holds only the
            // saved content. If the file does not decode, the canvas stays empty.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            if (addPenMask != null) canvas.drawBitmap(addPenMask, 0f, 0f, null)

            pickedColor = this@AddLayerData.pickedColor
            isShowQuadrilateral = this@AddLayerData.isShowQuadrilateral
            isShowLocation = this@AddLayerData.isShowLocation
            blendMode = this@AddLayerData.blendMode
            rotateAngle = this@AddLayerData.rotateAngle
            lastAngle = this@AddLayerData.lastAngle
            // A fresh array, so the layer and this data do not share flipScale.
            flipScale = floatArrayOf(
                this@AddLayerData.flipScale[0],
                this@AddLayerData.flipScale[1]
            )
            perspectiveFlag = this@AddLayerData.perspectiveFlag
            matrix.set(MatrixUtil.arrayToMatrix(this@AddLayerData.matrix))
            locationRect.set(this@AddLayerData.locationRect)
            quadrilateral.set(this@AddLayerData.quadrilateral)
            adjustParams.set(this@AddLayerData.adjustParams)
        }
    }
}
