/*
 * A snapshot of a ClipboardLayer that keeps the origin image Uri, the isOriginal flag, and the
 * shadow, feather, brightness and delete/copy button settings on top of the common layer state.
 * equals and hashCode cover these eight added fields plus the base fields. transform() rebuilds
 * the layer from the decoded bitmap, passing the Uri and flag to the constructor and copying the
 * rest after init().
 */
package com.sysalor.editor.view.editor.layer.data

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.ClipboardLayer
import com.sysalor.editor.view.editor.layer.Layer
import com.sysalor.editor.view.editor.util.MatrixUtil

class ClipboardLayerData : LayerData() {

    var originImageUri: Uri? = null
    var isOriginal = false

    /**
     * These defaults mean shadow on, brightness 1 and both buttons shown unless a value is set.
     */
    var openShadow = true
    var shadowTransX = 0f
    var featherSize = 0f
    var brightness = 1f
    var isShowDelete = true
    var isShowCopy = true

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ClipboardLayerData) return false
        // The base fields are checked first, and any difference there ends the comparison before
        // the clipboard fields are read.
        if (!super.equals(other)) return false

        if (openShadow != other.openShadow) return false
        if (shadowTransX != other.shadowTransX) return false
        if (featherSize != other.featherSize) return false
        if (brightness != other.brightness) return false
        if (isShowDelete != other.isShowDelete) return false
        if (isOriginal != other.isOriginal) return false
        if (originImageUri != other.originImageUri) return false
        if (isShowCopy != other.isShowCopy) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        // Each field is folded in as result × 31 + hash, over the same fields that equals
        // compares, so equal snapshots get equal hashes.
        result = 31 * result + openShadow.hashCode()
        result = 31 * result + shadowTransX.hashCode()
        result = 31 * result + featherSize.hashCode()
        result = 31 * result + brightness.hashCode()
        result = 31 * result + isShowDelete.hashCode()
        result = 31 * result + isShowCopy.hashCode()
        result = 31 * result + isOriginal.hashCode()
        // originImageUri may be null, in which case Kotlin's Any?.hashCode() returns 0.
        result = 31 * result + (originImageUri.hashCode())
        return result
    }

    override fun transform(editorView: EditorView): Layer {
        val bitmap = try {
            // A null decode or a thrown error both yield a 1×1 ALPHA_8 placeholder.
            BitmapFactory.decodeFile(this.bitmap) ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8)
        } catch (e: Throwable) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8)
        }

        return ClipboardLayer(editorView, bitmap, originImageUri, isOriginal)
            .init()
            .apply {
                layerName = this@ClipboardLayerData.layerName

                openShadow = this@ClipboardLayerData.openShadow
                shadowTransX = this@ClipboardLayerData.shadowTransX
                featherSize = this@ClipboardLayerData.featherSize
                brightness = this@ClipboardLayerData.brightness
                pickedColor = this@ClipboardLayerData.pickedColor
                toneColor = this@ClipboardLayerData.toneColor
                toneValue = this@ClipboardLayerData.toneValue
                // Both flags are set to false whatever was saved, so the restored layer starts
                // with them off.
                isShowQuadrilateral = false
                isShowLocation = false
                isShowDelete = this@ClipboardLayerData.isShowDelete
                isShowCopy = this@ClipboardLayerData.isShowCopy

                blendMode = this@ClipboardLayerData.blendMode
                rotateAngle = this@ClipboardLayerData.rotateAngle
                lastAngle = this@ClipboardLayerData.lastAngle
                // A new array keeps the layer's flipScale apart from this snapshot's array.
                flipScale = floatArrayOf(
                    this@ClipboardLayerData.flipScale[0],
                    this@ClipboardLayerData.flipScale[1]
                )
                perspectiveFlag = this@ClipboardLayerData.perspectiveFlag
                matrix.set(MatrixUtil.arrayToMatrix(this@ClipboardLayerData.matrix))
                locationRect.set(this@ClipboardLayerData.locationRect)
                quadrilateral.set(this@ClipboardLayerData.quadrilateral)
            }
    }
}
