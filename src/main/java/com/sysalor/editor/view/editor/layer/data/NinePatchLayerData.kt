/*
 * Rebuilds a nine-patch layer from saved data. It decodes the image at the bitmap path, reads its
 * nine-patch chunk through NinePatchUtil, then copies the image without its one-pixel border into
 * a fresh ARGB bitmap. The result goes to a NinePatchLayer, which receives the stretch direction,
 * name, angles, location and sort flag.
 */
package com.sysalor.editor.view.editor.layer.data

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import com.sysalor.editor.util.NinePatchUtil
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.Layer
import com.sysalor.editor.view.editor.layer.NinePatchLayer
import java.io.IOException

class NinePatchLayerData : LayerData() {
    var stretchDirect = 0

    @Throws(IOException::class)
    override fun transform(editorView: EditorView): Layer {
        var ninePatchBitmap = try {
            // A 3x3 placeholder still leaves a 1x1 interior once the border is cut off below.
            BitmapFactory.decodeFile(bitmap) ?: Bitmap.createBitmap(3, 3, Bitmap.Config.ALPHA_8)
        } catch (e: Throwable) {
            Bitmap.createBitmap(3, 3, Bitmap.Config.ALPHA_8)
        }

        // The chunk is read before the border pixels are removed.
        val readChunk = NinePatchUtil.readChunk(ninePatchBitmap)
        val destBitmap = Bitmap.createBitmap(
            ninePatchBitmap.width,
            ninePatchBitmap.height,
            Bitmap.Config.ARGB_8888
        )
        try {
            val canvas = Canvas(destBitmap)
            // Crops from (1,1) to width-2 by height-2 and draws the crop back at (1,1), so the
            // border stays transparent; a 10x8 image keeps an 8x6 interior.
            canvas.drawBitmap(
                Bitmap.createBitmap(
                    ninePatchBitmap,
                    1,
                    1,
                    ninePatchBitmap.width - 2,
                    ninePatchBitmap.height - 2
                ), 1f, 1f, null
            )
            ninePatchBitmap = destBitmap
        } catch (e: Throwable) {
            // keep the decoded bitmap when the copy fails
        }
        val layer = NinePatchLayer(editorView, ninePatchBitmap, readChunk)
            .init()
            .apply {
                // Qualified this reads from the data object, because the apply receiver is the new
                // layer.
                stretchDirect = this@NinePatchLayerData.stretchDirect

                layerName = this@NinePatchLayerData.layerName
                rotateAngle = this@NinePatchLayerData.rotateAngle
                lastAngle = this@NinePatchLayerData.lastAngle

                locationRect.set(this@NinePatchLayerData.locationRect)
                enableSort = this@NinePatchLayerData.enableSort
            }
        return layer
    }
}
