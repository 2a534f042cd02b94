/*
 * Draws a bitmap watermark as an editor layer, which init() places in a 3:1 box at the
 * bottom-right of the editor canvas. draw() rebuilds the quadrilateral from locationRect, paints
 * the bitmap through matrix in an offscreen layer, and then paints the delete icon. Drawing
 * rotates by rotateAngle around the centre of locationRect, and the hit tests undo that rotation,
 * so both work against the same quadrilateral.
 */
package com.sysalor.editor.view.editor.layer

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.PointF
import android.graphics.Rect
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.DimenUtil
import com.sysalor.editor.R
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.data.LayerData
import com.sysalor.editor.view.editor.layer.data.WatermarkLayerData
import com.sysalor.editor.view.editor.util.EditorUtil

class WatermarkLayer(
    var editorView: EditorView,
    override var bitmap: Bitmap
) : Layer() {

    /**
     * Fixed type code, copied into the snapshot by transform().
     */
    override var layerType = -10
    override var layerName = ""
    private var deleteIconBitmap: Bitmap

    init {
        // layerIndex is a counter held by editorView, and incrementing it first gives each name
        // its own number: an index of 4 becomes 5 and the name becomes WatermarkLayer-5.
        editorView.layerIndex += 1
        layerName = "WatermarkLayer-" + editorView.layerIndex
        editorView.layerNames.add(layerName)

        deleteIconBitmap = BitmapFactory.decodeResource(
            editorView.context.resources,
            R.drawable.e_ic_watermark_close
        )
    }

    private val deleteRect = Rect()

    fun drawDeleteButton(canvas: Canvas) {
        if (isShowDelete) {
            // border stroke width
            val saveCount = canvas.save()
            canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())
            updateMatrix(canvas)
            // This first block draws nothing. It only sets the stroke width of locationPaint to 1
            // dp divided by allScale, and that paint change outlasts the canvas restore that
            // follows.
            locationPaint.strokeWidth = DimenUtil.dp2px(editorView.context, 1f) / editorView.allScale
            canvas.restoreToCount(saveCount)
            // draw delete icon
            val layer = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG)
            canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())
            // The side is 20 dp divided by allScale, truncated to an Int. For example, 60 px at
            // allScale 1.5 gives 40, and the square then runs from the right-top corner minus 20
            // to that corner plus 20.
            val deleteSize = (DimenUtil.dp2px(editorView.context, 20) / editorView.allScale).toInt()
            deleteRect.set(0, 0, deleteSize, deleteSize)
            deleteRect.offsetTo(
                (quadrilateral.rightTopPoint.x - (deleteSize / 2)).toInt(),
                (quadrilateral.rightTopPoint.y - (deleteSize / 2)).toInt()
            )
            canvas.drawBitmap(deleteIconBitmap, null, deleteRect, null)
            canvas.restoreToCount(layer)
        }
    }

    fun drawWatermark(canvas: Canvas) {
        val saveCount = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG)
        try {
            // The clip drops any part of the watermark moved past the canvas edges, and the
            // finally block restores to saveCount even when drawing throws.
            canvas.clipRect(0, 0, editorView.canvasWidth, editorView.canvasHeight)
            canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())
            updateMatrix(canvas)
            canvas.drawBitmap(bitmap, matrix, null)
        } catch (e: Exception) {
        } finally {
            canvas.restoreToCount(saveCount)
        }
    }

    fun updateQuadrilateral() {
        quadrilateral.set(perspectiveFlag, locationRect)
        // Resetting to -1 means a flag value set elsewhere applies only to the next rebuild.
        perspectiveFlag = -1
    }

    private val tempPoint = PointF(0f, 0f)

    /**
     * The touch point is turned by -rotateAngle around the centre of locationRect, undoing the
     * rotation used in drawing, and is then tested against the quadrilateral. The two detectors
     * below do exactly the same, and all three share tempPoint.
     */
    override fun detectInDeleteWatermarkRect(x: Float, y: Float): Boolean {
        tempPoint.set(x, y)
        EditorUtil.rotatePoint(
            tempPoint,
            locationRect.centerX(),
            locationRect.centerY(),
            -rotateAngle
        )
        return quadrilateral.inQuadrilateral(tempPoint.x, tempPoint.y)
    }

    override fun detectInLocationRect(x: Float, y: Float): Boolean {
        tempPoint.set(x, y)
        EditorUtil.rotatePoint(
            tempPoint,
            locationRect.centerX(),
            locationRect.centerY(),
            -rotateAngle
        )
        return quadrilateral.inQuadrilateral(tempPoint.x, tempPoint.y)
    }

    override fun detectInQuadrilateral(x: Float, y: Float): Boolean {
        tempPoint.set(x, y)
        EditorUtil.rotatePoint(
            tempPoint,
            locationRect.centerX(),
            locationRect.centerY(),
            -rotateAngle
        )
        return quadrilateral.inQuadrilateral(tempPoint.x, tempPoint.y)
    }

    override fun draw(canvas: Canvas) {
        if (isHide) return
        // The quadrilateral is rebuilt first so it matches the current locationRect, and the icon
        // is drawn last so it sits above the watermark.
        updateQuadrilateral()
        drawWatermark(canvas)
        drawDeleteButton(canvas)
    }

    override fun init() = this.apply {
        matrix.reset()
        val width = editorView.canvasWidth.toFloat()
        val height = editorView.canvasHeight.toFloat()
        val scaleWidth = width / 4f
        val scaleHeight = scaleWidth / 3f
        val padding = DimenUtil.dp2px(editorView.context, 10) / editorView.allScale
        // For example, a 1200×1600 canvas with a padding of 30 gives a 300×100 box at dx 870, dy
        // 1470.
        val dx = width - scaleWidth - padding
        val dy = height - scaleHeight - padding
        matrix.postTranslate(dx, dy)
        // Scaling about (dx, dy) keeps the translated corner fixed. Each axis is scaled on its
        // own, so a 600×300 bitmap is stretched by 0.5 and about 0.33.
        matrix.postScale(
            scaleWidth / bitmap.width,
            scaleHeight / bitmap.height,
            dx,
            dy
        )
        val showPadding = DimenUtil.dp2px(editorView.context, toolBoxPadding) / editorView.allScale
        locationRect.set(
            dx - showPadding,
            dy - showPadding,
            dx + scaleWidth + showPadding,
            dy + scaleHeight + showPadding
        )
        quadrilateral.set(perspectiveFlag, locationRect)
        perspectiveFlag = -1
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // The arguments are ignored, and init() puts the watermark back in its default corner box.
        init()
    }

    override fun select() {
        editorView.moveLayerToTop(this)
        isShowLocation = true
    }

    override fun updateCoordinateSystem(
        rotateX: Float,
        rotateY: Float,
        offsetX: Float
    ) {
        init()
    }

    override fun transform(): LayerData {
        // Only the name, type and isShowDelete are saved; the matrix and bitmap are not.
        return WatermarkLayerData().apply {
            layerName = this@WatermarkLayer.layerName
            layerType = this@WatermarkLayer.layerType
            isShowDelete = this@WatermarkLayer.isShowDelete
        }
    }

    override fun release() {
        BitmapUtil.recycle(bitmap)
    }
}
