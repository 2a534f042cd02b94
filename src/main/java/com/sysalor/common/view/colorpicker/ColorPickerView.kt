/*
 * Draws a color picker made of a rounded square saturation/darkness area and a horizontal hue bar
 * near the bottom edge, and turns touches on either into an HSV color reported to two optional
 * listeners. onMeasure lays out both regions from the spec sizes and must run before drawing or
 * touch mapping yield useful positions. onDraw then paints the area, its ring, the bar and the
 * thumb from the shared hue, saturation and darkness fields. A touch down picks one region through
 * the two dragging flags, moves update only that region, and a lift shrinks the magnified
 * indicator over 300 ms before the flags are cleared. setColor and updateColor write the same
 * fields from outside, and only setColor also notifies the listeners.
 */
package com.sysalor.common.view.colorpicker

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ComposeShader
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.Shader
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.sysalor.common.util.DimenUtil

/**
 * 颜色选择器
 *
 * 1.色区
 * 2.色条
 */
class ColorPickerView : View {
    /**
     * True while the current gesture began inside the color area; set on ACTION_DOWN, read on
     * moves and by drawPicker to show the magnified indicator, and cleared 300 ms after the lift.
     */
    private var colorAreaDragging = false

    /**
     * Hue-bar counterpart of colorAreaDragging; ACTION_DOWN clears both before setting one, so at
     * most one is true during a gesture.
     */
    private var hueDragging = false

    /**
     * 放大缩小自定义属性
     */
    private var animatedScale = 0

    /**
     * Receives the opaque color built from hue, saturation and 1 - darkness on every touch down,
     * move and lift, and on setColor.
     */
    var onColorChangedListener: ((color: Int) -> Unit)? = null
    /**
     * Same color plus the motion action; cancelled touches and setColor are both reported as
     * ACTION_UP.
     */
    var onActionColorChangedListener: ((action: Int, color: Int) -> Unit)? = null

    /**
     * Raw sizes taken from the measure specs rather than the size resolved by super; every rect
     * below is a fraction of these.
     */
    private var measuredWidth = 0f
    private var measuredHeight = 0f

    // 保存 Shader 以优化 绘制效率
    private var blackGradient: Shader? = null
    /**
     * Rebuilt on every draw because it ends at the current hue.
     */
    private var hueGradient: Shader? = null
    /**
     * Created on the first draw from the bar bounds at that moment and reused afterwards.
     */
    private var hueBarShader: Shader? = null

    // 保存 HSV 值以优化 绘制效率
    private var hue = 0f
    /**
     * Saturation and darkness are fractions in 0..1 of the color area's width and height; darkness
     * is 1 - HSV value, so 0 at the top means full brightness, while hue is in degrees 0..360.
     */
    private var saturation = 0f
    private var darkness = 0f

    // 画色区
    private val colorAreaRect = RectF()
    private val pickerStrokePaint = Paint()
    private val pickerFillPaint = Paint()
    private val colorAreaPaint = Paint()

    // 画色条
    private val hueBarRect = RectF()
    private val hueThumbRect = RectF()
    /**
     * X of the thumb center in view pixels, kept on the bar by xToHue and hueToX.
     */
    private var huePosition = 0f
    private val hueBarPaint = Paint()
    private val hueThumbPaint = Paint()
    private val hueIndicatorPaint = Paint()
    private val hueIndicatorStrokePaint = Paint()

    /**
     * Sizes in raw pixels; the thumb is centered vertically on the bar and reaches (60 - 25) / 2 =
     * 17.5 px above and below it.
     */
    private val hueBarHeight = 25f
    private val thumbWidth = 10f
    private val thumbHeight = 60f

    // 色相取值
    private var hueColors = IntArray(0)

    /**
     * Pixels the magnified indicators rise above their anchor at full scale, multiplied by
     * animatedScale / 100.
     */
    private val indicatorOffset = 120f //选择器偏移位置

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        initPaints()
    }

    // 初始化画笔 ============================
    private fun initPaints() {
        // 颜色区域画笔 ==========================
        colorAreaPaint.isAntiAlias = true
        colorAreaPaint.isDither = true
        colorAreaPaint.isFilterBitmap = true
        // 选择器画笔 ==========================
        pickerStrokePaint.isAntiAlias = true
        pickerStrokePaint.isDither = true
        pickerStrokePaint.isFilterBitmap = true
        pickerStrokePaint.style = Paint.Style.STROKE
        pickerStrokePaint.strokeWidth = 4f
        pickerStrokePaint.alpha = 50
        pickerStrokePaint.color = -0x777778  // 灰色
        pickerFillPaint.isAntiAlias = true
        pickerFillPaint.isDither = true
        pickerFillPaint.isFilterBitmap = true
        pickerFillPaint.style = Paint.Style.FILL
        // 色条画笔 ==========================
        hueBarPaint.isAntiAlias = true
        hueBarPaint.isDither = true
        hueBarPaint.isFilterBitmap = true
        // 色条滑块 ==========================
        hueThumbPaint.isAntiAlias = true
        hueThumbPaint.isDither = true
        hueThumbPaint.isFilterBitmap = true
        hueThumbPaint.style = Paint.Style.FILL
        hueThumbPaint.color = -0x1
        // 色条滑块指示器画笔
        hueIndicatorStrokePaint.isAntiAlias = true
        hueIndicatorStrokePaint.isDither = true
        hueIndicatorStrokePaint.style = Paint.Style.STROKE
        hueIndicatorStrokePaint.strokeWidth = 8f
        hueIndicatorStrokePaint.alpha = 128
        // 色条滑块指示器
        hueIndicatorPaint.isAntiAlias = true
        hueIndicatorPaint.isDither = true
        hueIndicatorPaint.isFilterBitmap = true
        hueIndicatorPaint.style = Paint.Style.FILL
        // 初始化 色相梯度
        hueColors = buildHueColors()
    }

    /**
     * 建立色相
     */
    private fun buildHueColors(): IntArray {
        val hue: Float
        // 361 entries, one per whole degree.
        val colors = IntArray(360 + 1)

        hue = 360f
        var i = hue
        // Runs i from 360 down to 0, so index 0 holds hue 360 and index 360 holds hue 0; with
        // evenly spaced gradient stops the bar runs from 360 at the left to 0 at the right, the
        // direction xToHue and hueToX follow.
        while (i >= hue - 360) {
            colors[(hue - i).toInt()] = Color.HSVToColor(floatArrayOf(i, 1f, 1f))
            i--
        }

        return colors
    }

    /**
     * 色调 转 X位置
     */
    private fun hueToX(degrees: Float): Float {
        // Linear map of 0..360 onto the bar; callers pass 360 - hue to match the reversed bar.
        // Example: bar 70..930 and 360 - 270 = 90 give 90 * 860 / 360 + 70 = 285.
        return degrees * hueBarRect.width() / 360f + hueBarRect.left
    }

    /**
     * X 与 色条范围判断
     */
    private fun isNearHueBar(x: Float, y: Float): Boolean {
        // Allows a 40 px margin around the thin bar so it can be grabbed; checked before the color
        // area on touch down, so overlapping touches go to the hue bar.
        return x >= hueBarRect.left - 40 && x <= hueBarRect.right + 40
                && y >= hueBarRect.top - 40 && y <= hueBarRect.bottom + 40
    }

    /**
     * 绘制色条滑块
     */
    private fun drawHueThumb(canvas: Canvas) {
        hueThumbRect.let {
            // The index-set calls RectF.set(left, top, right, bottom): it keeps the vertical
            // extent from onMeasure and recenters the thumb horizontally on huePosition.
            it[huePosition - thumbWidth / 2, it.top, huePosition + thumbWidth / 2] =
                it.bottom
            canvas.drawRect(it, hueThumbPaint)
        }

        // Drawn only during a hue drag and scaled by animatedScale; at 0 both circles have zero
        // radius.
        if (hueDragging) {
            val hueIndicatorPoint =
                PointF(huePosition, hueThumbRect.top)

            val selectedColor =
                Color.HSVToColor(floatArrayOf(hue, 1f, 1f))
            hueIndicatorPaint.color = selectedColor
            hueIndicatorStrokePaint.color = selectedColor
            // Assigning the color also sets the paint's alpha from it, so the translucency has to
            // be applied afterwards.
            hueIndicatorStrokePaint.alpha = 80
            // The fill shows the pure hue at full saturation and value; the stroke circle, 1 dp
            // larger, rings it.
            canvas.drawCircle(
                hueIndicatorPoint.x,
                hueIndicatorPoint.y - indicatorOffset * (animatedScale / 100f),
                DimenUtil.dp2px(context, 20) * (animatedScale / 100f),
                hueIndicatorPaint
            )
            canvas.drawCircle(
                hueIndicatorPoint.x,
                hueIndicatorPoint.y - indicatorOffset * (animatedScale / 100f),
                DimenUtil.dp2px(context, 21) * (animatedScale / 100f),
                hueIndicatorStrokePaint
            )
        }
    }

    /**
     * 绘制色条运动范围
     */
    private fun drawHueBar(canvas: Canvas) {
        hueBarRect.let {
            // Built lazily because hueBarRect only has bounds after onMeasure.
            if (hueBarShader == null) {
                hueBarShader = LinearGradient(
                    it.left,
                    0f,
                    it.right,
                    0f,
                    hueColors,
                    null,
                    Shader.TileMode.CLAMP
                )
            }
            hueBarPaint.shader = hueBarShader
            canvas.drawRect(it, hueBarPaint)
        }
    }

    /**
     * 绘制选取器
     */
    private fun drawPicker(canvas: Canvas) {
        // The ring marks the current saturation/darkness point on every frame, not only while
        // dragging.
        val miniCirclePoint = svToPoint(saturation, darkness)

        // The same paint draws the 4 px ring and the 8 px indicator outline below, so width and
        // alpha are reset each frame; setColor and updateColor replace its color, which also
        // resets its alpha.
        pickerStrokePaint.strokeWidth = 4f
        pickerStrokePaint.alpha = 80
        canvas.drawCircle(miniCirclePoint.x, miniCirclePoint.y, 25f, pickerStrokePaint)

        // Shown only during a color-area drag, filled with the full current color and raised 150
        // px at full scale, 30 px higher than the hue indicator.
        if (colorAreaDragging) {
            val selectedColor = Color.HSVToColor(floatArrayOf(hue, saturation, 1 - darkness))
            pickerFillPaint.color = selectedColor
            canvas.drawCircle(
                miniCirclePoint.x,
                miniCirclePoint.y - (indicatorOffset + 30) * (animatedScale / 100f),
                DimenUtil.dp2px(context, 21) * (animatedScale / 100f),
                pickerFillPaint
            )
            pickerStrokePaint.strokeWidth = 8f
            pickerStrokePaint.alpha = 80
            canvas.drawCircle(
                miniCirclePoint.x,
                miniCirclePoint.y - (indicatorOffset + 30) * (animatedScale / 100f),
                DimenUtil.dp2px(context, 21) * (animatedScale / 100f),
                pickerStrokePaint
            )
        }
    }

    /**
     * 绘制色区
     */
    private fun drawColorArea(canvas: Canvas) {
        colorAreaRect.let {
            // 缓存 Shader 保存 起点、终点 颜色
            if (blackGradient == null) {
                // Runs from the area's top to its bottom and does not depend on hue, so it is
                // built once.
                blackGradient = LinearGradient(
                    it.left, it.top, it.left, it.bottom,
                    -0x1, -0x1000000, Shader.TileMode.CLAMP
                )
            }

            // Shader 保存色相
            val rgb = Color.HSVToColor(floatArrayOf(hue, 1f, 1f))
            // Runs left to right and ends at the fully saturated hue; rebuilt each draw since
            // touches and setColor change hue.
            hueGradient = LinearGradient(
                it.left, it.top, it.right, it.top,
                -0x1, rgb, Shader.TileMode.CLAMP
            )
            // Multiplying the two gradients lets the horizontal axis carry saturation toward the
            // hue and the vertical axis carry the darkening, the same axes svToPoint and
            // onTouchEvent map.
            colorAreaPaint.shader = ComposeShader(
                blackGradient!!,
                hueGradient!!,
                PorterDuff.Mode.MULTIPLY
            )
            // Corners are rounded by 30 px, while touches still use the full rectangle.
            canvas.drawRoundRect(it, 30f, 30f, colorAreaPaint)
        }
    }

    /**
     * SV to X & Y
     */
    private fun svToPoint(s: Float, v: Float): PointF {
        val height = colorAreaRect.height()
        val width = colorAreaRect.width()
        return PointF().apply {
            // Inverse of the touch mapping: saturation 0.5 and darkness 0.25 on a 50..950 area
            // give x = 500 and y = 275.
            x = s * width + colorAreaRect.left
            y = v * height + colorAreaRect.top
        }
    }

    /**
     * X to Hue
     */
    private fun xToHue(x: Float): Float {
        // Stays 0 when x is at or left of the bar, which the flip below turns into 360.
        var hue = 0f

        if (x <= hueBarRect.left) {
            huePosition = hueBarRect.left
        }

        // Right of the bar: this 360 becomes 0 after the flip.
        if (x >= hueBarRect.right) {
            huePosition = hueBarRect.right
            hue = 360f
        }

        // Strictly inside the bar the degrees are proportional and the thumb follows the finger.
        // Example: bar 70..930 and x = 285 give 215 / 860 * 360 = 90.
        if (x > hueBarRect.left && x < hueBarRect.right) {
            hue = (x - hueBarRect.left) / hueBarRect.width() * 360f
            huePosition = x
        }

        // Flips to match the reversed gradient, so the example becomes 270. huePosition is set as
        // a side effect, so callers do not move the thumb themselves.
        hue = 360 - hue

        return hue
    }

    /**
     * 放大、缩小
     */
    private fun animateScale(from: Int, to: Int) {
        // Steps animatedScale between two percentages over 300 ms and redraws on each frame so the
        // indicators grow or shrink.
        val valueAnimator = ValueAnimator.ofInt(from, to)
        valueAnimator.duration = 300L
        valueAnimator.addUpdateListener { animation ->
            animatedScale = animation.animatedValue as Int
            invalidateSafely()
        }
        valueAnimator.start()
    }

    // Posted on lift; a new touch removes it so it cannot clear that touch's flags.
    private val resetDragFlagsAction = Runnable { resetDragFlags() }

    /**
     * 重置拖动状态
     */
    private fun resetDragFlags() {
        colorAreaDragging = false
        hueDragging = false
    }

    private fun invalidateSafely() {
        // invalidate() must run on the UI thread; postInvalidate() queues the redraw there from
        // any other thread.
        if (Looper.myLooper() == Looper.getMainLooper()) invalidate() else postInvalidate()
    }

    //==============================================================================================
    //
    // Base
    //
    //==============================================================================================
    override fun onDraw(canvas: Canvas?) {
        canvas?.let {
            drawColorArea(it)
            drawPicker(it) // must draw after drawing ColorArea
            drawHueBar(it)
            // The thumb is drawn after the bar so it sits on top.
            drawHueThumb(it)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The color area set next is a square sized from width alone: width 1000 gives 50..950 on
        // both axes.
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec).toFloat()
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec).toFloat()

        // Color Pick Area
        colorAreaRect[measuredWidth *.05f, measuredWidth *.05f, measuredWidth *.95f] =
            measuredWidth *.95f

        // The bar covers 7%..93% of width and starts at 95% of height, 25 px tall; width 1000
        // gives 70..930.
        hueBarRect[measuredWidth *.07f, measuredHeight *.95f, measuredWidth *.93f] =
            measuredHeight *.95f + hueBarHeight

        // move hue thumb to the stored hue on the new bar, as setColor places it
        huePosition = hueToX(360 - hue)
        val filledRectBottom = hueBarRect.bottom
        val filledRectTop = hueBarRect.top
        // Only the vertical extent matters here; drawHueThumb recomputes left and right on each
        // draw.
        hueThumbRect[huePosition - thumbWidth / 2, filledRectTop - (thumbHeight - hueBarHeight) / 2, huePosition + thumbWidth / 2] =
            filledRectBottom + (thumbHeight - hueBarHeight) / 2
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.let {
            // Keeps parents from intercepting the drag; released below when a down lands outside
            // both regions.
            parent.requestDisallowInterceptTouchEvent(true)
            var x = event.x
            var y = event.y
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // A reset still pending from the last lift would end this drag, and flags
                    // left from that drag would pick the wrong region.
                    removeCallbacks(resetDragFlagsAction)
                    resetDragFlags()
                    when {
                        // A hue touch keeps the current saturation and darkness.
                        isNearHueBar(x, y) -> {
                            hue = xToHue(event.x)
                            hueDragging = true
                        }
                        colorAreaRect.contains(x, y) -> {
                            colorAreaDragging = true
                            // Fractions of the area; contains excludes the right and bottom edges,
                            // so both stay below 1. Example: area 50..950 and touch (500, 275)
                            // give saturation 0.5 and darkness 0.25.
                            saturation = (x - colorAreaRect.left) / (colorAreaRect.right - colorAreaRect.left)
                            darkness = (y - colorAreaRect.top) / (colorAreaRect.bottom - colorAreaRect.top)
                        }
                        else -> {
                            parent.requestDisallowInterceptTouchEvent(false)
                            // Returning false on the down means this view receives no further
                            // events of the gesture.
                            return false
                        }
                    }
                    // Grows the indicator of the region just chosen.
                    animateScale(0, 100)
                    val color = Color.HSVToColor(floatArrayOf(hue, saturation, 1 - darkness))
                    onColorChangedListener?.invoke(color)
                    onActionColorChangedListener?.invoke(MotionEvent.ACTION_DOWN, color)
                }
                MotionEvent.ACTION_MOVE -> {
                    when {
                        hueDragging -> hue = xToHue(event.x)
                        colorAreaDragging -> {
                            // Clamping keeps saturation and darkness within 0..1 and the ring on
                            // the area when the finger leaves it; the hue branch is clamped inside
                            // xToHue.
                            if (x < colorAreaRect.left) {
                                x = colorAreaRect.left
                            }
                            if (x > colorAreaRect.right) {
                                x = colorAreaRect.right
                            }
                            if (y < colorAreaRect.top) {
                                y = colorAreaRect.top
                            }
                            if (y > colorAreaRect.bottom) {
                                y = colorAreaRect.bottom
                            }
                            saturation = (x - colorAreaRect.left) / (colorAreaRect.right - colorAreaRect.left)
                            darkness = (y - colorAreaRect.top) / (colorAreaRect.bottom - colorAreaRect.top)
                        }
                        else -> {
                            parent.requestDisallowInterceptTouchEvent(false)
                            return false
                        }
                    }
                    val color = Color.HSVToColor(floatArrayOf(hue, saturation, 1 - darkness))
                    onColorChangedListener?.invoke(color)
                    onActionColorChangedListener?.invoke(MotionEvent.ACTION_MOVE, color)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // The flags stay set until the delayed reset, so drawing keeps the indicator
                    // visible while it shrinks.
                    animateScale(100, 0)

                    // Same delay as the 300 ms animation, so the flags clear once the indicator
                    // has shrunk to zero.
                    postDelayed(resetDragFlagsAction, 300)

                    val color = Color.HSVToColor(floatArrayOf(hue, saturation, 1 - darkness))
                    onColorChangedListener?.invoke(color)
                    // Cancel is reported as ACTION_UP as well.
                    onActionColorChangedListener?.invoke(MotionEvent.ACTION_UP, color)
                }
                else -> {}
            }
            // Redraws after every handled action, including the thumb moved by xToHue.
            invalidateSafely()
        }
        // Consumes the event whenever it gets here, including null events and actions in the else
        // branch.
        return true
    }

    fun setColor(color: Int) {
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        // colorToHSV ignores alpha and HSVToColor returns opaque colors, so the reported color can
        // differ from the argument in alpha and by rounding.
        hue =  hsv[0]
        saturation =  hsv[1]
        darkness =  1 - hsv[2]
        // Before the first measure the bar rect is empty and this gives 0, but onMeasure
        // recomputes the thumb from hue.
        huePosition =  hueToX(360 - hue)
        // The ring takes the chosen color; drawPicker then overrides its alpha.
        pickerStrokePaint.color = Color.HSVToColor(floatArrayOf(hue, saturation, 1 - darkness))

        onColorChangedListener?.invoke(Color.HSVToColor(floatArrayOf(hue, saturation, 1 - darkness)))
        // Reported as ACTION_UP, as if a touch had ended.
        onActionColorChangedListener?.invoke(
            MotionEvent.ACTION_UP,
            Color.HSVToColor(floatArrayOf(hue, saturation, 1 - darkness))
        )

        invalidateSafely()
    }

    /**
     * Makes the same state update as setColor without invoking either listener, so it can be
     * called from inside a listener without re-entering it.
     */
    fun updateColor(color: Int) {
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        hue =  hsv[0]
        saturation =  hsv[1]
        darkness =  1 - hsv[2]
        huePosition =  hueToX(360 - hue)
        pickerStrokePaint.color = Color.HSVToColor(floatArrayOf(hue, saturation, 1 - darkness))

        invalidateSafely()
    }
}
