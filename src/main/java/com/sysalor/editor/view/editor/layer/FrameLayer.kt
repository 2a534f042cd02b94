/*
 * A full-canvas layer whose frameType picks one of four drawing paths: a stretched frame bitmap, a
 * frame screen-blended over the canvas, a template of puzzle layers under a frame bitmap, or
 * nothing. It also holds puzzle layers and passes hit tests and gestures to them. Each detectIn
 * call for location, rotate or zoom sets activePuzzle to the topmost puzzle it hits. translate,
 * scale and the rotateAndScale methods then act only on that puzzle, so a detect call must come
 * before each gesture.
 */
package com.sysalor.editor.view.editor.layer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import com.sysalor.common.util.BitmapUtil
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.data.AddLayerData
import com.sysalor.editor.view.editor.layer.data.LayerData
import com.sysalor.editor.view.editor.model.MaskData
import com.sysalor.editor.view.editor.util.EditorUtil
import com.sysalor.editor.view.editor.util.MatrixUtil

/**
 * 模板编辑Layer
 */
class FrameLayer(var editorView: EditorView) : Layer() {

    /**
     * Replaced in init with a name built from the editor view's layer counter.
     */
    override var layerName = ""
    override var layerType = -8

    /**
     * Covers the whole canvas at construction and after notifyLocationRectUpdate; updateMask can
     * set it to the mask's frame rectangle.
     */
    override var locationRect = RectF()

    /**
     * Used only for the colorful frame. SCREEN gives S + D - S·D per channel, so it only lightens:
     * 0.5 over 0.5 gives 0.75.
     */
    private val framePaint = Paint()

    /**
     * draw handles only the four companion constants; any other value draws nothing.
     */
    var frameType: Int = FRAME_TYPE_NONE
    /**
     * Target rectangle for the frame bitmap in template mode; updateMask sets it, and it stays
     * empty otherwise.
     */
    private var frameRect: RectF = RectF()
    private var frameBitmap: Bitmap? = null
    private var colorfulFrameBitmap: Bitmap? = null

    /**
     * Index 0 is drawn first, at the bottom, and the last entry is drawn on top; hit tests scan
     * from the end for that reason.
     */
    val puzzleLayers = ArrayList<PuzzleLayer>()
    /**
     * Set by the detectIn methods; while it is null, gesture calls only refresh the view.
     */
    private var activePuzzle: PuzzleLayer? = null
    /**
     * Scratch point reused by each hit test, so hit testing allocates nothing.
     */
    private val point = PointF(0F, 0F)

    init {
        // The counter is incremented before the name is built, so the name carries the new value.
        editorView.layerIndex++
        layerName = "FrameLayer-${editorView.layerIndex}"

        locationRect.set(
            0F,
            0F,
            editorView.canvasWidth.toFloat(),
            editorView.canvasHeight.toFloat()
        )
        editorView.layerNames.add(layerName)

        framePaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SCREEN)
    }

    fun addPuzzle(puzzleLayer: PuzzleLayer) {
        puzzleLayers.add(puzzleLayer)
    }

    /**
     * Both points are rotated back by the layer's angle around the rect centre, so the drag delta
     * is measured in the unrotated frame. The caller's start and end are changed in place.
     */
    override fun changePerspective(start: PointF, end: PointF) {
        val centerX = locationRect.centerX()
        val centerY = locationRect.centerY()

        EditorUtil.rotatePoint(start, centerX, centerY, -rotateAngle)
        EditorUtil.rotatePoint(end, centerX, centerY, -rotateAngle)
        quadrilateral.updateSelectControlPoint(end.x - start.x, end.y - start.y)
    }

    private fun drawFrame(canvas: Canvas) {
        frameBitmap?.let {
            canvas.drawBitmap(it, null, locationRect, null)
        }
    }

    /**
     * The touch point is un-rotated before testing. Whatever index comes back is passed straight
     * to selectControlPoint and returned.
     */
    override fun detectInControlPoint(x: Float, y: Float): Int {
        point.set(x, y)
        EditorUtil.rotatePoint(point, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        val below = quadrilateral.inControlPoint(point.x, point.y, editorView.allScale)
        quadrilateral.selectControlPoint(below)
        return below
    }

    /**
     * 从最上层开始查找包含触摸点的拼图，找到后将其移到最前
     *
     * @return true: 找到了包含触摸点的拼图
     * false：没有拼图包含触摸点
     */
    override fun detectInLocationRect(x: Float, y: Float): Boolean {
        // Cleared first, so a miss leaves no puzzle active.
        activePuzzle = null
        // Scans from the top-drawn puzzle down and stops at the first hit, so overlapping puzzles
        // resolve to the visible one.
        var i = puzzleLayers.size - 1
        while (i >= 0) {
            val puzzleLayer = puzzleLayers[i]
            if (puzzleLayer.detectInLocationRect(x, y)) {
                activePuzzle = puzzleLayer
                break
            }
            i--
        }
        activePuzzle?.let {
            // Reorders the list. With [A, B, C], a hit on B gives [A, C, B], so B is drawn last
            // and checked first next time.
            bringPuzzleToFront(it)
        }
        return activePuzzle != null
    }

    override fun detectInQuadrilateral(x: Float, y: Float): Boolean {
        point.set(x, y)
        EditorUtil.rotatePoint(point, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        return quadrilateral.inQuadrilateral(point.x, point.y)
    }

    /**
     * Same top-down scan as detectInLocationRect, but a hit here does not reorder the puzzles.
     */
    override fun detectInRotateRect(x: Float, y: Float): Boolean {
        activePuzzle = null
        var i = puzzleLayers.size - 1

        while (i >= 0) {
            val puzzleLayer: PuzzleLayer = puzzleLayers[i]
            if (puzzleLayer.detectInRotateRect(x, y)) {
                activePuzzle = puzzleLayer
                break
            }
            i--
        }

        return activePuzzle != null
    }

    override fun detectInZoomRect(x: Float, y: Float): Boolean {
        activePuzzle = null
        var i = puzzleLayers.size - 1
        while (i >= 0) {
            val puzzleLayer = puzzleLayers[i]
            if (puzzleLayer.detectInZoomRect(x, y)) {
                activePuzzle = puzzleLayer
                break
            }
            i--
        }
        return activePuzzle != null
    }

    override fun draw(canvas: Canvas) {
        // A hidden layer draws nothing in any frame type.
        if (isHide) {
            return
        }
        when (frameType) {
            FRAME_TYPE_NORMAL -> {
                drawFrame(canvas)
            }
            FRAME_TYPE_TEMPLATE -> {
                //绘制模板
                drawLayered(canvas)
            }
            FRAME_TYPE_COLORFUL -> {
                drawColorfulFrame(canvas)
            }
            FRAME_TYPE_NONE -> {

            }
        }
    }

    /**
     * Stretched over locationRect through framePaint, so it lightens the content already on the
     * canvas.
     */
    private fun drawColorfulFrame(canvas: Canvas) {
        colorfulFrameBitmap?.let {
            canvas.drawBitmap(it, null, locationRect, framePaint)
        }
    }

    private fun drawFrameInRect(canvas: Canvas) {
        frameBitmap?.let {
            canvas.drawBitmap(it, null, frameRect, null)
        }
    }

    private fun drawPuzzles(canvas: Canvas) {
        if (puzzleLayers.isEmpty()) {
            return
        }
        puzzleLayers.forEach {
            it.draw(canvas)
        }
    }

    /**
     * Two nested offscreen layers. The outer one, composited with blendPaint, gets the optional
     * white background. The inner one, composited with layerPaint, gets the puzzles and then the
     * frame bitmap on top of them. The inner layer is restored first, so it merges into the outer
     * one before the outer one reaches the canvas.
     */
    private fun drawLayered(canvas: Canvas) {
        val sc1 = canvas.saveLayer(null, blendPaint, Canvas.ALL_SAVE_FLAG)

        // 绘制背景图
        drawBlendBackground(canvas)

        //绘制其他layer
        val sc = canvas.saveLayer(null, layerPaint, Canvas.ALL_SAVE_FLAG)

        // 绘制拼图图层
        drawPuzzles(canvas)

        // 绘制模板图片
        drawFrameInRect(canvas)

        //还原上一层
        canvas.restoreToCount(sc)

        //还原上一层
        canvas.restoreToCount(sc1)
    }

    /**
     * Negates the horizontal flip factor and mirrors the matrix about the rect centre, so two
     * flips return to the starting state.
     */
    override fun flip() {

        flipScale[0] *= -1F
        matrix.postScale(
            -1F, 1F,
            locationRect.centerX(), locationRect.centerY()
        )

        editorView.refresh()
    }

    /**
     * Only blendMode 13 gets a white fill. The fill is clipped to the canvas size and drawn in its
     * own save layer, so the clip and the matrix from updateMatrix are undone before the puzzles
     * draw.
     */
    private fun drawBlendBackground(canvas: Canvas) {
        //特定混合模式下先绘制白色背景
        if (blendMode == 13) {
            val sc = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG)
            canvas.clipRect(0, 0, editorView.canvasWidth, editorView.canvasHeight)
            updateMatrix(canvas)
            canvas.drawColor(Color.WHITE)
            canvas.restoreToCount(sc)
        }
    }

    /**
     * The view refreshes even when no puzzle is active.
     */
    override fun rotateAndScale(start: PointF, end: PointF, rotate: Float) {
        activePuzzle?.rotateAndScale(start, end, rotate)
        editorView.refresh()
    }

    override fun rotateAndScale(start: PointF, end: PointF) {
        activePuzzle?.rotateAndScale(start, end)
        editorView.refresh()
    }

    override fun scale(start: PointF, end: PointF) {
        activePuzzle?.scale(start, end)
        editorView.refresh()
    }

    override fun translate(start: PointF, end: PointF) {
        activePuzzle?.translate(start, end)
        editorView.refresh()
    }

    /**
     * Snapshot of the layer's own transform and style, with the location and quadrilateral
     * overlays forced off; frameType, puzzles and frame bitmaps are not included.
     */
    override fun transform(): LayerData {
        return AddLayerData().also {
            it.layerName = layerName
            it.layerType = layerType
            it.pickedColor = pickedColor
            it.isShowLocation = false
            it.isShowQuadrilateral = false
            it.blendMode = blendMode
            it.rotateAngle = rotateAngle
            it.lastAngle = lastAngle
            it.perspectiveFlag = perspectiveFlag
            it.matrix = MatrixUtil.matrixToArray(matrix)
            it.locationRect.set(locationRect)
            it.quadrilateral.set(quadrilateral)
            it.adjustParams.set(adjustParams)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {

    }

    /**
     * Recycles only the two frame bitmaps; puzzle layers are left as they are.
     */
    override fun release() {
        BitmapUtil.recycle(frameBitmap)
        BitmapUtil.recycle(colorfulFrameBitmap)
    }

    override fun select() {
        editorView.moveLayerToTop(this)
        isShowLocation = true
    }

    /**
     * Remove and re-append moves the puzzle to the end of the list; a puzzle not in the list is
     * not added.
     */
    private fun bringPuzzleToFront(puzzleLayer: PuzzleLayer) {
        if (puzzleLayers.isEmpty()) {
            return
        }

        if (puzzleLayers.contains(puzzleLayer)) {
            puzzleLayers.remove(puzzleLayer)
            addPuzzle(puzzleLayer)
        }
    }

    fun updateFrame(bitmap: Bitmap?) {
        frameBitmap = bitmap
    }

    fun updateColorfulFrame(bitmap: Bitmap?) {
        colorfulFrameBitmap = bitmap
    }

    /**
     * Null data clears frameBitmap but keeps both rectangles. A mask with a null frameRect also
     * keeps the old rectangles.
     */
    fun updateMask(data: MaskData?) {
        this.frameBitmap = data?.maskBitmap
        data?.frameRect?.let {
            frameRect.set(it)
            locationRect.set(it)
        }
    }

    /**
     * Resets locationRect to the current canvas size.
     */
    fun notifyLocationRectUpdate() {
        locationRect.set(
            0F,
            0F,
            editorView.canvasWidth.toFloat(),
            editorView.canvasHeight.toFloat()
        )
    }

    /**
     * Returns to the no-frame state. The frame rectangle is replaced by an empty one, puzzles are
     * cleared from the list, and both frame bitmaps are recycled and nulled so draw skips them.
     */
    fun resetFrame() {
        frameType = FRAME_TYPE_NONE

        frameRect = RectF()
        puzzleLayers.clear()

        frameBitmap?.recycle()
        frameBitmap = null


        colorfulFrameBitmap?.recycle()
        colorfulFrameBitmap = null
    }

    companion object {
        const val FRAME_TYPE_NONE = 10
        const val FRAME_TYPE_NORMAL = 11
        const val FRAME_TYPE_TEMPLATE = 35
        const val FRAME_TYPE_COLORFUL = 36
    }
}
