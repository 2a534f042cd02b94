/*
 * Adds a blur radius to the common layer state and rebuilds a BackgroundLayer from it, reading
 * both images from assets or from files. equals and hashCode extend the base versions with
 * blurRadius, so two snapshots match only if their radii match too.
 */
package com.sysalor.editor.view.editor.layer.data

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.BackgroundLayer
import com.sysalor.editor.view.editor.layer.Layer

class BackgroundLayerData : LayerData() {
    var blurRadius = 0f

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BackgroundLayerData) return false
        if (!super.equals(other)) return false

        if (blurRadius != other.blurRadius) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        // This uses the same fields as equals, so equal snapshots hash alike: the result is
        // super's hash times 31 plus the radius hash.
        result = 31 * result + blurRadius.hashCode()
        return result
    }

    override fun transform(editorView: EditorView): Layer {
        // resType 1: the paths point into the assets
        val bitmap: Bitmap = try {
            if (resType == 1) {
                editorView.context.assets.open(this.bitmap).use { BitmapFactory.decodeStream(it) }
            } else {
                BitmapFactory.decodeFile(this.bitmap)
            }
        } catch (e: Throwable) {
            // An image that cannot be read becomes a 1×1 ALPHA_8 placeholder.
            Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8)
        }

        val sourceBitmap: Bitmap = try {
            if (resType == 1) {
                editorView.context.assets.open(this.sourceBitmap).use { BitmapFactory.decodeStream(it) }
            } else {
                BitmapFactory.decodeFile(this.sourceBitmap)
            }
        } catch (e: Throwable) {
            // When the source image cannot be read, a mutable ARGB_8888 copy of bitmap stands in,
            // so the source and display bitmaps are separate objects.
            bitmap.copy(Bitmap.Config.ARGB_8888, true)
        }

        // The source image goes to the constructor, and the other image replaces bitmap after
        // init().
        return BackgroundLayer(editorView, sourceBitmap).init().apply {
            this.bitmap = bitmap
            this.layerName = this@BackgroundLayerData.layerName
            this.pickedColor = this@BackgroundLayerData.pickedColor
            this.blurRadius = this@BackgroundLayerData.blurRadius
            adjustParams.set(this@BackgroundLayerData.adjustParams)
        }
    }
}
