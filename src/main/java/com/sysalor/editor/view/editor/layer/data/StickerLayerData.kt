/*
 * Turns saved sticker data back into a StickerLayer. It decodes the sticker image and its mask,
 * clears the layer's canvas and paints the mask onto it. It then copies the name, color, blend,
 * angles, flip, perspective flag, matrix, location and quadrilateral.
 */
package com.sysalor.editor.view.editor.layer.data

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.Layer
import com.sysalor.editor.view.editor.layer.StickerLayer
import com.sysalor.editor.view.editor.util.MatrixUtil

class StickerLayerData : LayerData() {
    override fun transform(editorView: EditorView): Layer {
        // Inside its own initializer the name still means the path property; afterwards it refers
        // to the decoded Bitmap.
        val bitmap = try {
            BitmapFactory.decodeFile(bitmap) ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8)
        } catch (e: Throwable) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8)
        }
        val maskBitmap = try {
            BitmapFactory.decodeFile(maskBitmap)
                ?: Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        } catch (e: Throwable) {
            Bitmap.createBitmap(
                bitmap.width,
                bitmap.height,
                Bitmap.Config.ARGB_8888
            )
        }
        val layer = StickerLayer(editorView, bitmap)
            .init()
        layer.layerName = layerName
        //绘制MASK遮罩层图片
        layer.canvas.drawColor(0, PorterDuff.Mode.CLEAR)
        // Because the canvas was cleared first, it ends up holding only the mask pixels, drawn
        // from the top-left corner.
        layer.canvas.drawBitmap(maskBitmap, 0f, 0f, null)
        layer.pickedColor = pickedColor
        layer.blendMode = blendMode

        layer.rotateAngle = rotateAngle
        layer.lastAngle = lastAngle
        layer.flipScale = floatArrayOf(flipScale[0], flipScale[1])

        layer.perspectiveFlag = perspectiveFlag
        layer.matrix.set(MatrixUtil.arrayToMatrix(matrix))

        layer.locationRect.set(locationRect)
        layer.quadrilateral.set(quadrilateral)

        return layer
    }
}
