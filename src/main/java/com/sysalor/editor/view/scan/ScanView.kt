/*
 * Shows a bitmap fitted inside the view with padding and, depending on the current state, overlays
 * a moving scan line, marks, an adjust overlay with a touch magnifier, or a perspective-warped
 * preview bitmap. Image-space content is drawn after translating by the centering offset plus user
 * pan and scaling by fit scale times user zoom. toX/toY and toTouchX/toTouchY convert between
 * those two spaces. fitToView has to run after both the view size and the bitmap size are known;
 * it runs from onSizeChanged and setSourceBitmap. The lifecycle destroy hook recycles the bitmaps
 * and stops the scan coroutine and skew animator.
 */
package com.sysalor.editor.view.scan

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.sysalor.common.util.DimenUtil
import com.brarazo.gles.gesture.TouchDetector
import com.sysalor.editor.view.scan.gesture.OnTouchGestureListener
import com.sysalor.editor.view.scan.util.ScanUtil
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import interpolator.SmoothInterpolator

/**
 * Observes a lifecycle so that ON_DESTROY reaches onDestroy, and acts as its own coroutine scope
 * so startScan can launch the scan loop directly.
 */
class ScanView : View, LifecycleObserver, CoroutineScope {

    /**
     * Only the bitmap constructor sets this. Views built with the other constructors keep null,
     * and in ADJUST or PREVIEW they fall back to View's own touch handling.
     */
    private var gestureDetector: TouchDetector? = null

    private var sourceBitmap: Bitmap? = null // 裁切源图

    private var skewBitmap: Bitmap? = null // 展开图

    private var initialized = false

    /**
     * User pan kept apart from View's real translation. The overridden getters and setters below
     * route it into drawing instead of moving the view, and every set redraws.
     */
    private var transX = 0f
    private var transY = 0f

    override fun getTranslationX(): Float = transX

    override fun setTranslationX(translationX: Float) {
        transX = translationX
        refresh()
    }

    override fun getTranslationY(): Float = transY

    override fun setTranslationY(translationY: Float) {
        transY = translationY
        refresh()
    }

    /**
     * Total shift from image space to view space: the centering offset computed by fitToView plus
     * the user pan.
     */
    private val allTranX: Float
        get() = offsetX + translationX
    private val allTranY: Float
        get() = offsetY + translationY

    /**
     * Size in pixels of the image after fit scaling only, without user zoom.
     */
    var centerWidth = 0f
        private set
    var centerHeight = 0f
        private set
    private var offsetX = 0f
    private var offsetY = 0f

    private var fitAnimator: ValueAnimator? = null

    /**
     * Rows the scan line moves per frame. When a bitmap is supplied it becomes one hundredth of
     * the bitmap height, so a full pass takes about 100 frames at the 16 ms delay.
     */
    private var scanStep = 10f
    private var scanLinePosition = 0f
    private var scanJob: Job? = null

    private var skewAnimator: ValueAnimator? = null

    var touchX = 0f
    var touchY = 0f
    /**
     * Also reads true while the fit animation runs, so the magnifier treats an animated
     * re-centering like a held touch. Setting it redraws.
     */
    var touching: Boolean = false
        get() = field || fitAnimator?.isRunning == true
        set(value) {
            field = value
            refresh()
        }

    var canvasWidth = 0f
    var canvasHeight = 0f
    /**
     * fitScale maps the image into the padded view, and scale is the user zoom on top of it,
     * clamped by setScale to 0.2..10. allScale is their product.
     */
    private var fitScale = 1f
    var scale = 1f
        private set
    private val minScale = 0.2f
    private val maxScale = 10f
    val allScale: Float
        get() {
            return fitScale * scale
        }

    private var savedTranslationX = 0f
    private var savedTranslationY = 0f

    private val borderPaint = Paint()
    val polymorphic = Polymorphic(this)
    private val magnifierBorderPaint = Paint()
    private val crosshairPaint = Paint()
    private var magnifierPath = Path()  //放大镜内容的裁剪区域
    private var magnifierRadius = 0f
    private val magnifierZoom = 1.5f // 放大镜倍率
    private var magnifierOffsetX = 0
    private var magnifierOffsetY = 0f
    var isDrawMagnifier = false

    private val padding = 20f

    private var skewWidth = 0f
    private var skewHeight = 0f

    /**
     * Screen rectangle of the image: its top-left corner is mapped with toTouchX/Y and passed to
     * ScanUtil.rotatePoint with angle 0 about the view center, and its size is the fitted size
     * times user zoom. The same RectF is returned on every call, so callers must copy it to keep a
     * value.
     */
    val bound: RectF
        get() {
            val canvasBottom = centerHeight * scale
            val rectWidth = centerWidth * scale

            boundPoint.x = toTouchX(0f)
            boundPoint.y = toTouchY(0f)
            ScanUtil.rotatePoint(boundPoint, 0f, boundPoint.x, boundPoint.y, width / 2f, height / 2f)
            val left = boundPoint.x
            val top = boundPoint.y
            boundRect.set(left, top, left + rectWidth, top + canvasBottom)
            return boundRect
        }
    private val boundRect = RectF()
    private val boundPoint = PointF()

    private var skewPoints: Array<PointF> = arrayOf()
    private val skewMatrix = Matrix()

    /**
     * Cancelling this job in onDestroy cancels every coroutine launched from this scope, the scan
     * loop included.
     */
    private val job = Job()
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    /**
     * SCAN and MARK draw the source bitmap and ignore touches. ADJUST adds the adjust overlay and
     * the magnifier. PREVIEW draws only the warped skew bitmap.
     */
    private var state: State = State.SCAN
    var curtState: State
        get() = state
        set(value) {
            state = value
            refresh()
        }

    constructor(context: Context) : this(context, null)

    /**
     * Paints and the touch detector are set up only here. setSourceBitmap later replaces the
     * bitmap without touching them.
     */
    constructor(context: Context, bitmap: Bitmap) : this(context, null) {
        canvasWidth = bitmap.width.toFloat()
        canvasHeight = bitmap.height.toFloat()
        scanStep = canvasHeight / 100
        this.sourceBitmap = bitmap
        initPaints()
        initDetector()
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int = 0) : super(
        context,
        attrs,
        defStyle
    )

    /**
     * After release both bitmaps are null, so later draws skip them. The scope job, the scan job
     * and the skew animator are then stopped.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        release()
        job.cancel()
        scanJob?.cancel()
        skewAnimator?.removeAllUpdateListeners()
        skewAnimator?.cancel()
    }

    fun animRunning(): Boolean {
        // SCAN counts as running because the scan line animates for as long as that state lasts.
        return skewAnimator?.isRunning ?: false || state == State.SCAN
    }

    /**
     * 计算拉伸效果对应的视图尺寸
     */
    fun calculateRelativeSize(relWidth: Float, relHeight: Float): Pair<Float, Float> {
        // Centers a relWidth×relHeight box in the view and converts its corners to image space, so
        // the result is the box size divided by allScale. For example, 400×300 at allScale 0.5
        // gives 800×600.
        val leftTopX = (width - relWidth) / 2
        val leftTopY = (height - relHeight) / 2
        val viewLeftTopX = toX(leftTopX)
        val viewLeftTopY = toY(leftTopY)
        val viewRightBottomX = toX(leftTopX + relWidth)
        val viewRightBottomY = toY(leftTopY + relHeight)
        return (viewRightBottomX - viewLeftTopX) to (viewRightBottomY - viewLeftTopY)
    }

    /**
     * Draws in image coordinates, so the caller must already have applied the pan and scale
     * transform.
     */
    private fun drawContent(canvas: Canvas) {
        drawSourceBitmap(canvas)
        when (state) {
            State.SCAN -> drawScan(canvas)
            State.MARK -> drawMark(canvas)
            State.PREVIEW -> drawPreview(canvas)
            else -> Unit
        }
    }

    //放大镜内容
    private fun drawMagnifier(canvas: Canvas) {
        if (state == State.ADJUST && touching && isDrawMagnifier) {
            canvas.save()
            val strokeWidth = DimenUtil.dp2px(context, 1) / allScale
            when {
                // A touch in the top-left corner zone (within one lens diameter) moves the lens to
                // the right edge, and a touch in the top-right zone moves it back to x = 0.
                // Elsewhere it stays where it last was.
                touchY <= magnifierRadius * 2 && touchX <= magnifierRadius * 2 -> {
                    magnifierOffsetX = (width - magnifierRadius * 2).toInt()
                }
                touchX >= width - magnifierRadius * 2 && touchY <= magnifierRadius * 2 -> {
                    magnifierOffsetX = 0
                }
            }
            // The lens origin is its top-left corner. Drawing is clipped to the circle built in
            // fitToView.
            canvas.translate(magnifierOffsetX.toFloat(), magnifierOffsetY)
            canvas.clipPath(magnifierPath)
            canvas.drawColor(Color.TRANSPARENT)
            canvas.save()
            // Zooms by 1.5 and then shifts so the touch point lands at the lens center. With
            // radius 100 and touchX 300: (300 − 300 + 66.7) × 1.5 = 100.
            canvas.scale(magnifierZoom, magnifierZoom)
            canvas.translate(
                -touchX + magnifierRadius / magnifierZoom,
                -touchY + magnifierRadius / magnifierZoom
            )
            // Repeats onDraw's image transform inside the lens transform, so the content is
            // redrawn magnified.
            val saveCount = canvas.save()
            canvas.translate(allTranX, allTranY)
            canvas.scale(allScale, allScale)
            drawContent(canvas)
            canvas.restoreToCount(saveCount)

            canvas.translate(allTranX, allTranY)
            canvas.scale(allScale, allScale)
            // Strokes are divided by allScale to cancel the image scale. Each crosshair arm is 15
            // stroke widths long.
            crosshairPaint.strokeWidth = strokeWidth
            crosshairPaint.color = 0xFF979797.toInt()
            val xScale = 15 * strokeWidth
            canvas.drawLine(
                toX(touchX) - xScale,
                toY(touchY),
                toX(touchX) + xScale,
                toY(touchY),
                crosshairPaint
            )
            canvas.drawLine(
                toX(touchX),
                toY(touchY) - xScale,
                toX(touchX),
                toY(touchY) + xScale,
                crosshairPaint
            )
            // Pops only the zoom, keeping the circular clip. The 10dp border is centered on the
            // clip edge, so only its inner half shows.
            canvas.restore()
            canvas.drawCircle(magnifierRadius, magnifierRadius, magnifierRadius, magnifierBorderPaint)
            canvas.restore()
        }
    }

    private fun drawSourceBitmap(canvas: Canvas) {
        // In PREVIEW the source is hidden so that only the warped skew bitmap is visible.
        if (state == State.PREVIEW) return
        sourceBitmap?.let {
            canvas.drawBitmap(it, 0f, 0f, null)
        }
    }

    private fun drawMark(canvas: Canvas) {
        polymorphic.drawMark(canvas)
    }

    private fun drawPreview(canvas: Canvas) {
        skewBitmap?.let {
            canvas.drawBitmap(it, skewMatrix, null)
        }
    }

    /**
     * 绘制边框及扫描线
     */
    private fun drawScan(canvas: Canvas) {
        // 画边框
        borderPaint.strokeWidth = DimenUtil.dp2px(context, 2f) / allScale
        // Widths are divided by allScale to stay 2dp and 4dp on screen. The zero shadow radius
        // clears the glow left on this shared paint by the previous scan-line draw.
        borderPaint.setShadowLayer(0f, 0f, 0f, 0xFFFFFFFF.toInt())
        canvas.drawRect(0f, 0f, canvasWidth, canvasHeight, borderPaint)

        // 画扫描线
        borderPaint.strokeWidth = DimenUtil.dp2px(context, 4f) / allScale
        val radios = DimenUtil.dp2px(context, 20f) / allScale
        // Gives the scan line a white glow of about 20dp on screen.
        borderPaint.setShadowLayer(radios, 0f, 0f, 0xFFFFFFFF.toInt())
        canvas.drawLine(0f, scanLinePosition, canvasWidth, scanLinePosition, borderPaint)
    }

    override fun onDraw(canvas: Canvas?) {
        canvas?.run {
            try {
                // Image content is drawn inside the saved transform. The adjust overlay and
                // magnifier follow in plain view coordinates. Any throwable is printed, which
                // skips the rest of that frame instead of propagating.
                val saveCount = save()
                translate(allTranX, allTranY)
                scale(allScale, allScale)

                drawContent(this)

                restoreToCount(saveCount)

                // 绘制调节区
                if (curtState == State.ADJUST)
                    drawAdjust(this)

                // 绘制放大镜
                drawMagnifier(this)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    fun drawAdjust(canvas: Canvas, inScreen: Boolean = false) {
        polymorphic.drawAdjustInScreen(canvas, inScreen)
    }

    fun inLimitArea(start: PointF, end: PointF): Boolean {
        return polymorphic.inLimitArea(start, end)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // The fit depends on the view's width and height, so it is recomputed on every size
        // change.
        fitToView()
        if (!initialized) {
            initialized = true
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Returning false in SCAN and MARK leaves touches to views behind. In the other states
        // they go to the detector.
        return when (state) {
            State.SCAN, State.MARK -> false
            else -> gestureDetector?.onTouchEvent(event) ?: super.onTouchEvent(event)
        }
    }

    private fun initPaints() {

        borderPaint.apply {
            color = 0xFFFFFFFF.toInt()
            style = Paint.Style.STROKE
        }

        magnifierBorderPaint.apply {
            color = 0xAAFFFFFF.toInt()
            style = Paint.Style.STROKE
            isAntiAlias = true
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
            strokeWidth = DimenUtil.dp2px(context, 10).toFloat()
        }

        crosshairPaint.apply {
            style = Paint.Style.STROKE
            isAntiAlias = true
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
        }
    }

    /**
     * do in ui thread or background thread
     */
    fun refresh() {
        // postInvalidate lets background callers redraw, for example the scan loop on the Default
        // dispatcher.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate()
        } else {
            postInvalidate()
        }
    }

    fun release() {
        // 释放资源
        sourceBitmap?.recycle()
        sourceBitmap = null
        skewBitmap?.recycle()
        skewBitmap = null
    }

    /**
     * 初始化触控事件
     */
    private fun initDetector() {
        val gestureListener =
            OnTouchGestureListener(this)
        gestureDetector =
            TouchDetector(context, gestureListener)
    }

    /**
     * 自适应大小
     */
    fun fitToView() {
        // Example with padding 60px per side (dpPadding 120), view 1080×1920, bitmap 2000×3000:
        // scaleX ≈ 2.083 beats scaleY ≈ 1.667, so fitScale = 0.48, the fitted size is 960×1440,
        // and the offsets are 60 and 240.
        val dpPadding = DimenUtil.dp2px(context, padding) * 2
        val scaleX = canvasWidth / (width - dpPadding)
        val scaleY = canvasHeight / (height - dpPadding)

        if (scaleX > scaleY) { // 边界刚好切边，则宽度切边处理
            fitScale = 1f / scaleX
            centerWidth = width.toFloat() - dpPadding
            centerHeight = canvasHeight * fitScale
        } else {
            fitScale = 1f / scaleY
            centerWidth = canvasWidth * fitScale
            centerHeight = height.toFloat() - dpPadding
        }

        offsetX = (width - centerWidth) / 2
        offsetY = (height - centerHeight) / 2

        // The lens radius is one sixth of the shorter side: a 1080 width gives 180. The lens is
        // reset to the left edge.
        magnifierRadius = width.coerceAtMost(height) / 4f * 2 / 3f
        magnifierPath.reset()
        magnifierPath.addCircle(
            magnifierRadius,
            magnifierRadius,
            magnifierRadius,
            Path.Direction.CCW
        )
        magnifierOffsetX = 0
    }

    @JvmName("toX")
    fun toX(touchX: Float): Float {
        // Inverse of onDraw's transform: view pixel to image coordinate. toTouchX/Y below apply
        // the forward mapping.
        return (touchX - allTranX) / allScale
    }

    @JvmName("toY")
    fun toY(touchY: Float): Float {
        return (touchY - allTranY) / allScale
    }

    @JvmName("toTouchX")
    fun toTouchX(x: Float): Float {
        return x * allScale + allTranX
    }

    @JvmName("toTouchY")
    fun toTouchY(y: Float): Float {
        return y * allScale + allTranY
    }

    fun setTranslation(x: Float, y: Float) {
        transX = x
        transY = y
        refresh()
    }

    private fun toTranslationX(toX: Float, focusX: Float): Float {
        // Solves toTouchX(focus) = focus·allScale + offsetX + trans = toX for trans, so the image
        // point focus lands at view position toX.
        return toX + (-focusX * allScale) - offsetX
    }

    private fun toTranslationY(toY: Float, focusY: Float): Float {
        return toY + (-focusY * allScale) - offsetY
    }

    /**
     * The focus is in image coordinates. The method records where that point sits on screen,
     * changes the zoom, then re-solves the pan so the point stays put. A request of 12 is clamped
     * to 10.
     */
    fun setScale(scale: Float, focusX: Float, focusY: Float) {
        var newScale = scale
        if (newScale < minScale) {
            newScale = minScale
        } else if (newScale > maxScale) {
            newScale = maxScale
        }
        val oldFocusX = toTouchX(focusX)
        val oldFocusY = toTouchY(focusY)
        this.scale = newScale
        transX = toTranslationX(oldFocusX, focusX)
        transY = toTranslationY(oldFocusY, focusY)
        refresh()
    }

    fun selectVertex(event: MotionEvent) {
        if (state == State.ADJUST) {
            val x = toX(event.x)
            val y = toY(event.y)
            // The event is converted to image space before hit-testing. Outside ADJUST the active
            // vertex is cleared to -1.
            val position = polymorphic.inVertex(x, y)
            polymorphic.position = position
        } else {
            polymorphic.position = -1
        }
    }

    fun translate(start: PointF, end: PointF) {
        polymorphic.translate(start, end)
    }

    fun startScan() {
        // Runs on the Default dispatcher every ~16 ms and wraps at canvasHeight through the
        // modulo. It never ends on its own and has to be stopped by stopScan or destroy.
        scanJob = launch(Dispatchers.Default) {
            delay(16)
            while (true) {
                scanLinePosition = (scanLinePosition + scanStep) % canvasHeight
                refresh()
                delay(16)
            }
        }
    }

    fun stopScan() {
        scanJob?.cancel()
    }

    fun startSkewAnim(toSource: Boolean = false) {
        // A single 500 ms animator is created lazily. Cancelling before re-ranging restarts a
        // running animation from its new start value. toSource runs the rate from 1 to 0.
        if (skewAnimator == null) {
            skewAnimator = ValueAnimator().apply {
                duration = 500
            }
            skewAnimator?.interpolator = SmoothInterpolator()
            skewAnimator?.addUpdateListener {
                applySkewAnimation(this, it)
            }
        }

        skewAnimator?.cancel()
        if (toSource) {
            skewAnimator?.setFloatValues(1f, 0f)
        } else {
            skewAnimator?.setFloatValues(0f, 1f)
        }
        skewAnimator?.start()
    }

    private fun applySkewAnimation(view: ScanView, animation: ValueAnimator) {
        // Needs skewPoints to hold four points, which setSkewMatrix stores.
        val value = animation.animatedValue as Float
        view.updateSkewMatrix(view.skewWidth, view.skewHeight, view.skewPoints, value)
        view.refresh()
    }

    enum class State {
        SCAN, MARK, ADJUST, PREVIEW;
    }

    /**
     * 设置展开图大小及变型配置
     */
    fun setSkewMatrix(
        relWidth: Float,
        relHeight: Float,
        points: Array<PointF>
    ) {
        // Maps a relWidth×relHeight rectangle centered in the view, in image space, onto the four
        // points. Point 0 is top-left, 1 top-right, 2 bottom-left and 3 bottom-right. The result
        // matches updateSkewMatrix at rate 0.
        skewWidth = relWidth
        skewHeight = relHeight
        skewPoints = points

        val leftTopX = (width - relWidth) / 2
        val leftTopY = (height - relHeight) / 2
        val rightBottomX = leftTopX + relWidth
        val rightBottomY = leftTopY + relHeight

        val viewLeftTopX = toX(leftTopX)
        val viewLeftTopY = toY(leftTopY)
        val viewRightTopX = toX(rightBottomX)
        val viewRightTopY = toY(leftTopY)
        val viewRightBottomX = toX(rightBottomX)
        val viewRightBottomY = toY(rightBottomY)
        val viewLeftBottomX = toX(leftTopX)
        val viewLeftBottomY = toY(rightBottomY)
        val viewSrc = floatArrayOf(
            viewLeftTopX, viewLeftTopY,
            viewRightTopX, viewRightTopY,
            viewRightBottomX, viewRightBottomY,
            viewLeftBottomX, viewLeftBottomY
        )
        val viewDst = floatArrayOf(
            points[0].x, points[0].y,
            points[1].x, points[1].y,
            points[3].x, points[3].y,
            points[2].x, points[2].y
        )
        // With four point pairs, setPolyToPoly builds a full perspective transform.
        val matrix = Matrix()
        matrix.setPolyToPoly(viewSrc, 0, viewDst, 0, 4)
        skewMatrix.reset()
        // Translates the bitmap origin to the rectangle's top-left first. A skew bitmap sized to
        // match calculateRelativeSize therefore fills the rectangle before it is warped.
        skewMatrix.postTranslate(viewLeftTopX, viewLeftTopY)
        skewMatrix.postConcat(matrix)
    }

    /**
     * 按 rate 在四个顶点与展开矩形之间插值，生成变形矩阵
     */
    private fun updateSkewMatrix(
        relWidth: Float,
        relHeight: Float,
        points: Array<PointF>,
        rate: Float
    ) {
        skewWidth = relWidth
        skewHeight = relHeight
        skewPoints = points

        val leftTopX = (width - relWidth) / 2
        val leftTopY = (height - relHeight) / 2
        val rightBottomX = leftTopX + relWidth
        val rightBottomY = leftTopY + relHeight

        val viewLeftTopX = toX(leftTopX)
        val viewLeftTopY = toY(leftTopY)
        val viewRightTopX = toX(rightBottomX)
        val viewRightTopY = toY(leftTopY)
        val viewRightBottomX = toX(rightBottomX)
        val viewRightBottomY = toY(rightBottomY)
        val viewLeftBottomX = toX(leftTopX)
        val viewLeftBottomY = toY(rightBottomY)
        val viewSrc = floatArrayOf(
            viewLeftTopX, viewLeftTopY,
            viewRightTopX, viewRightTopY,
            viewRightBottomX, viewRightBottomY,
            viewLeftBottomX, viewLeftBottomY
        )
        // Blends each rectangle corner toward its point. At rate 1 destination equals source, so
        // the bitmap sits undistorted in the rectangle; at rate 0 it is fully warped onto the
        // points.
        val viewDst = floatArrayOf(
            viewLeftTopX * rate + points[0].x * (1f - rate),
            viewLeftTopY * rate + points[0].y * (1f - rate),
            viewRightTopX * rate + points[1].x * (1f - rate),
            viewRightTopY * rate + points[1].y * (1f - rate),
            viewRightBottomX * rate + points[3].x * (1f - rate),
            viewRightBottomY * rate + points[3].y * (1f - rate),
            viewLeftBottomX * rate + points[2].x * (1f - rate),
            viewLeftBottomY * rate + points[2].y * (1f - rate)
        )
        val matrix = Matrix()
        matrix.setPolyToPoly(viewSrc, 0, viewDst, 0, 4)
        skewMatrix.reset()
        skewMatrix.postTranslate(viewLeftTopX, viewLeftTopY)
        skewMatrix.postConcat(matrix)
    }

    fun setSourceBitmap(bitmap: Bitmap) {
        this.sourceBitmap = bitmap
        // The old bitmap is replaced, not recycled. The previous warp is cleared, and the scan
        // step and fit are recomputed for the new size.
        this.skewMatrix.reset()
        this.canvasWidth = bitmap.width.toFloat()
        this.canvasHeight = bitmap.height.toFloat()
        scanStep = canvasHeight / 100
        fitToView()
        refresh()
    }

    fun setSkewBitmap(bitmap: Bitmap) {
        this.skewBitmap = bitmap
        refresh()
    }

    fun setPolymorphic(points: Array<PointF>) {
        // Only the first four points are used, and fewer than four will fail.
        polymorphic.set(
            points[0],
            points[1],
            points[2],
            points[3],
        )
    }

    fun fitCenter() {
        // Eases the user zoom back to 1 over 50 ms while shrinking the pan saved at the start
        // toward 0, returning to the fitted layout.
        if (fitAnimator == null) {
            fitAnimator = ValueAnimator().apply {
                duration = 50
            }
            fitAnimator?.interpolator = SmoothInterpolator()
            fitAnimator?.addUpdateListener {
                applyFitAnimation(
                    this,
                    it
                )
            }
        }
        fitAnimator?.cancel()

        savedTranslationX = translationX
        savedTranslationY = translationY
        fitAnimator?.setFloatValues(scale, 1f)
        fitAnimator?.start()
    }

    private fun applyFitAnimation(view: ScanView, animation: ValueAnimator) {
        val scale = animation.animatedValue as Float
        val progress = animation.animatedFraction
        // Zooms about the image point under the view center. The pan set by setScale is then
        // overwritten with the linearly decaying saved pan, which reaches zero at the end.
        view.setScale(scale, view.toX(view.width / 2f), view.toY(view.height / 2f))
        view.setTranslation(
            view.savedTranslationX * (1 - progress),
            view.savedTranslationY * (1 - progress)
        )
    }
}
