/*
 * A bitmap-backed layer that can draw its bitmap alone or combine it with a same-size mask bitmap.
 * In GRAFFITI_MODE_BG the bitmap is drawn first and the mask over it through blend 8. In
 * GRAFFITI_MODE_FG the mask is drawn first and the bitmap over it through blend 5. The inherited
 * canvas is bound to the bitmap at construction, so drawing through it writes into this layer's
 * pixels. The layer also carries brush and eraser sizes, mosaic patterns and text-styling values.
 */
package com.sysalor.editor.view.editor.layer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Typeface
import com.sysalor.common.util.BitmapUtil
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.util.BlendUtil
import com.sysalor.editor.view.editor.util.EditorUtil
import java.util.LinkedList

class GraffitiLayer(var editorView: EditorView, bitmap: Bitmap) : Layer() {

    var graffitiMode: Int =
        GRAFFITI_MODE_ALL

    override var layerName: String = "GraffitiLayer"
    override var bitmap: Bitmap = bitmap
    /**
     * Starts as a blank, fully transparent ARGB_8888 bitmap matching the layer bitmap's size.
     */
    override var maskBitmap: Bitmap = Bitmap.createBitmap(bitmap.width, bitmap.height,
        Bitmap.Config.ARGB_8888)
    override var layerType = -12

    /**
     * Starts at 9; setMosaicStyle switches it to 15 or 16.
     */
    override var mode = 9
    var brushSize = 30F
    var eraserSize = 30F
    /**
     * Covers the bitmap at the origin, matching where draw places it.
     */
    override var locationRect: RectF = RectF(0F, 0F, bitmap.width.toFloat(), bitmap.height.toFloat())
    private val point = PointF(0F, 0F)

    /**
     * setMosaicStyle leaves exactly one pattern here.
     */
    var patterns = LinkedList<Bitmap>()

    var text: String = ""
    var lineColor: Int = Color.WHITE
    var lineSpace: Float = 5F

    var shadowColor: Int = Color.YELLOW
    var textColor: Int = Color.WHITE
    var textShadowColor: Int = 0
    var textShadowRadius: Float = 15F
    var textShadowX: Float = 0F
    var textShadowY: Float = 0F
    var textTypeface: Typeface = Typeface.DEFAULT
        set(value) {
            field = value
        }
    override var isShowLocation: Boolean = false
    override var isShowQuadrilateral: Boolean = false

    init {
        editorView.layerNames.add(layerName)
        canvas.setBitmap(bitmap)
        canvas.drawColor(Color.TRANSPARENT)
    }

    override fun select() {
    }

    /**
     * Seeds the quadrilateral from locationRect using the current perspectiveFlag, then sets the
     * flag to -1. It returns this so the call can be chained.
     */
    override fun init(): GraffitiLayer {
        quadrilateral.set(perspectiveFlag, locationRect)
        perspectiveFlag = -1
        return this
    }

    /**
     * Un-rotates the touch point around the rect centre before testing containment.
     */
    override fun detectInLocationRect(x: Float, y: Float): Boolean {
        point.set(x, y)
        EditorUtil.rotatePoint(point, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        return locationRect.contains(point.x, point.y)
    }

    /**
     * Style 0 selects mode 15 and any other style selects 16.
     */
    fun setMosaicStyle(mosaicBitmap: Bitmap, style: Int) {
        mode =
            if (style == 0) 15 else 16
        patterns.clear()
        patterns.push(mosaicBitmap)
        editorView.refresh()
    }

    override fun draw(canvas: Canvas) {
        try {
            // A separate layer keeps the mask blend between the bitmap and the mask only, so it
            // does not blend with content already on the canvas. A graffitiMode outside the three
            // constants draws nothing.
            val oldMode = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG)
            when (graffitiMode) {
                GRAFFITI_MODE_ALL -> canvas.drawBitmap(bitmap, 0F, 0F, null)
                GRAFFITI_MODE_BG -> {
                    maskPaint.xfermode = BlendUtil.intToXfermode(8)
                    canvas.drawBitmap(bitmap, 0F, 0F, null)
                    canvas.drawBitmap(maskBitmap, 0F, 0F, maskPaint)
                }
                GRAFFITI_MODE_FG -> {
                    maskPaint.xfermode = BlendUtil.intToXfermode(5)
                    canvas.drawBitmap(maskBitmap, 0F, 0F, null)
                    canvas.drawBitmap(bitmap, 0F, 0F, maskPaint)
                }
            }
            canvas.restoreToCount(oldMode)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {

    }

    /**
     * Recycles both bitmaps and empties the pattern list.
     */
    override fun release() {
        BitmapUtil.recycle(bitmap)
        BitmapUtil.recycle(maskBitmap)
        patterns.clear()
    }

    companion object {
        const val GRAFFITI_MODE_ALL = 0
        const val GRAFFITI_MODE_BG = 1
        const val GRAFFITI_MODE_FG = 2
    }
}
