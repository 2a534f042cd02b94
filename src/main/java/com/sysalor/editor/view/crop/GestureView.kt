/*
 * Shows one bitmap fitted and centred in the view, moved and zoomed by gestures, and edited by
 * flips, free rotation, quarter turns and two perspective warps. computeFitScale runs on size
 * changes and in setBitmap, and gives the fit factor and centring offsets. Gesture scale and
 * translation are added on top of these to form allScale and allTranX/Y, which drawImage and the
 * toX/toTouchX conversions use. Each edit to imageMatrix is followed by mapPoints, so srcCorners
 * and srcCenter keep tracking the transformed bitmap corners that fitToFrame needs. save renders
 * only imageMatrix and the perspective warps, at bitmap size.
 */
package com.sysalor.editor.view.crop

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Bitmap.createBitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import range.RangeUtil

import com.sysalor.editor.view.crop.gesture.OnTouchGestureListener
import com.sysalor.editor.view.crop.util.MatrixUtil
import com.sysalor.editor.view.crop.util.RectUtil
import com.brarazo.gles.gesture.ITouchDetector
import com.brarazo.gles.gesture.TouchDetector

import kotlin.coroutines.CoroutineContext
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

import interpolator.SmoothInterpolator

/**
 * Only the bitmap constructor and setBitmap set bitmap and defaultDetector; a view built by the other
 * constructors has neither, so drawing or touching it before setBitmap fails.
 */
class GestureView : View, CoroutineScope {

    companion object {
        /**
         * Clamp range for setScale; MIN_SCALE is also the strength factor of both perspective
         * warps.
         */
        const val MIN_SCALE = 0.2f
        const val MAX_SCALE = 10f
    }

    /** 旋转角度 */
    private var lastRotation = 0f

    /**
     * Coroutines launched in this scope run on the main dispatcher.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()

    /** 透视x */
    private var perspectiveX = 0f

    /**
     * Divided by 20 in applyPerspectiveY before use, like perspectiveX.
     */
    private var perspectiveY = 0f

    private val borderPaint = Paint()

    private var rotated90 = false
    private var flipHorizontal = false
    private var flipVertical = false
    /**
     * Applied only in drawImage, about the view centre, and kept apart from imageMatrix, so save
     * ignores it.
     */
    var rotateAngle = 0f

    /**
     * Reused by the bound getter on every read instead of allocating.
     */
    private val boundRect = RectF()
    private val boundPoint = PointF()
    var isScrolling = false

    /** 缩放模式下手指是否在屏幕上 */
    var touching = false

    /** 缩放回弹动画 */
    private var fitAnimator: ValueAnimator? = null
    /**
     * Translation at the start of fitCenter, eased to zero by the animator.
     */
    private var startTranslateX = 0f
    private var startTranslateY = 0f

    /**
     * srcCorners and srcCenter receive the transformed positions; dstCorners and dstCenter keep
     * the untransformed bitmap corners and centre that mapPoints reads.
     */
    private var srcCorners = FloatArray(8)
    private var dstCorners = FloatArray(8)
    private var srcCenter = FloatArray(2)
    private var dstCenter = FloatArray(2)

    /**
     * Untransformed bitmap bounds, used as the target frame by fitToFrame.
     */
    private val imageRect = RectF()
    /**
     * Scratch matrix reused by fitToFrame.
     */
    private val rotateMatrix = Matrix()

    private lateinit var defaultDetector: ITouchDetector

    /** 是否是编辑模式（少于两个手指时） */
    var isEditMode = false

    /** 是否初始化完 */
    private var sizeInitialized = false

    private lateinit var bitmap: Bitmap

    /** 照片的宽高 */
    private var bitmapWidth = 0
    private var bitmapHeight = 0

    /**
     * Factor that fits the whole bitmap inside the view; gesture scale multiplies it.
     */
    private var fitScale = 1f
    var centerWidth = 0f
        private set
    var centerHeight = 0f
        private set
    /**
     * Offsets that centre the fitted bitmap; gesture translation is added to them.
     */
    private var offsetX = 0f
    private var offsetY = 0f
    var scale = 1f
        private set
    private var translateY = 0f
    private var translateX = 0f
    /**
     * Holds flips and free rotation in bitmap coordinates; drawContent draws through it.
     */
    private val imageMatrix = Matrix()

    private val allTranX: Float
        get() = offsetX + translateX
    private val allTranY: Float
        get() = offsetY + translateY
    /**
     * Total bitmap-to-screen factor, e.g. fitScale 0.5 times scale 2 gives 1.
     */
    val allScale: Float
        get() = fitScale * scale

    constructor(context: Context) : this(context, null as AttributeSet?)

    constructor(context: Context, bitmap: Bitmap) : this(context) {
        this.bitmap = bitmap
        bitmapWidth = bitmap.width
        bitmapHeight = bitmap.height

        borderPaint.strokeWidth = 2f
        borderPaint.style = Paint.Style.STROKE
        borderPaint.color = Color.RED

        defaultDetector = TouchDetector(context, OnTouchGestureListener(this))
        updatePoints()
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    private fun drawImage(canvas: Canvas) {
        // The layer limits the clip and transforms to this draw; restoreToCount undoes them all at
        // once.
        val layer = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG)
        canvas.translate(allTranX, allTranY)
        val scale = allScale
        canvas.scale(scale, scale)
        // The clip is set before the rotate, so it stays an axis-aligned box of bitmap size.
        canvas.clipRect(0, 0, bitmapWidth, bitmapHeight)
        canvas.rotate(rotateAngle, width / 2f, height / 2f)
        drawContent(canvas)
        canvas.restoreToCount(layer)
    }

    private fun drawContent(canvas: Canvas) {
        // X is concatenated first, so a bitmap point is warped by the Y matrix and then by the X
        // matrix.
        applyPerspectiveX(canvas)
        applyPerspectiveY(canvas)
        canvas.drawBitmap(bitmap, imageMatrix, null)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Asked on every event so that scrolling parents never take over a pinch or drag.
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Example: a 2000x1000 bitmap in a 1000x1000 view gives bases 2 and 1; the X branch wins, so
     * fitScale is 0.5, the centre size is 1000x500, offsetX is 0 and offsetY is 250.
     */
    private fun computeFitScale() {
        val scaleXBase = bitmapWidth.toFloat() * 1f / width
        val scaleYBase = bitmapHeight.toFloat() * 1f / height
        if (scaleXBase > scaleYBase) {
            fitScale = 1f / scaleXBase
            centerWidth = width * 1f
            centerHeight = bitmapHeight * 1f * fitScale
        } else {
            fitScale = 1f / scaleYBase
            centerWidth = bitmapWidth * 1f * fitScale
            centerHeight = height * 1f
        }
        offsetX = (width - centerWidth) / 2f
        offsetY = (height - centerHeight) / 2f
    }

    /**
     * Resets the corner and centre arrays to the plain bitmap rectangle; call it after bitmapWidth
     * and bitmapHeight change.
     */
    private fun updatePoints() {
        imageRect.set(0f, 0f, bitmapWidth.toFloat(), bitmapHeight.toFloat())
        dstCorners = floatArrayOf(
            0f,
            0f,
            bitmapWidth.toFloat(),
            0f,
            bitmapWidth.toFloat(),
            bitmapHeight.toFloat(),
            0f,
            bitmapHeight.toFloat()
        )
        srcCorners = floatArrayOf(
            0f,
            0f,
            bitmapWidth.toFloat(),
            0f,
            bitmapWidth.toFloat(),
            bitmapHeight.toFloat(),
            0f,
            bitmapHeight.toFloat()
        )
        dstCenter = floatArrayOf(bitmapWidth / 2f, bitmapHeight / 2f)
        srcCenter = floatArrayOf(bitmapWidth / 2f, bitmapHeight / 2f)
    }

    /** 放大缩小回弹 */
    fun fitCenter() {
        // The animator is built lazily once and reused.
        if (fitAnimator == null) {
            fitAnimator = ValueAnimator().apply {
                duration = 50
                interpolator = SmoothInterpolator()
                // Each frame, setScale keeps the image point under the view centre fixed.
                // setTranslation then replaces the translation setScale computed with a linear
                // fade from the start value.
                addUpdateListener { animation ->
                    val value = animation.animatedValue as Float
                    val animatedFraction = animation.animatedFraction
                    this@GestureView.setScale(
                        value,
                        this@GestureView.toX(this@GestureView.width / 2f),
                        this@GestureView.toY(this@GestureView.height / 2f)
                    )
                    this@GestureView.setTranslation(
                        startTranslateX * (1 - animatedFraction),
                        startTranslateY * (1 - animatedFraction),
                    )
                }
            }
        }

        // Cancels a running bounce so two animations never drive scale at once.
        fitAnimator?.cancel()
        startTranslateX = translationX
        startTranslateY = translationY
        // Always animates from the current scale back to 1 over 50 ms.
        fitAnimator?.setFloatValues(scale, 1f)
        fitAnimator?.start()
    }

    fun flipHorizontal() {
        flipHorizontal = !flipHorizontal
        // Mirrors about the bitmap centre, so the image stays in place; repeating the call undoes
        // it.
        imageMatrix.postScale(-1f, 1f, bitmapWidth / 2f, bitmapHeight / 2f)
        mapPoints()
        refresh()
    }

    fun flipVertical() {
        flipVertical = !flipVertical
        imageMatrix.postScale(1f, -1f, bitmapWidth / 2f, bitmapHeight / 2f)
        mapPoints()
        refresh()
    }

    private fun mapPoints() {
        // Android's mapPoints writes into the first array and reads from the second.
        imageMatrix.mapPoints(srcCorners, dstCorners)
        imageMatrix.mapPoints(srcCenter, dstCenter)
    }

    /** 透视x */
    private fun applyPerspectiveX(canvas: Canvas) {
        // Example: a 100x100 bitmap with perspectiveX 10 gives offset 0.5 and factor 0.1, so the
        // right corners move to (110,-10) and (110,110) while the left edge stays put.
        val offsetX = perspectiveX / 20
        val oldPoint = floatArrayOf(0f, 0f, bitmapWidth.toFloat(), 0f, bitmapWidth.toFloat(), bitmapHeight.toFloat(), 0f, bitmapHeight.toFloat())
        if (offsetX > 0) {
            val pointX = floatArrayOf(0f,
                0f,
                bitmapWidth * (1 + abs(offsetX) * MIN_SCALE),
                abs(offsetX) * -MIN_SCALE * bitmapHeight,
                bitmapWidth * (1 + abs(offsetX) * MIN_SCALE),
                bitmapHeight * (1 + abs(offsetX) * MIN_SCALE),
                0f,
                bitmapHeight.toFloat())
            val matrix = Matrix()
            // Maps the bitmap rectangle onto the quadrilateral using all four corner pairs.
            matrix.setPolyToPoly(oldPoint, 0, pointX, 0, 4)
            canvas.concat(matrix)
        } else {
            val point = floatArrayOf(-bitmapWidth * MIN_SCALE * abs(offsetX),
                -bitmapHeight * MIN_SCALE * abs(offsetX),
                bitmapWidth.toFloat(),
                0f,
                bitmapWidth.toFloat(),
                bitmapHeight.toFloat(),
                -bitmapWidth * MIN_SCALE * abs(offsetX),
                bitmapHeight * (1 + abs(offsetX) * MIN_SCALE))
            val matrix = Matrix()
            matrix.setPolyToPoly(oldPoint, 0, point, 0, 4)
            canvas.concat(matrix)
        }
    }

    /** 透视y */
    private fun applyPerspectiveY(canvas: Canvas) {
        val offsetY = perspectiveY / 20
        val oldPoint = floatArrayOf(0f, 0f, bitmapWidth.toFloat(), 0f, bitmapWidth.toFloat(), bitmapHeight.toFloat(), 0f, bitmapHeight.toFloat())
        // A positive value widens the top edge: the top corners move up and outward and the bottom
        // edge stays fixed.
        if (offsetY > 0) {
            val pointY = floatArrayOf(-bitmapWidth * MIN_SCALE * abs(offsetY),
                -bitmapHeight * MIN_SCALE * abs(offsetY),
                bitmapWidth * (1 + abs(offsetY) * MIN_SCALE),
                -abs(offsetY) * MIN_SCALE * bitmapHeight,
                bitmapWidth.toFloat(),
                bitmapHeight.toFloat(),
                0f,
                bitmapHeight.toFloat())
            val matrix = Matrix()
            matrix.setPolyToPoly(oldPoint, 0, pointY, 0, 4)
            canvas.concat(matrix)
        } else {
            val pointY1 = floatArrayOf(0f, 0f,
                bitmapWidth.toFloat(),
                0f,
                bitmapWidth * (1 + abs(offsetY) * MIN_SCALE),
                bitmapHeight * (1 + abs(offsetY) * MIN_SCALE),
                -bitmapWidth * MIN_SCALE * abs(offsetY),
                bitmapHeight * (1 + abs(offsetY) * MIN_SCALE))
            val matrix = Matrix()
            matrix.setPolyToPoly(oldPoint, 0, pointY1, 0, 4)
            canvas.concat(matrix)
        }
    }

    /**
     * Expects bitmap coordinates, e.g. from toX/toY; points on the edges count as inside.
     */
    fun inDrawable(x: Float, y: Float): Boolean = !(x < 0 || y < 0 || x > bitmapWidth || y > bitmapHeight)

    /** 根据宽高铺满 */
    private fun fitToFrame() {
        // First moves the transformed centre back onto the frame centre, so the scaling below is
        // about the true middle.
        imageMatrix.postTranslate(imageRect.centerX() - srcCenter[0],
            imageRect.centerY() - srcCenter[1])
        mapPoints()

        val bounds = RectF(imageRect)
        rotateMatrix.reset()
        // mapRect turns the frame, rotated by the angle MatrixUtil reads from imageMatrix, into
        // its axis-aligned bounding box.
        rotateMatrix.setRotate(MatrixUtil.getMatrixAngle(imageMatrix))
        rotateMatrix.mapRect(bounds)
        val sides = RectUtil.getRectSidesFromCorners(srcCorners)
        //这里直接算出铺满因子
        val outerScale = RangeUtil.fillScale(bounds.width() / sides[0], bounds.height() / sides[1])
        imageMatrix.postScale(outerScale,
            outerScale,
            imageRect.centerX(),
            imageRect.centerY())
        mapPoints()
    }

    /** 旋转90度 */
    fun nintyDegreeRotation() {
        rotated90 = true
        // 450 and 90 are the same quarter turn.
        val rotate = if (flipHorizontal || flipVertical) {
            90f + 360f
        } else {
            90f
        }
        val matrix = Matrix()
        matrix.postConcat(imageMatrix)
        matrix.postRotate(rotate, bitmapWidth / 2f, bitmapHeight / 2f)
        // Bakes the current matrix and the turn into a new bitmap with filtering. The matrix is
        // then reset so the turn is not applied twice, and setBitmap picks up the swapped size.
        bitmap = createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        imageMatrix.reset()
        setBitmap(bitmap)
    }

    override fun onDraw(canvas: Canvas?) {
        if (canvas != null) {
            try {
                drawImage(canvas)
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        computeFitScale()
        if (!sizeInitialized) {
            sizeInitialized = true
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) {
            return false
        }
        // Read elsewhere to tell one-finger editing from multi-finger zooming.
        isEditMode = event.pointerCount < 2
        return defaultDetector.onTouchEvent(event)
    }

    fun refresh() {
        // invalidate must run on the UI thread; postInvalidate queues the redraw from other
        // threads.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate()
        } else {
            postInvalidate()
        }
    }

    /** 重置照片矩阵 */
    fun resetBitmapMatrix() {
        imageMatrix.reset()
        // Remapping puts srcCorners and srcCenter back on the plain bitmap rectangle.
        mapPoints()
    }

    /** 重置旋转 */
    fun resetUseFun() {
        rotated90 = false
        flipVertical = false
        flipHorizontal = false
    }

    /**
     * Rotates (x,y) about (px,py) into coords and returns it so one PointF can be reused. Example:
     * (1,0) turned 90 degrees about the origin gives about (0,1). Multiples of 360 skip the
     * trigonometry.
     */
    fun rotatePoint(coords: PointF, angle: Float, x: Float, y: Float, px: Float, py: Float): PointF {
        if (angle % 360 == 0f) {
            coords.x = x
            coords.y = y
            return coords
        }
        val angleRad: Double = (Math.PI * angle / 180).toFloat().toDouble()
        val cosTheta = cos(angleRad)
        val sinTheta = sin(angleRad)
        val resX = (x - px) * cosTheta - (y - py) * sinTheta + px
        val resY = (x - px) * sinTheta + (y - py) * cosTheta + py
        coords.x = resX.toFloat()
        coords.y = resY.toFloat()
        return coords
    }

    /** 保存图片 */
    fun save(): Bitmap {
        // Output is bitmap-sized with no view scale, translation or rotateAngle, so warped parts
        // outside the bitmap bounds are cut off.
        val resultBitmap = createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(resultBitmap)
        canvas.drawColor(Color.TRANSPARENT)
        drawContent(canvas)
        return resultBitmap
    }

    /** 设置bitmap */
    fun setBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
        // Keeps the existing detector when a bitmap is replaced, e.g. after nintyDegreeRotation.
        if (!::defaultDetector.isInitialized) {
            defaultDetector = TouchDetector(context, OnTouchGestureListener(this))
        }
        bitmapWidth = bitmap.width
        bitmapHeight = bitmap.height
        // Fit values must be fresh before fitCenter animates scale back to 1.
        computeFitScale()
        fitCenter()
        updatePoints()
        refresh()
    }

    fun setPerspectiveX(value: Float) {
        perspectiveX = value
        refresh()
    }

    fun setPerspectiveY(value: Float) {
        perspectiveY = value
        refresh()
    }

    /** 设置角度 */
    fun setRotate(angle: Float) {
        // Only the change since the last call is applied: setRotate(10) and then setRotate(25)
        // rotate by 15.
        val rotate = angle - lastRotation
        imageMatrix.postRotate(rotate, width / 2f, height / 2f)
        mapPoints()
        fitToFrame()
        refresh()
        lastRotation = angle
    }

    fun setScale(s: Float, px: Float, py: Float) {
        // Example: 12 becomes 10, 0.1 becomes 0.2.
        val scale = when {
            s < MIN_SCALE -> MIN_SCALE
            s > MAX_SCALE -> MAX_SCALE
            else -> s
        }
        // Screen position of image point px under the old scale; the new translation keeps that
        // point under the finger.
        val ttx = toTouchX(px)
        val tty = toTouchY(py)
        this.scale = scale
        // Example: with fitScale 0.5, scale 1, no offset or translation and px 400, ttx is 200. At
        // scale 2 the translation becomes 200-400 = -200, and 400*1-200 still gives 200.
        translateX = toTransX(ttx, px)
        translateY = toTransY(tty, py)
        refresh()
    }

    fun setTranslation(tx: Float, ty: Float) {
        translateX = tx
        translateY = ty
        refresh()
    }

    /**
     * Overridden to report the internal gesture translation instead of View's property; fitCenter
     * reads it this way.
     */
    override fun getTranslationX(): Float = translateX

    override fun getTranslationY(): Float = translateY

    override fun setTranslationX(translationX: Float) {
        translateX = translationX
        refresh()
    }

    override fun setTranslationY(translationY: Float) {
        translateY = translationY
        refresh()
    }

    /**
     * Bitmap coordinate to screen coordinate; toX and toY are its inverse.
     */
    fun toTouchX(x: Float) = x * allScale + allTranX

    fun toTouchY(y: Float) = y * allScale + allTranY

    fun toTransX(ttx: Float, px: Float) = (-px * allScale) + ttx - offsetX

    fun toTransY(tty: Float, py: Float) = (-py * allScale) + tty - offsetY

    fun toX(x: Float) = (x - allTranX) / allScale

    fun toY(y: Float) = (y - allTranY) / allScale

    /** 获取屏幕的坐标 */
    val bound: RectF
        get() {
            // Screen size of the fitted image at the current gesture scale.
            val w: Float = scale * centerWidth
            val h: Float = scale * centerHeight

            // 计算Left和Top
            val left = toTouchX(0f)
            val top = toTouchY(0f)

            boundPoint.x = left
            boundPoint.y = top
            // With angle 0 this returns the point unchanged.
            rotatePoint(boundPoint, 0f, boundPoint.x, boundPoint.y, (width / 2).toFloat(), (height / 2).toFloat())

            // Example: with the 2000x1000 fit above, scale 1 and no translation, this gives
            // (0,250,1000,750). The same RectF instance comes back on every read.
            boundRect.set(boundPoint.x, boundPoint.y, boundPoint.x + w, boundPoint.y + h)
            return boundRect
        }

    /**
     * True once any quarter turn or flip has been applied since resetUseFun, except that a flip
     * applied twice toggles back off.
     */
    fun useFun(): Boolean = rotated90 || flipHorizontal || flipVertical
}
