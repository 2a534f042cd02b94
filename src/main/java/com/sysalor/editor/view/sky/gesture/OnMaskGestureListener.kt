/*
 * Turns touch gestures into SkyView changes. A pinch always zooms about the finger focus. Outside
 * edit mode a one-finger drag pans the view. In edit mode the drag instead draws stroke segments
 * onto the view's mask canvas, erasing or restoring by mask mode. The brush paint is set up once
 * in onScrollBegin and reused for every segment of that drag. When a pinch or drag ends, center()
 * either animates the scale back to 1 or calls limitBound to pull the content edges back into
 * place.
 */
package com.sysalor.editor.view.sky.gesture

import android.animation.ValueAnimator
import android.graphics.BlurMaskFilter
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.view.MotionEvent
import android.view.animation.LinearInterpolator
import com.brarazo.gles.gesture.ScaleGestureDetectorApi
import com.brarazo.gles.gesture.TouchGestureDetector
import com.sysalor.editor.view.sky.SkyView
import interpolator.SmoothInterpolator
import kotlin.math.abs

class OnMaskGestureListener(private val skyView: SkyView) : TouchGestureDetector.OnTouchGestureListener() {

    /**
     * The current finger position. prevTouchX/prevTouchY keep the previous one, so each onScroll
     * in edit mode draws the segment between the two.
     */
    private var touchX = 0f
    private var touchY = 0f
    private var prevTouchX = 0f
    private var prevTouchY = 0f

    /**
     * The point where the finger went down; the pan offset in onScroll is measured from here.
     */
    private var downX = 0f
    private var downY = 0f

    /**
     * Null until the first onScale of a pinch has run. onScaleBegin resets them, so the first
     * event only records a focus and causes no jump.
     */
    private var lastFocusX: Float? = null
    private var lastFocusY: Float? = null

    /**
     * The last pinch focus in screen coordinates. center()'s animator also uses it as the pivot
     * while zooming back to 1.
     */
    private var focusX = 0f
    private var focusY = 0f

    private var startTranslationX = 0f
    private var startTranslationY = 0f

    private val maskPaint = Paint()

    /**
     * The scale animator is built lazily on the first center() call and reused after that.
     * translationStartX/Y hold the translation captured when it starts, and the animator decays it
     * to zero.
     */
    private var scaleAnimator: ValueAnimator? = null
    private var translationStartX: Float = 0f
    private var translationStartY: Float = 0f

    /**
     * This animator carries only the X translation as its value. Y is interpolated by hand from
     * boundStartY to boundEndY using the same fraction.
     */
    private var translateAnimator: ValueAnimator? = null
    private var boundStartY: Float = 0f
    private var boundEndY: Float = 0f

    //过滤曲线
    private var pendingTranslateX = 0f
    /**
     * Focus moves of at most 1px on both axes are held here rather than applied. They are added in
     * full once a larger move arrives, so small jitter is smoothed out without losing the
     * distance.
     */
    private var pendingTranslateY = 0f
    /**
     * The product of scale factors that were too close to 1 to apply on their own. It is
     * multiplied into the next applied step and then reset to 1.
     */
    private var accumulatedScale = 1f

    init {
        maskPaint.apply {
            isDither = true
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            color = Color.RED
        }

        accumulatedScale = 1f
    }

    /**
     * When zoomed out below 1, animates the scale to 1 about the last focus over 350 ms while the
     * starting translation shrinks linearly to 0. Otherwise it snaps the edges back through an
     * animated limitBound.
     */
    fun center() {
        if (skyView.scale < 1) {
            if (scaleAnimator == null) {
                scaleAnimator = ValueAnimator().apply {
                    duration = 350
                    interpolator = SmoothInterpolator()
                    addUpdateListener {
                        val value = it.animatedValue as Float
                        val fraction = it.animatedFraction
                        skyView.setScale(value, skyView.toX(focusX), skyView.toY(focusY))
                        skyView.setTranslation(translationStartX * (1 - fraction), translationStartY * (1 - fraction))
                    }
                }
            }

            val valueAnimator = scaleAnimator ?: return
            // Cancelling first stops a run in progress before the start values are re-read from
            // the view. The new run therefore continues from wherever the last one left off.
            valueAnimator.cancel()
            translationStartX = skyView.translationX
            translationStartY = skyView.translationY
            valueAnimator.setFloatValues(skyView.scale, 1f)
            valueAnimator.start()
        } else {
            limitBound(true)
        }
    }

    /**
     * Works out a corrected translation for each axis from skyView.bound. If the content fits
     * within the view, it is centred with (c - scale*c)/2; for example, centerHeight 1000 and
     * scale 0.8 give 100. If it is larger than the view, any gap at one edge is closed instead.
     */
    fun limitBound(animate: Boolean) {
        val oldTranslationX = skyView.translationX
        val oldTranslationY = skyView.translationY
        val imageMatrixRectF = skyView.bound

        var translationX = skyView.translationX
        var translationY = skyView.translationY

        val centerWidth = skyView.centerWidth
        val centerHeight = skyView.centerHeight

        if (imageMatrixRectF.height() <= skyView.height) {
            translationY = (centerHeight - skyView.scale * centerHeight) / 2
        } else {
            // A gap shows at the top while the bottom still reaches the view edge. For example,
            // top 30 gives translationY -= 30, which moves the top edge to 0.
            if (imageMatrixRectF.top > 0 && imageMatrixRectF.bottom >= skyView.height) {
                translationY -= imageMatrixRectF.top
            } else if (imageMatrixRectF.bottom < skyView.height && imageMatrixRectF.top <= 0) {
                translationY += skyView.height - imageMatrixRectF.bottom
            }
        }

        if (imageMatrixRectF.width() <= skyView.width) {
            translationX = (centerWidth - skyView.scale * centerWidth) / 2
        } else {
            if (imageMatrixRectF.left > 0 && imageMatrixRectF.right >= skyView.width) {
                translationX -= imageMatrixRectF.left
            } else if (imageMatrixRectF.right < skyView.width && imageMatrixRectF.left <= 0) {
                translationX += skyView.width - imageMatrixRectF.right
            }
        }

        // The animated path runs for 100 ms with linear timing in this listener.
        if (animate) {
            if (translateAnimator == null) {
                translateAnimator = ValueAnimator().apply {
                    duration = 100
                    interpolator = LinearInterpolator()
                    addUpdateListener {
                        val value = it.animatedValue as Float
                        val fraction = it.animatedFraction
                        skyView.setTranslation(value, boundStartY + (boundEndY - boundStartY) * fraction)
                    }
                }
            }

            val valueAnimator = translateAnimator ?: return
            valueAnimator.apply {
                setFloatValues(oldTranslationX, translationX)
                boundStartY = oldTranslationY
                boundEndY = translationY
                start()
            }
        } else {
            skyView.setTranslation(translationX, translationY)
        }
    }

    /**
     * Marks the view as touched and seeds both the down point and the current point. It returns
     * true even for a null event.
     */
    override fun onDown(event: MotionEvent?): Boolean {
        event ?: return true
        skyView.touching = true
        downX = event.x
        touchX = downX

        downY = event.y
        touchY = downY

        skyView.refresh()
        return true
    }

    /**
     * Reads the newer event (event1) as the current finger position and copies it to the view.
     */
    override fun onScroll(event: MotionEvent?, event1: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        event ?: return false
        event1 ?: return false

        prevTouchX = touchX
        prevTouchY = touchY

        touchX = event1.x
        touchY = event1.y
        skyView.touchX = touchX
        skyView.touchY = touchY

        if (!skyView.isEditMode) {
            // Pan equals the translation at drag start plus the finger's total travel. For
            // example, start 50, down 100 and touch 160 give 110.
            skyView.setTranslation(startTranslationX + touchX - downX, startTranslationY + touchY - downY)
        } else {
            // Both endpoints are mapped through toX/toY before being drawn, because the line goes
            // onto the mask canvas rather than the screen.
            val startX = skyView.toX(prevTouchX)
            val startY = skyView.toY(prevTouchY)
            val endX = skyView.toX(touchX)
            val endY = skyView.toY(touchY)

            skyView.maskCanvas.drawLine(startX, startY, endX, endY, maskPaint)
        }

        skyView.refresh()
        return true
    }

    /**
     * Only the focus history is cleared here. pendingTranslate and accumulatedScale carry over
     * from earlier pinches.
     */
    override fun onScaleBegin(detector: ScaleGestureDetectorApi): Boolean {
        lastFocusX = null
        lastFocusY = null
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetectorApi) {
        center()
    }

    override fun onScale(detector: ScaleGestureDetectorApi): Boolean {
        focusX = detector.focusX
        focusY = detector.focusY

        val lastFocusX = lastFocusX
        val lastFocusY = lastFocusY
        if (lastFocusX != null && lastFocusY != null) {
            val dx = focusX - lastFocusX
            val dy = focusY - lastFocusY

            if (abs(dx) > 1f || abs(dy) > 1f) {
                // Writes the translation properties directly instead of calling setTranslation.
                // The held sub-pixel moves are added in with this step.
                skyView.translationX = skyView.translationX + dx + pendingTranslateX
                skyView.translationY = skyView.translationY + dy + pendingTranslateY

                pendingTranslateX = 0f
                pendingTranslateY = 0f
            } else {
                pendingTranslateX += dx
                pendingTranslateY += dy
            }
        }

        // Scale steps within 0.005 of 1 are deferred. For example, 1.003 is stored; a later 1.01
        // then applies scale*1.01*1.003.
        val scaleFactor = 1 - detector.scaleFactor
        if (abs(scaleFactor) > 0.005f) {
            val tempScale = skyView.scale * detector.scaleFactor * accumulatedScale
            skyView.setScale(tempScale, skyView.toX(focusX), skyView.toY(focusY))
            accumulatedScale = 1f
        } else {
            accumulatedScale *= detector.scaleFactor
        }

        this.lastFocusX = focusX
        this.lastFocusY = focusY
        return true
    }

    /**
     * Sets prev to the start point, so the first drawn segment begins where the finger is. It also
     * captures the translation that onScroll pans from.
     */
    override fun onScrollBegin(event: MotionEvent?) {
        event ?: return

        touchX = event.x
        prevTouchX = touchX

        touchY = event.y
        prevTouchY = touchY

        if (!skyView.isEditMode) {
            startTranslationX = skyView.translationX
            startTranslationY = skyView.translationY
        } else {
            when (skyView.maskMode) {
                SkyView.MaskMode.ERASER -> {
                    maskPaint.run {
                        // CLEAR makes the eraser strokes remove mask pixels. RESTORE clears the
                        // xfermode so it paints normally.
                        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                        // The size is divided by allScale so the brush keeps the same on-screen
                        // width at any zoom. For example, size 20 at allScale 2 gives 30 canvas
                        // units. A feather of 0 means no blur filter at all.
                        strokeWidth = (skyView.maskEraserSize + 40) / skyView.allScale
                        alpha = skyView.maskEraserAlpha.toInt()
                        maskFilter = if (skyView.maskEraserFeather == 0f) {
                            null
                        } else {
                            BlurMaskFilter(skyView.maskEraserFeather / skyView.allScale, BlurMaskFilter.Blur.NORMAL)
                        }
                    }
                }
                SkyView.MaskMode.RESTORE -> {
                    maskPaint.run {
                        xfermode = null
                        strokeWidth = (skyView.maskRestoreSize + 40) / skyView.allScale
                        alpha = skyView.maskRestoreAlpha.toInt()
                        maskFilter = if (skyView.maskRestoreFeather == 0f) {
                            null
                        } else {
                            BlurMaskFilter(skyView.maskRestoreFeather / skyView.allScale, BlurMaskFilter.Blur.NORMAL)
                        }
                    }
                }
                else -> {
                }
            }
        }

        skyView.refresh()
    }

    /**
     * Records the last position and then recentres or re-bounds the view after the drag.
     */
    override fun onScrollEnd(event: MotionEvent?) {
        event ?: return

        prevTouchX = touchX
        prevTouchY = touchY

        touchX = event.x
        touchY = event.y

        center()
    }

    /**
     * Ends the touching state on a tap, without any pan or stroke taking place.
     */
    override fun onSingleTapUp(event: MotionEvent?): Boolean {
        event ?: return false

        skyView.touching = false

        prevTouchX = touchX
        prevTouchY = touchY

        touchX = event.x
        touchY = event.y

        skyView.refresh()
        return true
    }

    override fun onUpOrCancel(event: MotionEvent?) {
        // The super call runs before the null check, so the base handling happens even when the
        // event is null.
        super.onUpOrCancel(event)
        event ?: return

        skyView.touching = false
    }
}
