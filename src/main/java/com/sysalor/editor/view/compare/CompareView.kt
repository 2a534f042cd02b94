/*
 * Shows a before/after comparison: the source image appears left of a vertical divider and the
 * compare image right of it, both inside the fitted image area and clipped to a rounded backdrop.
 * Each bitmap or size change runs fitMatrix, which builds the fit matrix and also resets the
 * shared clipRect, minBound and maxBound, putting the divider back mid-image. Dragging and show
 * change only clipRect.right and then call refresh. onDraw rebuilds the layered picture from
 * clipRect every frame, with a divider line, a label and a flag following it.
 */
package com.sysalor.editor.view.compare

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import com.sysalor.common.util.DimenUtil
import com.sysalor.editor.R

import androidx.interpolator.view.animation.FastOutSlowInInterpolator

class CompareView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : View(context, attrs, defStyleAttr) {
    private val sourceMatrix = Matrix()
    private val compareMatrix = Matrix()
    /**
     * The source is shown only inside this area; right is the divider x, and every drawn marker
     * follows it.
     */
    private val clipRect = RectF()
    private val flagRect = RectF()

    /**
     * Backdrop, layers and divider all share this paint, and each step sets the xfermode, style
     * and colour it needs, so the draw order matters.
     */
    private val bitmapPaint = Paint()
    private val labelPaint = Paint()

    private var sourceBitmap: Bitmap? = null
    private var compareBitmap: Bitmap? = null
    private var flagBitmap: Bitmap? = null

    /**
     * Corner radius in pixels of the backdrop that clips everything; 15 unless set in XML.
     */
    private var radius = 0

    // 取值见 ScaleType
    private var scaleType = 0

    /**
     * Divider limits: the fitted image's left and right edges from the last fitMatrix call.
     */
    private var minBound = 0f
    private var maxBound = 0f
    /**
     * Holds the previous x, so a move shifts the divider by the finger's delta instead of jumping
     * to the finger.
     */
    private var lastTouchX = 0f
    private var animator: ValueAnimator? = null

    init {
        try {
            // Missing attributes fall back to bundled samples; a failure only logs, leaving fields
            // null or 0.
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.e_CompareView)

            val sourceId = typedArray.getResourceId(R.styleable.e_CompareView_e_source, R.drawable.e_sample_source)
            sourceBitmap = BitmapFactory.decodeResource(resources, sourceId)

            val compareId = typedArray.getResourceId(R.styleable.e_CompareView_e_compare, R.drawable.e_sample_compare)
            compareBitmap = BitmapFactory.decodeResource(resources, compareId)

            val flagId = typedArray.getResourceId(R.styleable.e_CompareView_e_flag, R.drawable.e_compare_flag)
            flagBitmap = BitmapFactory.decodeResource(resources, flagId)

            radius = typedArray.getInteger(R.styleable.e_CompareView_e_radius, 15)

            scaleType = typedArray.getInt(R.styleable.e_CompareView_e_scaleType, 0)

            typedArray.recycle()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Fitting needs the view size, so matrices made before layout (width 0) are rebuilt here,
     * which also recentres the divider.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        updateMatrices()
        setupPaints()
    }

    private fun updateMatrices() {
        val source = sourceBitmap
        val compare = compareBitmap
        if (source == null) return

        sourceMatrix.reset()
        sourceMatrix.set(fitMatrix(sourceBitmap!!))

        compareMatrix.reset()
        // The compare image is fitted second, so its bounds decide clipRect and the divider limits
        // when both bitmaps exist.
        if (compare != null) compareMatrix.set(fitMatrix(compare))

        refresh()
    }

    private fun setupPaints() {
        labelPaint.style = Paint.Style.FILL
        labelPaint.textSize = DimenUtil.sp2px(context, 12).toFloat()
        labelPaint.strokeWidth = DimenUtil.dp2px(context, 2).toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        if (canvas == null) {
            return
        }

        try {
            drawContent(canvas)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun drawContent(canvas: Canvas) {
        // One offscreen layer keeps the SRC_IN and XOR blends below working only on this view's
        // own pixels.
        val saveCount = canvas.saveLayer(null, null)

        drawBackdrop(canvas)
        if (compareBitmap == null) {
            drawSourceOnly(canvas)
        } else {
            drawBitmaps(canvas)
            drawDivider(canvas)
            drawLabel(canvas)
            drawFlag(canvas)
        }

        canvas.restoreToCount(saveCount)
    }

    private fun drawBackdrop(canvas: Canvas) {
        // Clears the xfermode and STROKE left by the last frame; the black fill acts only as an
        // alpha mask.
        bitmapPaint.xfermode = null

        bitmapPaint.style = Paint.Style.FILL
        canvas.drawRoundRect(0f, 0f, width.toFloat(), height.toFloat(), radius.toFloat(), radius.toFloat(), bitmapPaint)
    }

    private fun drawBitmaps(canvas: Canvas) {
        // The outer layer is composited SRC_IN on restore, so the images show only where the
        // rounded backdrop is.
        bitmapPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        val saveCount = canvas.saveLayer(null, bitmapPaint)

        sourceBitmap?.run {
            val sourceSave = canvas.saveLayer(null, null)

            bitmapPaint.xfermode = null
            // A filled clipRect followed by SRC_IN keeps the source only left of the divider.
            canvas.drawRect(clipRect, bitmapPaint)

            bitmapPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            canvas.drawBitmap(this, sourceMatrix, bitmapPaint)

            canvas.restoreToCount(sourceSave)
        }

        compareBitmap?.run {
            val compareSave = canvas.saveLayer(null, null)

            bitmapPaint.xfermode = null
            canvas.drawRect(clipRect, bitmapPaint)

            // XOR clears the compare image where it overlaps clipRect, so it shows right of the
            // divider and the source shows through on the left.
            bitmapPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.XOR)
            canvas.drawBitmap(this, compareMatrix, bitmapPaint)

            canvas.restoreToCount(compareSave)
        }

        canvas.restoreToCount(saveCount)
    }

    private fun drawDivider(canvas: Canvas) {
        bitmapPaint.color = Color.WHITE
        bitmapPaint.xfermode = null
        bitmapPaint.style = Paint.Style.STROKE
        bitmapPaint.strokeWidth = DimenUtil.dp2px(context, 2).toFloat()
        canvas.drawLine(clipRect.right, clipRect.top, clipRect.right, clipRect.bottom, bitmapPaint)
        // The colour goes back to black because the next frame's backdrop reuses this paint as a
        // mask.
        bitmapPaint.color = Color.BLACK
    }

    private fun drawLabel(canvas: Canvas) {
        val text = context.getString(R.string.p226)
        val fontMetrics = labelPaint.fontMetricsInt
        val startY = fontMetrics.descent.toFloat()
        val endY = fontMetrics.ascent.toFloat()
        val textLen = labelPaint.measureText(text)
        val margin = DimenUtil.dp2px(context, 20).toFloat()
        val padding = DimenUtil.dp2px(context, 5).toFloat()
        val radius = DimenUtil.dp2px(context, 20).toFloat()
        val startX = clipRect.right + margin
        // Ascent is negative, so the text top lands margin below the image top; the pill spans
        // ascent to descent plus padding, margin right of the divider.
        val startY1 = clipRect.top - endY + margin

        labelPaint.color = Color.parseColor("#33000000")
        canvas.drawRoundRect(
            startX - 2 * padding,
            startY1 + endY - padding,
            startX + textLen + 2 * padding,
            startY1 + startY + padding,
            radius,
            radius,
            labelPaint
        )
        labelPaint.color = Color.WHITE
        // The shadow is for the text only and is cleared so the next pill has none.
        labelPaint.setShadowLayer(5f, 5f, 5f, Color.BLACK)
        canvas.drawText(text, startX, startY1, labelPaint)
        labelPaint.clearShadowLayer()
    }

    private fun drawFlag(canvas: Canvas) {
        flagBitmap?.run {
            val flagWidth = DimenUtil.dp2px(context, 53).toFloat()
            val flagHeight = DimenUtil.dp2px(context, 22).toFloat()
            val flagPadding = DimenUtil.dp2px(context, 18).toFloat()

            // Centres the flag on the divider, flagPadding above the image bottom.
            flagRect.set(
                clipRect.right - flagWidth / 2,
                clipRect.bottom - flagPadding - flagHeight,
                clipRect.right + flagWidth / 2,
                clipRect.bottom - flagPadding
            )
            canvas.drawBitmap(this, null, flagRect, null)
        }
    }

    /**
     * 仅绘制原图
     * 即没有 compareBitmap
     */
    private fun drawSourceOnly(canvas: Canvas) {
        sourceBitmap?.run {
            bitmapPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            canvas.drawBitmap(this, sourceMatrix, bitmapPaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) return super.onTouchEvent(event)

        when (event.action) {
            MotionEvent.ACTION_DOWN -> lastTouchX = event.x
            MotionEvent.ACTION_MOVE -> {
                val nextX = event.x
                val dt = nextX - lastTouchX
                moveDivider(dt)
                lastTouchX = nextX
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                lastTouchX = 0f
            }
        }

        // Every event is consumed, DOWN included, so MOVE events keep arriving during a drag.
        return true
    }

    /**
     * 移动分隔线
     */
    private fun moveDivider(dt: Float) {
        val left = clipRect.left
        val top = clipRect.top
        val right = clipRect.right + dt
        val bottom = clipRect.bottom

        // Only the right edge moves, clamped; with bounds 100 and 900, a right edge at 880 moved
        // by 50 stops at 900.
        clipRect.set(left, top, clamp(right, minBound, maxBound), bottom)
        refresh()
    }

    /**
     * 限制取值区间
     */
    private fun clamp(value: Float, minValue: Float, maxValue: Float) =
        when {
            value < minValue -> {
                minValue
            }
            value > maxValue -> {
                maxValue
            }
            else -> {
                value
            }
        }

    private fun fitMatrix(bitmap: Bitmap): Matrix {
        val matrix = Matrix()
        // Starts as the bitmap's own bounds so mapRect can turn it into its on-screen rectangle.
        clipRect.set(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())

        // Before layout the identity is returned and the divider limits keep their old values.
        if (width == 0 || height == 0) {
            return matrix
        }

        val dx = (width - bitmap.width) / 2f
        val dy = (height - bitmap.height) / 2f

        matrix.postTranslate(dx, dy)

        // Fits to width first: a 1000x800 view and a 500x500 bitmap give scale 2, height 1000;
        // centring first and scaling about the view centre keeps the image centred.
        var scale = width * 1f / bitmap.width
        val bitmapHeight = bitmap.height * scale

        when (scaleType) {
            // MATRIX fits inside the view: 1000 > 800, so the scale becomes 1.6, spanning x
            // 100–900 and y 0–800.
            ScaleType.MATRIX -> {
                if (bitmapHeight > height) {
                    scale = height * 1f / bitmap.height
                }
            }

            // CUSTOM covers the view height: the example keeps scale 2, spanning x 0–1000 and y
            // -100–900; other values keep the width fit.
            ScaleType.CUSTOM -> {
                if (bitmapHeight < height) {
                    scale = height * 1f / bitmap.height
                }
            }
        }

        matrix.postScale(scale, scale, width / 2f, height / 2f)
        matrix.mapRect(clipRect)

        minBound = clipRect.left
        maxBound = clipRect.right

        // The divider restarts at the image's middle, 500 for bounds 100–900.
        clipRect.set(minBound, clipRect.top, minBound + clipRect.width() / 2f, clipRect.bottom)

        return matrix
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        animator = null
        super.onDetachedFromWindow()
    }

    fun refresh() {
        // invalidate may be called only on the main thread; other threads use postInvalidate.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate()
        } else {
            postInvalidate()
        }
    }

    fun setBitmap(source: Bitmap, compare: Bitmap) {
        sourceBitmap = source
        compareBitmap = compare
        updateMatrices()
        refresh()
    }

    fun setSourceBitmap(bitmap: Bitmap) {
        sourceBitmap = bitmap
        updateMatrices()
        refresh()
    }

    /**
     * This refresh matters when no source is set, because updateMatrices then returns without one.
     */
    fun setCompareBitmap(bitmap: Bitmap) {
        compareBitmap = bitmap
        updateMatrices()
        refresh()
    }

    /**
     * Frees both bitmaps' pixel memory; they must not be drawn afterwards.
     */
    fun release() {
        sourceBitmap?.recycle()
        compareBitmap?.recycle()
    }

    fun show(toRight: Boolean) {
        if (animator == null) {
            animator = ValueAnimator()
            animator?.duration = 300
            animator?.interpolator = FastOutSlowInInterpolator()
        }

        // A call during a running animation is ignored rather than retargeted.
        if (animator?.isRunning == true) {
            return
        }

        animator?.removeAllUpdateListeners()
        animator?.addUpdateListener {
            updateClipWidth(this, it)
        }
        // Animates the divider over 300 ms from its current x to the right or left image edge.
        animator?.setFloatValues(clipRect.right, if (toRight) maxBound else minBound)
        animator?.start()
    }

    companion object {
        // 更新剪切宽度
        @JvmStatic
        private fun updateClipWidth(view: CompareView, animator: ValueAnimator) {
            // No clamp is needed because the targets are already the bounds.
            val x = animator.animatedValue as Float
            view.clipRect.set(view.clipRect.left, view.clipRect.top, x, view.clipRect.bottom)
            view.refresh()
        }
    }

    /**
     * 图片填充的Scale类型
     * 取值有 0： MATRIX，1：CUSTOM
     */
    private object ScaleType {
        /**
         * MATRIX fits the whole image inside the view; CUSTOM raises the scale to fill the height
         * when the width fit falls short.
         */
        const val MATRIX = 0
        const val CUSTOM = 1
    }
}
