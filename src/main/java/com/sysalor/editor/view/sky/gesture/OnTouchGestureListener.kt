/*
 * Handles view-only gestures for SkyView. A pinch zooms about the finger focus. A drag outside
 * edit mode pans the view; in edit mode it only triggers a refresh. A long press sets
 * skyView.longPress, and it stays set until the finger lifts or the gesture is cancelled. When a
 * pinch or drag ends, center() either animates the scale back to 1 or animates the translation so
 * the content is centred or edge-aligned.
 */
package com.sysalor.editor.view.sky.gesture

import android.animation.ValueAnimator
import android.view.MotionEvent
import com.brarazo.gles.gesture.ScaleGestureDetectorApi
import com.brarazo.gles.gesture.TouchGestureDetector
import com.sysalor.editor.view.sky.SkyView
import interpolator.SmoothInterpolator
import kotlin.math.abs

class OnTouchGestureListener(private val skyView: SkyView) : TouchGestureDetector.OnTouchGestureListener() {

    /**
     * The latest finger position. It is updated on every event but not passed to the view.
     */
    private var touchX = 0f
    private var touchY = 0f

    /**
     * The down point; each onScroll pan is measured from here.
     */
    private var downX = 0f
    private var downY = 0f

    /**
     * Null at the start of a pinch, so the first onScale records the focus without panning.
     */
    private var lastFocusX: Float? = null
    private var lastFocusY: Float? = null

    /**
     * The last pinch focus. It also serves as the pivot for center()'s zoom-back animation.
     */
    private var focusX = 0f
    private var focusY = 0f

    /**
     * The translation at the moment a drag began.
     */
    private var scrollStartTranslationX = 0f
    private var scrollStartTranslationY = 0f

    private var scaleAnimator: ValueAnimator? = null
    /**
     * The translation captured when center() starts. The scale animator decays it linearly to 0.
     */
    private var centerStartX: Float = 0f
    private var centerStartY: Float = 0f

    private var translateAnimator: ValueAnimator? = null
    /**
     * The Y start and end for translateAnimator. Its own animated value only carries X, so Y is
     * interpolated by hand with the same fraction.
     */
    private var boundStartY: Float = 0f
    private var boundEndY:Float = 0f

    //过滤曲线
    private var pendingTranslateX = 0f
    private var pendingTranslateY = 0f
    /**
     * The product of deferred scale factors close to 1, folded into the next step that is applied.
     */
    private var accumulatedScale = 1f

    /**
     * Below scale 1, animates the scale to 1 over 350 ms with translation easing to 0. The cancel
     * means a second call restarts from the current state. At scale 1 or above, it corrects the
     * bounds instead.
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
                        skyView.setTranslation(centerStartX * (1 - fraction), centerStartY * (1 - fraction))
                    }
                }
            }

            val valueAnimator = scaleAnimator ?: return
            valueAnimator.cancel()
            centerStartX = skyView.translationX
            centerStartY = skyView.translationY
            valueAnimator.setFloatValues(skyView.scale, 1f)
            valueAnimator.start()
        } else {
            limitBound(true)
        }
    }

    /**
     * Picks a target translation for each axis. Content that fits is centred at (c - scale*c)/2;
     * content larger than the view has any edge gap closed.
     */
    fun limitBound(animate: Boolean) {
        val oldTranslationX = skyView.translationX
        val oldTranslationY = skyView.translationY

        var translationX = skyView.translationX
        var translationY = skyView.translationY

        val imageMatrixRectF = skyView.bound
        val centerWidth = skyView.centerWidth
        val centerHeight = skyView.centerHeight

        // For example, centerHeight 800 at scale 0.5 fits, which gives translationY (800 - 400)/2
        // = 200.
        if (imageMatrixRectF.height() <= skyView.height) {
            translationY = (centerHeight - skyView.scale * centerHeight) / 2
        } else {
            // If top is 40 while the bottom still reaches the view edge, translationY drops by 40.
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

        // Unlike the mask listener, this one animates over 350 ms with the smooth interpolator.
        if (animate) {
            if (translateAnimator == null) {
                translateAnimator = ValueAnimator().apply {
                    duration = 350
                    interpolator = SmoothInterpolator()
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
     * Returns false for a null event; otherwise it records the down point and marks the view as
     * touched.
     */
    override fun onDown(event: MotionEvent?): Boolean {
        event ?: return false
        skyView.touching = true
        downX = event.x
        touchX = downX

        downY = event.y
        touchY = downY
        return true
    }

    /**
     * The long-press flag lasts until onUpOrCancel clears it.
     */
    override fun onLongPress(event: MotionEvent?) {
        super.onLongPress(event)
        event ?: return
        skyView.longPress = true
        skyView.refresh()
    }

    /**
     * The focus drift pans the view, with jitter of at most 1px held back. The scale applies only
     * when it differs from 1 by more than 0.005. The view is refreshed after every event.
     */
    override fun onScale(detector: ScaleGestureDetectorApi): Boolean {
        focusX = detector.focusX
        focusY = detector.focusY

        val lastFocusX = lastFocusX
        val lastFocusY = lastFocusY
        if (lastFocusX != null && lastFocusY != null) {
            val dx = focusX - lastFocusX
            val dy = focusY - lastFocusY

            if (abs(dx) > 1f || abs(dy) > 1f) {
                skyView.translationX = skyView.translationX + dx + pendingTranslateX
                skyView.translationY = skyView.translationY + dy + pendingTranslateY

                pendingTranslateX = 0f
                pendingTranslateY = 0f
            } else {
                pendingTranslateX += dx
                pendingTranslateY += dy
            }
        }

        val scaleFactor = 1 - detector.scaleFactor
        // For example, 1.004 is deferred; a later 0.98 then applies scale*0.98*1.004.
        if (abs(scaleFactor) > 0.005f) {
            val tempScale = skyView.scale * detector.scaleFactor * accumulatedScale
            skyView.setScale(tempScale, skyView.toX(focusX), skyView.toY(focusY))
            accumulatedScale = 1f
        } else {
            accumulatedScale *= detector.scaleFactor
        }

        this.lastFocusX = focusX
        this.lastFocusY = focusY

        skyView.refresh()
        return true
    }

    /**
     * Forgets the previous focus so a new pinch does not pan by the gap since the last one.
     */
    override fun onScaleBegin(detector: ScaleGestureDetectorApi): Boolean {
        lastFocusX = null
        lastFocusY = null
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetectorApi) {
        center()
    }

    /**
     * Pans as start translation plus finger travel, only outside edit mode. In edit mode it just
     * refreshes.
     */
    override fun onScroll(event: MotionEvent?, event1: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        event ?: return false
        event1 ?: return false

        touchX = event1.x
        touchY = event1.y

        if (!skyView.isEditMode) {
            skyView.setTranslation(scrollStartTranslationX + touchX - downX, scrollStartTranslationY + touchY - downY)
        }

        skyView.refresh()
        return true
    }

    /**
     * Captures the translation that onScroll adds the finger travel to.
     */
    override fun onScrollBegin(event: MotionEvent?) {
        event ?: return
        touchX = event.x
        touchY = event.y

        scrollStartTranslationX = skyView.translationX
        scrollStartTranslationY = skyView.translationY
    }

    /**
     * Recentres or re-bounds the view once the drag ends.
     */
    override fun onScrollEnd(event: MotionEvent?) {
        event ?: return

        touchX = event.x
        touchY = event.y

        center()
    }

    /**
     * Clears touching on a tap and redraws.
     */
    override fun onSingleTapUp(event: MotionEvent?): Boolean {
        event ?: return false

        touchX = event.x
        touchY = event.y

        skyView.touching = false
        skyView.refresh()
        return true
    }

    /**
     * Clears both touching and longPress on every lift or cancel, then redraws.
     */
    override fun onUpOrCancel(e: MotionEvent) {
        super.onUpOrCancel(e)

        skyView.touching = false
        skyView.longPress = false

        skyView.refresh()
    }
}
