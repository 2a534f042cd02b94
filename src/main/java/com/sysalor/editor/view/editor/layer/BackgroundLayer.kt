/*
 * Holds the editor's base image as a layer: a working bitmap, plus a separate mutable ARGB_8888
 * copy kept as the source. The layer's bounds follow whichever bitmap was assigned last. Each draw
 * paints one of the two bitmaps at the origin, but only when the editor canvas already matches its
 * size. Otherwise it asks the editor to resize and draws nothing in that pass. Hit tests undo the
 * layer's rotation before checking the bounds.
 */
package com.sysalor.editor.view.editor.layer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.PointF
import android.graphics.RectF
import com.sysalor.common.util.BitmapUtil
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.data.BackgroundLayerData
import com.sysalor.editor.view.editor.layer.data.LayerData
import com.sysalor.editor.view.editor.util.EditorUtil

class BackgroundLayer(
    var editorView: EditorView,
    bitmap: Bitmap,
    var isBlank: Boolean = false
) : Layer() {
    override var layerName: String = "BackgroundLayer"
    override var layerType: Int = -3
    var blurRadius = 0f

    // when true, only the source bitmap is drawn
    var isJustDrawOriginal = false

    init {
        // This runs after layerName is initialised, so "BackgroundLayer" is registered, and each
        // construction adds another entry.
        this.editorView.layerNames.add(layerName)
    }

    override var isShowLocation: Boolean = false
    override var isShowQuadrilateral: Boolean = false

    override var bitmap: Bitmap = bitmap
        set(value) {
            field = value
            // The bounds always span the new bitmap from the origin, so an 800x600 bitmap gives
            // RectF(0, 0, 800, 600).
            locationRect = RectF(0f, 0f, field.width.toFloat(), field.height.toFloat())
        }

    /**
     * This is a distinct object from bitmap, so later changes to the working bitmap leave this
     * copy untouched.
     */
    override var sourceBitmap: Bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        set(value) {
            field = value
            locationRect = RectF(0f, 0f, field.width.toFloat(), field.height.toFloat())
        }

    override var locationRect = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())

    private val rotatedPoint = PointF(0f, 0f)

    override fun detectInLocationRect(x: Float, y: Float): Boolean {
        // rotatedPoint is reused rather than allocated per touch. Rotating by -rotateAngle about
        // the centre maps the touch into the unrotated frame, where a plain contains check is
        // enough.
        rotatedPoint.set(x, y)
        EditorUtil.rotatePoint(
            rotatedPoint,
            locationRect.centerX(),
            locationRect.centerY(),
            -rotateAngle
        )
        return locationRect.contains(rotatedPoint.x, rotatedPoint.y)
    }

    /**
     * Both hit tests use the same test, since the quadrilateral here is just the rotated location
     * rect.
     */
    override fun detectInQuadrilateral(x: Float, y: Float): Boolean {
        rotatedPoint.set(x, y)
        EditorUtil.rotatePoint(
            rotatedPoint,
            locationRect.centerX(),
            locationRect.centerY(),
            -rotateAngle
        )
        return locationRect.contains(rotatedPoint.x, rotatedPoint.y)
    }

    override fun init(): BackgroundLayer {
        return this
    }

    override fun select() {}

    override fun draw(canvas: Canvas) {
        try {
            val canvasWidth = editorView.canvasWidth
            val canvasHeight = editorView.canvasHeight

            if (isJustDrawOriginal) {
                val bitmapWidth = sourceBitmap.width
                val bitmapHeight = sourceBitmap.height
                // When the sizes differ, nothing is drawn in this call and the editor is asked to
                // resize the canvas to the bitmap instead.
                if (canvasWidth == bitmapWidth && canvasHeight == bitmapHeight) {
                    val count = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG)
                    canvas.drawBitmap(sourceBitmap, 0f, 0f, null)
                    canvas.restoreToCount(count)
                } else {
                    editorView.updateCanvasSize(bitmapWidth, bitmapHeight)
                }
            } else {
                val bitmapWidth = bitmap.width
                val bitmapHeight = bitmap.height
                if (canvasWidth == bitmapWidth && canvasHeight == bitmapHeight) {
                    val count = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG)
                    // 初始化抗锯齿
                    canvas.drawFilter = PaintFlagsDrawFilter(
                        0,
                        Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG
                    )
                    canvas.drawBitmap(bitmap, 0f, 0f, null)
                    canvas.restoreToCount(count)
                } else {
                    editorView.updateCanvasSize(bitmapWidth, bitmapHeight)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {}

    /**
     * Only settings are exported; neither bitmap's pixels go into the returned data.
     */
    override fun transform(): LayerData {
        val backgroundLayerData = BackgroundLayerData()
        backgroundLayerData.layerName = layerName
        backgroundLayerData.layerType = layerType
        backgroundLayerData.pickedColor = pickedColor
        backgroundLayerData.blurRadius = blurRadius
        backgroundLayerData.adjustParams.set(adjustParams)
        return backgroundLayerData
    }

    override fun release() {
        BitmapUtil.recycle(sourceBitmap)
        BitmapUtil.recycle(bitmap)
    }

    /**
     * Unlike updateSourceBitmap, this keeps sourceBitmap and blurRadius, and leaves any size
     * change for draw to handle.
     */
    fun updateBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
        editorView.refresh()
    }

    /**
     * Resets blur and points the editor at the new bitmap. The source becomes a fresh copy, and
     * the canvas is resized at once instead of waiting for draw.
     */
    fun updateSourceBitmap(sourceBitmap: Bitmap, blank: Boolean = false) {
        this.isBlank = blank
        this.blurRadius = 0f

        this.bitmap = sourceBitmap
        this.sourceBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true)
        editorView.bitmap = sourceBitmap

        editorView.updateCanvasSize(this.bitmap.width, this.bitmap.height)
    }
}
