/*
 * Turns touch gestures on a BlurView into view changes. A one-finger scroll moves the blur shape,
 * pans the image or paints into the mask canvas, depending on currentShape, isEditMode and
 * currentMode; a pinch rotates and scales the shape or zooms and pans the image around the pinch
 * focus. The previous and current touch points and the last pinch focus are kept in fields, so
 * onDown, onScrollBegin and onScaleBegin must reset them before onScroll or onScale read them.
 * When a pinch ends, center() animates the image back to scale 1 with no translation, or hands off
 * to limitBound, which moves the translation so the content fills or centers in the view.
 */
package com.sysalor.editor.view.blur.gesture

import android.animation.ValueAnimator
import android.graphics.BlurMaskFilter
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.view.MotionEvent
import android.view.animation.LinearInterpolator
import com.sysalor.editor.view.blur.BlurView
import com.brarazo.gles.gesture.ScaleGestureDetectorApi
import com.brarazo.gles.gesture.TouchGestureDetector
import kotlin.math.abs
import t0.c_2

class OnTouchGestureListener(val blurView: BlurView) : TouchGestureDetector.OnTouchGestureListener() {
    private var currentX: Float = 0f
    private var currentY: Float = 0f
    private var previousX: Float = 0f
    private var previousY: Float = 0f
    private var downX: Float = 0f
    private var downY: Float = 0f
    /**
     * These are null until the first onScale of a pinch, so that frame only records the focus and
     * applies no pan.
     */
    private var lastFocusX: Float? = null
    private var lastFocusY: Float? = null
    /**
     * This is the pinch focus in view coordinates; center() reuses the latest value as its zoom
     * pivot.
     */
    private var focusX = 0f
    private var focusY = 0f
    /**
     * This is the image translation when a scroll begins outside edit mode; onScroll adds the
     * finger's total offset from downX/downY to it.
     */
    private var startTranslationX = 0f
    private var startTranslationY = 0f
    /**
     * The animator is created once and reused. centerStartX/Y hold the translation at the start,
     * which is interpolated to zero.
     */
    private var centerAnimator: ValueAnimator? = null
    private var centerStartX = 0f
    private var centerStartY = 0f
    /**
     * This animator drives X through its animated value and computes Y by hand from boundStartY to
     * boundEndY with the same fraction.
     */
    private var boundAnimator: ValueAnimator? = null
    private var boundStartY = 0f
    private var boundEndY = 0f
    /**
     * Focus moves of at most 1 px per frame add up here and are applied together on the next frame
     * that moves further.
     */
    private var pendingTranslationX = 0f
    private var pendingTranslationY = 0f
    private val strokePaint = Paint()
    /**
     * This holds the product of scale factors too small to apply on their own; it is folded into
     * the next applied scale.
     */
    private var gestureScale = 1f

    fun center() {
        // 小于1自动居中
        if (blurView.scale < 1f) {
            // 居中动画
            if (centerAnimator == null) {
                // The animator is built only on the first call, and later calls reuse it with new
                // endpoints.
                centerAnimator = ValueAnimator().apply {
                    duration = 350
                    interpolator = c_2()
                    addUpdateListener { animation ->
                        val value = animation.animatedValue as Float
                        val progress = animation.animatedFraction
                        // Each frame scales toward 1 around the last pinch focus, and the
                        // translation shrinks by the same fraction. At fraction 0.25, a start
                        // translation of 80 becomes 60.
                        blurView.setScale(value, blurView.toX(focusX), blurView.toY(focusY))
                        val prevProgress = 1 - progress
                        blurView.setTranslation(centerStartX * prevProgress, centerStartY * prevProgress)
                    }
                }
            }
            // Cancelling first freezes any running animation, so the start translation read next
            // is the view's current value.
            centerAnimator?.cancel()
            centerStartX = blurView.translationX
            centerStartY = blurView.translationY
            centerAnimator?.setFloatValues(blurView.scale, 1f)
            centerAnimator?.start()
        } else {
            // 限制算法
            limitBound(true)
        }
    }

    /**
     * 限制边界
     */
    fun limitBound(animate: Boolean) {
        val startX = blurView.translationX
        val startY = blurView.translationY
        val bound = blurView.bound
        var endX = blurView.translationX
        var endY = blurView.translationY
        val centerWidth = blurView.centerWidth
        val centerHeight = blurView.centerHeight
        // 限制居中
        if (bound.height() <= blurView.height) {
            endY = (centerHeight - blurView.scale * centerHeight) / 2
        } else if (bound.top > 0f && bound.bottom >= blurView.height) {
            endY -= bound.top
        } else if (bound.bottom < blurView.height && bound.top <= 0f) {
            endY += blurView.height - bound.bottom
        }
        // The same three cases are applied horizontally.
        if (bound.width() <= blurView.width) {
            endX = (centerWidth - blurView.scale * centerWidth) / 2
        } else if (bound.left > 0f && bound.right >= blurView.width) {
            endX -= bound.left
        } else if (bound.right < blurView.width && bound.left <= 0f) {
            endX += blurView.width - bound.right
        }
        // 触发动画
        if (animate) {
            if (boundAnimator == null) {
                boundAnimator = ValueAnimator().apply {
                    duration = 350
                    interpolator = LinearInterpolator()
                    addUpdateListener {
                        val progress = it.animatedFraction
                        blurView.setTranslation(
                            it.animatedValue as Float,
                            boundStartY + (boundEndY - boundStartY) * progress
                        )
                    }
                }
            }
            boundAnimator?.setFloatValues(startX, endX)
            // The update listener reads these fields on every frame, so they are assigned before
            // start().
            boundStartY = startY
            boundEndY = endY
            boundAnimator?.start()
        } else {
            blurView.setTranslation(endX, endY)
        }
    }

    init {
        // These brush traits are fixed; width, alpha, blend mode and blur are set for each stroke
        // in onScrollBegin.
        strokePaint.apply {
            isDither = true
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            color = Color.WHITE
        }
    }

    override fun onDown(event: MotionEvent?): Boolean {
        if (event == null) {
            return false
        }
        // All point pairs start at the touch, so the first painted segment begins where the finger
        // went down.
        currentX = event.x
        previousX = currentX
        downX = currentX
        currentY = event.y
        previousY = currentY
        downY = currentY

        // The preview stays shown until onScrollEnd or onUpOrCancel clears these flags.
        blurView.apply {
            touching = true
            showPreview = true
            refresh()
        }
        return true
    }

    override fun onSingleTapUp(event: MotionEvent?): Boolean {
        if (event == null) {
            return false
        }
        // A tap only moves the tracked points and redraws; it paints nothing.
        previousX = currentX
        previousY = currentY
        currentX = event.x
        currentY = event.y

        blurView.refresh()

        return true
    }

    override fun onScrollBegin(event: MotionEvent?) {
        if (event == null) {
            return
        }
        currentX = event.x
        previousX = currentX
        currentY = event.y
        previousY = currentY
        // Outside edit mode, the start translation is captured so onScroll can set the translation
        // from the total finger offset instead of summing deltas.
        if (!blurView.isEditMode) {
            startTranslationX = blurView.translationX
            startTranslationY = blurView.translationY
        } else {
            blurView.apply {
                touching = true
                showPreview = true
                when (currentMode) {
                    3 -> {
                        // Eraser
                        strokePaint.xfermode = null
                        // Brush size plus 40 is divided by allScale. For example, size 20 with
                        // allScale 2 gives a stroke width of 30, and a feather of 0 means no blur
                        // filter.
                        strokePaint.strokeWidth = (maskEraserBrushSize + 40f) / allScale
                        strokePaint.alpha = maskEraserAlphaSize.toInt()
                        strokePaint.maskFilter = if (maskEraserFeatherSize == 0f) {
                            null
                        } else {
                            BlurMaskFilter(maskEraserFeatherSize / allScale, BlurMaskFilter.Blur.NORMAL)
                        }
                    }

                    4 -> {
                        // Restore
                        strokePaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
                        strokePaint.strokeWidth = (maskRestoreBrushSize + 40f) / allScale
                        strokePaint.alpha = maskRestoreAlphaSize.toInt()
                        strokePaint.maskFilter = if (maskRestoreFeatherSize == 0f) {
                            null
                        } else {
                            BlurMaskFilter(maskRestoreFeatherSize / allScale, BlurMaskFilter.Blur.NORMAL)
                        }
                    }

                    else -> {
                        // Other modes clear the filter and blend mode but keep the previous width
                        // and alpha.
                        strokePaint.maskFilter = null
                        strokePaint.xfermode = null
                    }
                }
            }
        }
        blurView.refresh()
    }

    override fun onScroll(event: MotionEvent?, event1: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        // With a null current event, the points are not updated, but the view still redraws.
        event1?.let {
            currentX = it.x
            currentY = it.y
            blurView.touching = true
            blurView.showPreview = true

            when (blurView.currentShape) {
                // Shapes 0 and 1 move incrementally by each frame's negated distance. Shape 2
                // instead pans from the start translation by the total offset since down.
                0, 1 -> {
                    blurView.move(-distanceX, -distanceY)
                }

                2 -> {
                    if (!blurView.isEditMode) {
                        // 移动图片
                        blurView.setTranslation(
                            startTranslationX + currentX - downX,
                            startTranslationY + currentY - downY
                        )
                    } else if (blurView.currentMode == 3
                        || blurView.currentMode == 4
                    ) {
                        blurView.apply {
                            // Draws one segment from the previous point to the current one, with
                            // both converted to mask coordinates through toX/toY.
                            maskCanvas.drawLine(
                                toX(previousX),
                                toY(previousY),
                                toX(currentX),
                                toY(currentY),
                                strokePaint
                            )
                        }
                    }
                }
            }
        }
        blurView.refresh()
        // Advancing the previous point after drawing makes the next segment start where this one
        // ended, so the segments join into one stroke.
        previousX = currentX
        previousY = currentY

        return true
    }

    override fun onScrollEnd(event: MotionEvent?) {
        // With a null event, touching and showPreview stay set until onUpOrCancel clears them.
        event?.apply {
            currentX = x
            previousX = currentX
            currentY = y
            previousY = currentY
            blurView.apply {
                touching = false
                showPreview = false
                refresh()
            }
        }
    }

    override fun onUpOrCancel(event: MotionEvent?) {
        blurView.apply {
            touching = false
            showPreview = false
            refresh()
        }
    }

    override fun onScaleBegin(detector: ScaleGestureDetectorApi, event: MotionEvent?): Boolean {
        // Clearing the last focus keeps the first frame of a new pinch from panning by the jump
        // from the previous pinch's focus.
        lastFocusX = null
        lastFocusY = null
        return true
    }

    override fun onScale(detector: ScaleGestureDetectorApi, event: MotionEvent?): Boolean {
        when (blurView.currentShape) {
            0, 1 -> {
                // Both pointers are converted to content coordinates, and a null event ends the
                // call with false.
                val p1 = event?.let {
                    PointF(blurView.toX(it.getX(0)), blurView.toY(it.getY(0)))
                } ?: return false

                val p2 = event.let {
                    PointF(blurView.toX(it.getX(1)), blurView.toY(it.getY(1)))
                }

                blurView.rotateAndScale(p1, p2, detector.scaleFactor)
            }

            2 -> {
                focusX = detector.focusX
                focusY = detector.focusY

                val lfx = lastFocusX
                val lfy = lastFocusY

                if (lfx != null && lfy != null) {
                    // If the focus moves 0.6 px and then 0.7 px, 1.3 px is held as pending. A
                    // later 2 px move then applies 3.3 px at once.
                    val translateX = focusX - lfx
                    val translateY = focusY - lfy
                    // 缩放和平移同时进行
                    if (abs(translateX) > 1 || abs(translateY) > 1) {
                        blurView.translationX =
                            blurView.translationX + translateX + pendingTranslationX
                        blurView.translationY =
                            blurView.translationY + translateY + pendingTranslationY
                        pendingTranslationX = 0f
                        pendingTranslationY = 0f
                    } else {
                        pendingTranslationX += translateX
                        pendingTranslationY += translateY
                    }
                }

                // Factors within 0.005 of 1 accumulate. For example, 1.003 and 1.004 are held, and
                // a later factor of 1.01 applies all three together.
                if (abs(1 - detector.scaleFactor) > 0.005f) {
                    val scale = blurView.scale * detector.scaleFactor * gestureScale
                    // The zoom pivots on the focus converted to content coordinates.
                    blurView.setScale(scale, blurView.toX(focusX), blurView.toY(focusY))
                    gestureScale = 1f
                } else {
                    gestureScale *= detector.scaleFactor
                }

                lastFocusX = focusX
                lastFocusY = focusY
            }

            else -> return false
        }

        return true
    }

    /**
     * Every pinch end runs center(), including pinches on shapes 0 and 1.
     */
    override fun onScaleEnd(detector: ScaleGestureDetectorApi) {
        center()
    }
}
