/*
 * Rebuilds an AtmosphereLayer from saved state, decoding the file at bitmap or falling back to a
 * 1×1 ALPHA_8 placeholder. The layer is initialised first, and the saved blend, rotation, matrix
 * and location values are then copied over it.
 */
package com.sysalor.editor.view.editor.layer.data

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.AtmosphereLayer
import com.sysalor.editor.view.editor.layer.Layer
import com.sysalor.editor.view.editor.util.MatrixUtil

class AtmosphereLayerData : LayerData() {

    override fun transform(editorView: EditorView): Layer {
        val bitmap = try {
            // The elvis operator covers a null result from a missing file, and the catch covers a
            // thrown error.
            BitmapFactory.decodeFile(this.bitmap) ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8)
        } catch (e: Throwable) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8)
        }

        return AtmosphereLayer(editorView, bitmap).init().apply {
            this.bitmap = bitmap
            this.layerName = this@AtmosphereLayerData.layerName
            blendMode = this@AtmosphereLayerData.blendMode
            rotateAngle = this@AtmosphereLayerData.rotateAngle
            lastAngle = this@AtmosphereLayerData.lastAngle
            matrix.set(MatrixUtil.arrayToMatrix(this@AtmosphereLayerData.matrix))
            locationRect.set(this@AtmosphereLayerData.locationRect)
            perspectiveFlag = this@AtmosphereLayerData.perspectiveFlag
        }
    }
}
