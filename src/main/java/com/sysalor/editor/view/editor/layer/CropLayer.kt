package com.sysalor.editor.view.editor.layer

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Region
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.crop.util.RectUtil
import kotlin.math.min
import kotlin.math.sqrt

/**
 * A layer class that handles the cropping feature of [EditorView]
 * @param width
 * @param height
 */
open class CropLayer(var editorView: EditorView, var width: Float, var height: Float) : Layer() {
    override var layerName: String = "CropLayer"
    override var layerType: Int = -1

    /**
     * Covers the whole editor canvas.
     */
    override var locationRect: RectF =
        RectF(0f, 0f, editorView.canvasWidth.toFloat(), editorView.canvasHeight.toFloat())

    /**
     * Crop rect as last computed from the aspect ratio. Scale-up corner drags refuse to move past
     * its top or bottom.
     */
    val mSourceCropRectF = RectF()

    val mCropViewRectF = RectF()

    private val tempRect = RectF()

    private val cropPath = Path()
    private val borderPaint = Paint()
    private val gridPaint = Paint()
    private val framePaint = Paint()
    private val handlePaint = Paint()

    // the touch point
    var previousTouchX = -1f
    var previousTouchY = -1f
    /**
     * -1 means nothing touched, 0 to 3 a corner, 4 inside the crop rect (see
     * getCurrentTouchIndex).
     */
    var currentTouchCornerIndex = -1

    // touch radius around a corner
    private var touchThreshold = 0f

    // the distance to clip
    private var cornerInset = 0f

    // default dimmed color
    private var overlayColor = 0
    private var cornerPoints: FloatArray? = null

    // 9 grid
    private var gridPoints: FloatArray? = null
    private var gridRowCount = DEFAULT_CROP_GRID_ROW_COUNT
    private var gridColumnCount = DEFAULT_CROP_GRID_COLUMN_COUNT

    /** Called with the crop rect's width and height after it changes */
    var scaleListener: ((widthScale: Float, heightScale: Float) -> Unit)? = null

    /** the mode of current crop, one of @FreestyleMode */
    @FreestyleMode
    var freestyleCropMode = DEFAULT_FREESTYLE_CROP_MODE

    /** Show crop frame */
    var mShowCropFrame = false

    /** Show nine squares */
    var mShowCropGrid = false

    /** circle dimmed layer */
    var mCircleDimmedLayer = false

    /**
     * set when the target aspect ratio is given before the layer has a width,
     * the crop bounds still need to be set up
     * */
    var mShouldSetupCropBounds = false

    override var isShowLocation = false
    override var isShowQuadrilateral = false
    private var minCropSize: Int = 50

    fun setMinCropSize(minCropSize: Int) {
        this.minCropSize = minCropSize
        editorView.refresh()
    }

    /**
     * Before the layer has a width, the rect cannot be computed, so the work is deferred through
     * mShouldSetupCropBounds.
     */
    var targetAspectRatio: Float = 0f
        set(value) {
            field = value
            // it not init when view is not measured
            if (width > 0) {
                updateCropRect()
                editorView.refresh()
            } else {
                mShouldSetupCropBounds = true
            }
        }
    val cropRectSize: Array<Float>
        get() = arrayOf(mCropViewRectF.width(), mCropViewRectF.height())

    /**
     * judge the min crop area when update crop area
     * */
    private var minCropSizePx = 50

    init {
        initPaints()
    }

    private fun initPaints() {
        // Sizes are divided by allScale to stay constant on screen at any zoom, e.g. allScale 2
        // gives a 100-unit touch radius.
        touchThreshold = 200 / editorView.allScale
        minCropSizePx = minCropSize
        cornerInset = 60 / editorView.allScale
        overlayColor = Color.parseColor("#8c000000")

        borderPaint.color = overlayColor
        borderPaint.style = Paint.Style.STROKE
        borderPaint.strokeWidth = 1f / editorView.allScale

        framePaint.strokeWidth = 2f / editorView.allScale
        framePaint.color = Color.WHITE
        framePaint.style = Paint.Style.STROKE

        handlePaint.strokeWidth = 16f / editorView.allScale
        handlePaint.color = Color.WHITE
        handlePaint.style = Paint.Style.STROKE

        gridPaint.strokeWidth = 4f / editorView.allScale
        gridPaint.color = Color.parseColor("#80FFFFFF")
    }

    /**
     * Grid lines are cached in gridPoints and rebuilt only after updateCropGeometry clears the
     * cache; nothing is built while the rect is empty.
     */
    private fun drawGrid(canvas: Canvas) {
        // draw rows and cols line
        if (mShowCropGrid) {
            // 4 floats per line: rowCount horizontal lines and colCount vertical lines
            if (gridPoints == null && !mCropViewRectF.isEmpty) {
                // With 2 rows and 2 columns this is 16 floats. For a rect with top 0 and height
                // 300, the rows sit at y 100 and 200.
                gridPoints = FloatArray(gridRowCount * 4 + gridColumnCount * 4)
                var index = 0
                for (i in 0 until gridRowCount) {
                    gridPoints!![index++] = mCropViewRectF.left
                    gridPoints!![index++] =
                        mCropViewRectF.height() * ((i + 1.0f) / (gridRowCount + 1)) + mCropViewRectF.top
                    gridPoints!![index++] = mCropViewRectF.right
                    gridPoints!![index++] =
                        mCropViewRectF.height() * ((i + 1.0f) / (gridRowCount + 1)) + mCropViewRectF.top
                }
                for (i in 0 until gridColumnCount) {
                    gridPoints!![index++] =
                        mCropViewRectF.width() * ((i + 1.0f) / (gridColumnCount + 1)) + mCropViewRectF.left
                    gridPoints!![index++] = mCropViewRectF.top
                    gridPoints!![index++] =
                        mCropViewRectF.width() * ((i + 1.0f) / (gridColumnCount + 1)) + mCropViewRectF.left
                    gridPoints!![index++] = mCropViewRectF.bottom
                }
            }
            if (gridPoints != null) {
                canvas.drawLines(gridPoints!!, gridPaint)
            }
        }

        // draw frame and handle
        if (mShowCropFrame) {
            canvas.drawRect(mCropViewRectF, framePaint)
        }
        // The two DIFFERENCE clips cut away the middle of the horizontal edges and then of the
        // vertical edges. The thick stroke therefore shows only as corner brackets cornerInset
        // long.
        if (freestyleCropMode != FREESTYLE_CROP_MODE_DISABLE) {
            canvas.save()

            tempRect.set(mCropViewRectF)
            tempRect.inset(cornerInset, -cornerInset)
            canvas.clipRect(tempRect, Region.Op.DIFFERENCE)

            tempRect.set(mCropViewRectF)
            tempRect.inset(-cornerInset, cornerInset)
            canvas.clipRect(tempRect, Region.Op.DIFFERENCE)

            canvas.drawRect(mCropViewRectF, handlePaint)
            canvas.restore()
        }
    }

    /**
     * Dims everything outside the crop rect or circle. Save and restore keep the clip from
     * affecting the grid drawn next.
     */
    private fun drawDimmedLayer(canvas: Canvas) {
        canvas.save()
        if (mCircleDimmedLayer) {
            canvas.clipPath(cropPath, Region.Op.DIFFERENCE)
        } else {
            canvas.clipRect(mCropViewRectF, Region.Op.DIFFERENCE)
        }
        canvas.drawColor(overlayColor)
        canvas.restore()
        if (mCircleDimmedLayer) {
            // draw a thin outline around the circle
            canvas.drawCircle(
                mCropViewRectF.centerX(),
                mCropViewRectF.centerY(),
                mCropViewRectF.width().coerceAtMost(mCropViewRectF.height()) / 2f,
                borderPaint
            )
        }
    }

    override fun draw(canvas: Canvas) {
        // Re-run every frame so stroke widths and thresholds follow the current allScale.
        initPaints()

        val saveCount = canvas.save()

        drawDimmedLayer(canvas)

        drawGrid(canvas)

        canvas.restoreToCount(saveCount)
    }

    /**
     * SOURCE_IMAGE_ASPECT_RATIO stands for the layer's own width to height ratio.
     */
    private fun effectiveAspectRatio(): Float =
        if (targetAspectRatio == SOURCE_IMAGE_ASPECT_RATIO && height > 0) width / height else targetAspectRatio

    /**
     * calculate a crop area
     * */
    private fun updateCropRect() {
        // according to the aspect ration, calculate the crop rect
        // Odd numbers or floating-point numbers may cause width/height error(-1px)
        val ratio = effectiveAspectRatio()
        val resultWidth = (width / ratio).toInt().toFloat()
        // Too tall, so fit by height and centre horizontally. Example: 1000x800 at ratio 1 gives
        // 800 > 800 false? No: 1000 > 800, so cropWidth 800 and offsetX 100, giving (100, 0, 900,
        // 800).
        if (resultWidth > height) {
            val cropWidth = (height * ratio).toInt().toFloat()
            val offsetX = (width - cropWidth) / 2
            mCropViewRectF.set(offsetX, 0f, offsetX + cropWidth, height)
        } else {
            val offsetY = (height - resultWidth) / 2
            mCropViewRectF.set(0f, offsetY, width, offsetY + resultWidth)
        }
        mSourceCropRectF.set(mCropViewRectF)

        updateCropGeometry()

        // scaleListener to adjust scale
        scaleListener?.invoke(mCropViewRectF.width(), mCropViewRectF.height())
    }

    /**
     * Must follow every change to mCropViewRectF so the corners, grid cache and circle path match
     * it.
     */
    private fun updateCropGeometry() {
        // get four points from cropView
        cornerPoints = RectUtil.getCornersFromRect(mCropViewRectF)
        // center point
        RectUtil.getCenterFromRect(mCropViewRectF)
        // grid
        gridPoints = null
        // for crop
        cropPath.reset()
        cropPath.addCircle(
            mCropViewRectF.centerX(),
            mCropViewRectF.centerY(),
            min(mCropViewRectF.width(), mCropViewRectF.height()) / 2f,
            Path.Direction.CW
        )
    }

    /**
     * Needs cornerPoints from updateCropGeometry. Picks the nearest corner within touchThreshold,
     * so corners win over the inside. Returns -1 when nothing is near and the point is outside.
     */
    fun getCurrentTouchIndex(x: Float, y: Float): Int {
        var closestCornerIndex = -1
        var closestDistance = touchThreshold.toDouble()
        var i = 0
        while (i < 8) {
            val distance = sqrt(
                Math.pow(x - cornerPoints!![i].toDouble(), 2.0) + Math.pow(
                    y - cornerPoints!![i + 1].toDouble(), 2.0
                )
            )
            if (distance < closestDistance) {
                closestDistance = distance
                // 0 1 2 3 4
                // 0=left top
                // 1=right top
                // 2=right bottom
                // 3=left bottom
                // 4=inside the crop rect
                closestCornerIndex = i / 2
            }
            i += 2
        }
        if (closestCornerIndex < 0 && mCropViewRectF.contains(x, y)) {
            closestCornerIndex = 4
        }
        return closestCornerIndex
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {}

    override fun select() {}

    /**
     * Callers set currentTouchCornerIndex first, and for a drag the previous touch point. This
     * method never updates previousTouchX or previousTouchY.
     */
    fun updateCropViewRect(pointX: Float, pointY: Float) {
        tempRect.set(mCropViewRectF)

        var x = pointX
        var y = pointY

        when (currentTouchCornerIndex) {
            0 -> {
                // In scale-up mode y is derived from the horizontal change divided by the ratio,
                // so the drag keeps the aspect ratio.
                if (freestyleCropMode == FREESTYLE_CROP_MODE_ENABLE_SCALE_UP) {
                    // to protect the freestyle scale feature
                    val widthDiffer = tempRect.right - x
                    val heightDiffer = widthDiffer / targetAspectRatio
                    // if it is freestyle scale, the bottom will still the same
                    x = tempRect.right - widthDiffer
                    y = mCropViewRectF.bottom - heightDiffer
                    // the result is out of source image, just return
                    if (y < mSourceCropRectF.top) return
                }
                tempRect.set(x, y, mCropViewRectF.right, mCropViewRectF.bottom)
            }
            1 -> {
                if (freestyleCropMode == FREESTYLE_CROP_MODE_ENABLE_SCALE_UP) {
                    // to protect the freestyle scale feature
                    val widthDiffer = tempRect.right - x
                    // if it is freestyle scale, the bottom will still the same
                    x = mCropViewRectF.right - widthDiffer
                    y = mCropViewRectF.top + widthDiffer / targetAspectRatio
                    // the result is out of source image, just return
                    if (y < mSourceCropRectF.top) return
                }
                tempRect.set(mCropViewRectF.left, y, x, mCropViewRectF.bottom)
            }
            2 -> {
                if (freestyleCropMode == FREESTYLE_CROP_MODE_ENABLE_SCALE_UP) {
                    // to protect the freestyle scale feature
                    val heightDiffer = x - mCropViewRectF.left
                    // if it is freestyle scale, the top will still the same
                    y = mCropViewRectF.top + heightDiffer / targetAspectRatio
                    // the result is out of source image, just return
                    if (y > mSourceCropRectF.bottom) return
                }
                tempRect.set(mCropViewRectF.left, mCropViewRectF.top, x, y)
            }
            3 -> {
                if (freestyleCropMode == FREESTYLE_CROP_MODE_ENABLE_SCALE_UP) {
                    // to protect the freestyle scale feature
                    val widthDiffer = tempRect.right - x
                    // if it is freestyle scale, the top will still the same
                    x = tempRect.right - widthDiffer
                    y = mCropViewRectF.top + widthDiffer / targetAspectRatio
                    // the result is out of source image, just return
                    if (y > mSourceCropRectF.bottom) return
                }
                tempRect.set(x, mCropViewRectF.top, mCropViewRectF.right, y)
            }
            4 -> {
                // hand motion (drag crop view rect)
                // for moving
                val moveX = pointX - previousTouchX // x moving distance
                val moveY = pointY - previousTouchY // y moving distance
                // moving crop area and out of the boundary will not update
                if (tempRect.left + moveX >= 0 && tempRect.right + moveX < width) {
                    tempRect.offset(moveX, 0f)
                }
                if (tempRect.top + moveY >= 0 && tempRect.bottom + moveY < height) {
                    tempRect.offset(0f, moveY)
                }
                mCropViewRectF.set(tempRect)
                updateCropGeometry()
                editorView.refresh()
                return
            }
        }
        // The minimum height is minCropSizePx / ratio, e.g. 50 at ratio 2 means 25. An axis below
        // its minimum keeps its old edges.
        val changeHeight: Boolean = tempRect.height() >= (minCropSizePx / effectiveAspectRatio())
        val changeWidth: Boolean = tempRect.width() >= minCropSizePx
        mCropViewRectF.set(
            if (changeWidth) tempRect.left else mCropViewRectF.left,
            if (changeHeight) tempRect.top else mCropViewRectF.top,
            if (changeWidth) tempRect.right else mCropViewRectF.right,
            if (changeHeight) tempRect.bottom else mCropViewRectF.bottom
        )
        // Geometry and refresh happen only on change, but the listener below fires on every call.
        if (changeHeight || changeWidth) {
            updateCropGeometry()
            editorView.refresh()
        }
        // scaleListener to adjust scale
        scaleListener?.invoke(mCropViewRectF.width(), mCropViewRectF.height())
    }

    /**
     * Source-retention marker only; nothing checks the mode values at runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class FreestyleMode

    companion object {
        const val SOURCE_IMAGE_ASPECT_RATIO = 0f

        // freestyle crop mode type
        // disable freestyle crop
        const val FREESTYLE_CROP_MODE_DISABLE = 0

        const val FREESTYLE_CROP_MODE_ENABLE = 1

        const val FREESTYLE_CROP_MODE_ENABLE_WITH_PASS_THROUGH = 2

        // corner drags keep the target aspect ratio
        const val FREESTYLE_CROP_MODE_ENABLE_SCALE_UP = 4
        const val DEFAULT_FREESTYLE_CROP_MODE = FREESTYLE_CROP_MODE_DISABLE
        const val DEFAULT_CROP_GRID_ROW_COUNT = 2
        const val DEFAULT_CROP_GRID_COLUMN_COUNT = 2
    }
}
