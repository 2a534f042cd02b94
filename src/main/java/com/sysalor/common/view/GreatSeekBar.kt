/*
 * Draws and drives a horizontal seek bar whose zero point sits at a fraction (thumbRatio) of the
 * bar width, so progress can run from -max to +max around an inner point or from 0 to max from an
 * edge. The constructor reads sizes, drawables and flags from attributes. onMeasure lays out the
 * bar (backWidth, barOrigin) and places the thumb through setProgress. onTouchEvent moves thumbX
 * by finger deltas and turns the distance from the zero point back into progress. drawContent
 * paints the background, an optional highlight between the zero point and the thumb, the thumb,
 * and, while dragging, a text bubble. OnSeekBarChangeListener receives start, change and stop
 * callbacks.
 */
package com.sysalor.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.sysalor.common.R
import com.sysalor.common.util.AppUtil
import logging.AppLogger
import androidx.core.content.ContextCompat
import kotlin.math.max
import kotlin.math.min

class GreatSeekBar : View {
    companion object {
        /**
         * touchState becomes STATE_DRAG on an accepted down. Only then do moves change progress
         * and the text bubble get drawn.
         */
        const val STATE_NORMAL = 0
        const val STATE_DRAG = 1
    }

    private var listener: OnSeekBarChangeListener? = null

    private var touchState: Int = STATE_NORMAL

    /**
     * Progress is clamped to this magnitude and maps to the full distance between the zero point
     * and a bar end.
     */
    private var maxProgress: Float = 100f

    /**
     * Pixel gap between the text bubble row and the thumb row, used both in measuring and in
     * placing the thumb.
     */
    private var textSpacing: Int = 20

    //滑块中心X坐标
    private var thumbX: Float = (if (AppUtil.isRtl()) 100f else 0f)


    //起始点比例，RTL模式下默认在右边
    private var thumbRatio: Float = (if (AppUtil.isRtl()) 1f else 0f)

    //控件原点
    private var barOrigin: PointF = PointF()

    //是否自动测量背景
    private var autoMeasure: Boolean = true

    /**
     * Colour and size come from attributes; the paint is used only for the bubble's number.
     */
    private val textPaint: Paint = Paint()

    //显示文字
    private var showText: Boolean = false

    //背景宽度
    private var backWidth: Float = 0f

    //背景高度
    private var backHeight: Float = 0f

    //手柄宽度
    private var thumbWidth: Float = 0f

    //手柄高度
    private var thumbHeight: Float = 0f

    //文字背景图宽度
    private var textWidth: Float = 0f

    //文字背景图高度
    private var textHeight: Float = 0f

    //滑块
    private var thumbDrawable: Drawable? = null

    //默认背景
    private var defaultBack: Drawable? = null

    //中间高亮条背景
    private var slideBack: Drawable? = null

    //文字背景框
    private var textBack: Drawable? = null

    /**
     * Previous pointer X; each move applies only the difference from it.
     */
    private var lastTouchX: Float = 0f

    /**
     * Public flag, true between an accepted down and up/cancel.
     */
    var touching: Boolean = false

    private var progress: Float = 0f
    /**
     * Last value produced by setProgress's clamp, copied into progress.
     */
    private var clampedProgress: Float = 0f

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    @SuppressLint("CustomViewStyleable", "Recycle")
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // If reading attributes throws, the failure is printed and all fields not yet assigned
        // keep their defaults.
        try {
            val attr = context.obtainStyledAttributes(attrs, R.styleable.GreatSeekBar)
            autoMeasure = attr.getBoolean(R.styleable.GreatSeekBar_great_auto_measure, true)
            textPaint.color =
                attr.getColor(R.styleable.GreatSeekBar_great_text_color, Color.BLACK)
            textPaint.textSize =
                attr.getDimension(R.styleable.GreatSeekBar_great_text_size, 30f)
            // 0 puts the zero point at the left end, 1 at the right end, 0.5 in the middle.
            thumbRatio = attr.getFloat(
                R.styleable.GreatSeekBar_great_thumb_position_ratio,
                (if (AppUtil.isRtl()) 1f else 0f)
            )
            // In RTL a ratio of 0 is turned into 1, so an edge-anchored bar starts from the right
            // end.
            if (AppUtil.isRtl() && thumbRatio == 0f) {
                thumbRatio = 1f
            }
            showText = attr.getBoolean(R.styleable.GreatSeekBar_great_show_text, false)
            // Dimension fallbacks are raw pixels. backWidth is overwritten in onMeasure when
            // autoMeasure is on.
            backWidth = attr.getDimension(R.styleable.GreatSeekBar_great_default_back_width, 450f)
            backHeight =
                attr.getDimension(R.styleable.GreatSeekBar_great_default_back_height, 15f)
            thumbWidth = attr.getDimension(R.styleable.GreatSeekBar_great_thumb_width, 30f)
            thumbHeight = attr.getDimension(R.styleable.GreatSeekBar_great_thumb_height, 30f)
            textWidth = attr.getDimension(R.styleable.GreatSeekBar_great_text_width, 60f)
            textHeight = attr.getDimension(R.styleable.GreatSeekBar_great_text_height, 35f)
            thumbDrawable = ContextCompat.getDrawable(
                context,
                attr.getResourceId(
                    R.styleable.GreatSeekBar_great_thumb,
                    R.drawable.common_shape_rect_skbar_thumb
                )
            )
            defaultBack = ContextCompat.getDrawable(
                context,
                attr.getResourceId(
                    R.styleable.GreatSeekBar_great_default_back,
                    R.drawable.common_shape_rect_skbar_default_back
                )
            )
            // The highlight drawable exists only when the attribute is set; without it no
            // highlight is drawn.
            attr.getResourceId(R.styleable.GreatSeekBar_great_slide_back, 0).let {
                if (it != 0) {
                    slideBack = ContextCompat.getDrawable(context, it)
                }
            }
            val textBackResId = attr.getResourceId(
                R.styleable.GreatSeekBar_great_text_back,
                R.drawable.common_shape_rect_skbar_text_back
            )
            maxProgress = attr.getFloat(R.styleable.GreatSeekBar_great_max, 100f)

            textBack = ContextCompat.getDrawable(context, textBackResId)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * X of the zero point. For example, barOrigin.x 15, backWidth 450 and ratio 0.5 give 240.
     */
    private fun getCenter() = barOrigin.x + (backWidth * thumbRatio)

    /**
     * The draw order puts the thumb over both bars and the bubble over everything.
     */
    fun drawContent(canvas: Canvas) {

        //绘制默认背景
        defaultBack?.apply {
            val defLeft = barOrigin.x.toInt()
            val defTop = barOrigin.y.toInt()
            val defRight = (defLeft + backWidth).toInt()
            val defBottom = (defTop + backHeight).toInt()
            setBounds(defLeft, defTop, defRight, defBottom)
            draw(canvas)
        }
        val center = getCenter()
        //绘制高亮背景
        slideBack?.apply {
            // When the thumb is left of the zero point, the highlight spans thumbX to center. With
            // barOrigin.x 0, backWidth 400, ratio 0.5 and thumbX 100, it covers 100..200.
            if (thumbX - center < 0) {
                val left: Int = thumbX.toInt()
                val top = barOrigin.y.toInt()
                val right: Int = if (isRtlLayout() && isAtEdge()) {
                    backWidth.toInt() + barOrigin.x.toInt()
                } else {
                    center.toInt()
                }
                val bottom = (top + backHeight).toInt()
                setBounds(left, top, right, bottom)
                draw(canvas)
            } else {
                // When the thumb is at or right of the zero point, the highlight normally spans
                // center to thumbX. In RTL with an edge ratio it spans thumbX to the bar's right
                // end.
                val left: Int = if (isRtlLayout() && isAtEdge()) {
                    (thumbX).toInt()
                } else {
                    center.toInt()
                }
                val top = barOrigin.y.toInt()
                val right: Int = if (isRtlLayout() && isAtEdge()) {
                    backWidth.toInt() + barOrigin.x.toInt()
                } else {
                    (thumbX).toInt()
                }
                val bottom = (top + backHeight).toInt()
                setBounds(left, top, right, bottom)
                draw(canvas)
            }
        }
        //绘制滑动按钮
        thumbDrawable?.apply {
            // The thumb is centred horizontally on thumbX. Vertically it sits right under the top
            // padding, or below the bubble row and spacing when text is shown.
            val left = (thumbX - thumbWidth / 2).toInt()
            val top =
                if (showText) (textHeight + textSpacing + paddingTop).toInt() else paddingTop + 0
            val right = (left + thumbWidth).toInt()
            val bottom = (top + thumbHeight).toInt()
            setBounds(left, top, right, bottom)
            draw(canvas)
        }

        //绘制文字
        textBack?.apply {
            // The bubble is visible only while dragging, and only if show_text is set.
            if (touchState == STATE_DRAG && showText) {
                val left = (thumbX - textWidth / 2).toInt()
                val top = 0
                val right = (left + textWidth).toInt()
                val bottom = (top + textHeight).toInt()
                setBounds(left, top, right, bottom)
                draw(canvas)

                // Shows progress truncated toward zero.
                val text = "${progress.toInt()}"
                val textWidth = textPaint.measureText(text)
                val fontMetrics = textPaint.fontMetrics
                val textHeight = fontMetrics.bottom - fontMetrics.top
                // X centres the measured text inside the bubble width. Y puts the glyph box's
                // middle at the bubble's middle, then subtracts fontMetrics.top (negative) to turn
                // the box top into a baseline.
                canvas.drawText(
                    text,
                    left + (this@GreatSeekBar.textWidth - textWidth) / 2f,
                    (top + (bottom - top) / 2f - textHeight / 2f).let { it - fontMetrics.top },
                    textPaint
                )
            }
        }
    }

    /**
     * Direction comes from AppUtil.isRtl(), not from this view's own layout direction.
     */
    fun isRtlLayout(): Boolean {
        return AppUtil.isRtl()
    }

    /**
     * True when the zero point is at either bar end.
     */
    fun isAtEdge(): Boolean {
        return thumbRatio == 0f || thumbRatio == 1f
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // Stops ancestors such as scrolling containers from taking over the gesture mid-drag.
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(event)
    }

    fun getProgress(): Float {
        return progress
    }

    /**
     * Drawing errors are caught and printed so a bad drawable does not crash layout.
     */
    override fun onDraw(canvas: Canvas?) {
        try {
            canvas?.let {
                drawContent(it)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        //测量背景宽高
        val width = measuredWidth

        // Reserves room so a half-thumb (or half-bubble) fits past each bar end. For example,
        // width 500, thumbWidth 30, no text and no padding give backWidth 470.
        if (autoMeasure) {
            backWidth =
                width - (if (showText) max(
                    textWidth,
                    thumbWidth
                ) else thumbWidth)
            backWidth -= paddingStart + paddingEnd
        }

        // The height ignores the measure spec: it is the thumb row, plus the bubble row and
        // spacing when text is shown, plus vertical padding.
        val height =
            if (showText) textHeight + thumbHeight + textSpacing + paddingTop + paddingBottom else thumbHeight + paddingTop + paddingBottom

        // Centres the bar horizontally in the padded area and vertically within the thumb row,
        // which sits below the bubble row when text is shown.
        barOrigin.set(
            paddingLeft + (width - paddingLeft - paddingRight - backWidth) / 2f,
            (if (showText) (textHeight + textSpacing + (thumbHeight - backHeight) / 2f) else (thumbHeight - backHeight) / 2f) + paddingTop
        )

        val progress = if (isAtEdge()) {
            max(min(getProgress(), maxProgress), -maxProgress)
        } else {
            max(min(getProgress(), maxProgress), 0f)
        }

        val center = getCenter()
        thumbX = when {
            progress > 0f -> {
                if (!isRtlLayout()) {
                    center + progress * (backWidth * (1f - thumbRatio) / 100f)
                } else {
                    center - progress * (backWidth * (thumbRatio * backWidth) / 100f)
                }
            }
            else -> {
                if (!isRtlLayout()) {
                    center - progress * (backWidth * thumbRatio / 100f)
                } else {
                    center + progress * (backWidth * thumbRatio / 100f)
                }
            }
        }

        // setProgress recomputes thumbX from the stored progress with the new backWidth and
        // barOrigin. It also notifies the listener with fromUser false on every measure pass.
        setProgress(this.progress)

        setMeasuredDimension(width, height.toInt())
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) {
            return super.onTouchEvent(event)
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchX = event.x
                // A down outside the view's vertical range is not taken; the state stays normal,
                // so later moves are ignored.
                if (!(event.y > 0 && event.y < height)) return super.onTouchEvent(event)
                touching = true
                listener?.onStartTrackingTouch(this)
                touchState = STATE_DRAG
                refresh()
            }
            MotionEvent.ACTION_MOVE -> {
                if (touchState == STATE_NORMAL) {
                    touching = false
                    return false
                } else {
                    val center = getCenter()
                    val offset = event.x - lastTouchX
                    // The offset is applied only if the thumb stays within [barOrigin.x - 0.5,
                    // barOrigin.x + backWidth]. Otherwise the thumb holds still for this event,
                    // but lastTouchX still advances.
                    thumbX += if (thumbX + offset > barOrigin.x + backWidth || thumbX + offset < barOrigin.x - 0.5f) {
                        0f
                    } else {
                        offset
                    }
                    lastTouchX = event.x

                    //计算偏移量
                    val moveInt = (thumbX.toInt() - center.toInt())

                    // The previous integer value, used to decide whether to notify the listener.
                    val _progress = progress.toInt()

                    // The distance is divided by the room on that side of the zero point. For
                    // example, backWidth 400, ratio 0.5 and moveInt 100 give 100/200*100 = 50.
                    // With ratio 0 the left room is 0, and the infinite result becomes 0.
                    progress = when {
                        moveInt > 0 -> {
                            val move = moveInt / (backWidth * (1 - thumbRatio))
                            move * maxProgress
                        }
                        moveInt < 0 -> {
                            val move = moveInt / (backWidth * thumbRatio)
                            val p = move * maxProgress
                            if (p.isInfinite()) {
                                0f
                            } else {
                                p
                            }
                        }
                        else -> {
                            0f
                        }
                    }

                    touching = true

                    // Adding ±0.5 makes the later toInt round to nearest: 49.6 becomes 50.1, which
                    // truncates to 50.
                    if (progress > 0) {
                        progress += 0.5f
                    }
                    if (progress < 0) {
                        progress -= 0.5f
                    }

                    if (AppUtil.isRtl()) {
                        progress = if (isAtEdge()) {
                            -progress
                        } else {
                            -progress
                        }
                    }

                    // Edge ratios allow only 0..max; inner ratios allow -max..max.
                    progress = if (isAtEdge()) {
                        max(min(maxProgress, progress), 0f)
                    } else {
                        max(min(maxProgress, progress), -maxProgress)
                    }

                    // The listener sees only integer changes, with fromUser true.
                    if (progress.toInt() != _progress) {
                        AppLogger.tag("进度").d(progress.toString())
                        listener?.onProgressChanged(this, progress.toInt(), true)
                    }

                    refresh()
                }
            }
            // Ending the drag also hides the bubble on the next draw.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                touching = false
                touchState = STATE_NORMAL
                listener?.onStopTrackingTouch(this)
                refresh()
            }
            else -> {
            }
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true
    }

    /**
     * Lets setters be called from any thread: invalidate directly on the main looper, otherwise
     * post it.
     */
    fun refresh() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate()
        } else {
            postInvalidate()
        }
    }

    fun setDefaultBack(id: Int) {
        defaultBack = ContextCompat.getDrawable(context, id)
        refresh()
    }

    fun setDefaultBack(drawable: Drawable) {
        defaultBack = drawable
        refresh()
    }

    fun setOnSeekBarChangeListener(l: OnSeekBarChangeListener?) {
        listener = l
    }

    /**
     * The ratio is checked against 0 only here, so a ratio of 1 still accepts negative values.
     * Every call, including the one from onMeasure, notifies the listener with fromUser false.
     */
    fun setProgress(progress: Float) {
        clampedProgress = if (thumbRatio != 0f) {
            max(min(progress, maxProgress), -maxProgress)
        } else {
            max(min(progress, maxProgress), 0f)
        }

        this.progress = clampedProgress

        listener?.onProgressChanged(this, this.progress.toInt(), false)

        // Maps progress back to pixels. In LTR with ratio 0.5, backWidth 400 and max 100, progress
        // 50 gives center + 50*2 = center+100, and -50 gives center-100.
        val center = getCenter()
        thumbX = if (this.progress > 0f) {
            if (!isRtlLayout()) {
                center + clampedProgress * (backWidth * (1f - thumbRatio) / maxProgress)
            } else {
                center - clampedProgress * (backWidth * thumbRatio / maxProgress)
            }
        } else {
            if (!isRtlLayout()) {
                center + clampedProgress * (backWidth * thumbRatio / maxProgress)
            } else {
                center - clampedProgress * (backWidth * (1f - thumbRatio) / maxProgress)
            }
        }
        refresh()
    }

    /**
     * Applies the same RTL remap of ratio 0 to 1 as the constructor, then clamps and positions
     * through setProgress.
     */
    fun setProgress(thumbRatio: Float, progress: Float) {
        this.thumbRatio = if (isRtlLayout() && thumbRatio == 0f) {
            1f
        } else {
            thumbRatio
        }
        setProgress(progress)
    }


    /**
     * Resets progress to 0, so the thumb moves to the new zero point. This path does not remap 0
     * to 1 for RTL.
     */
    fun setThumbRatio(thumbRatio: Float) {
        this.thumbRatio = thumbRatio
        setProgress(0f)
    }

    /**
     * Start and stop bracket an accepted drag. onProgressChanged comes from drags (true) and from
     * every setProgress (false).
     */
    interface OnSeekBarChangeListener {
        fun onStopTrackingTouch(seekBar: GreatSeekBar)
        fun onStartTrackingTouch(seekBar: GreatSeekBar)
        fun onProgressChanged(seekBar: GreatSeekBar, progress: Int, fromUser: Boolean)
    }
}
