/*
 * Turns touches on a GestureView into panning and pinch zoom, then animates the content back into
 * place when a gesture ends. onDown records the touch origin and onScrollBegin saves the starting
 * translation, which onScroll offsets by the finger's displacement. onScaleBegin clears the focus
 * and scale accumulators that onScale fills and drains. onScaleEnd and onScrollEnd both call
 * center. center either animates the scale back up to 1 or calls limitBound to slide the content
 * back to the view's edges or centre, using two lazily created, reused animators.
 */
package com.sysalor.editor.view.crop.gesture

import android.animation.ValueAnimator
import android.animation.ValueAnimator.AnimatorUpdateListener
import android.view.MotionEvent
import com.sysalor.editor.view.crop.GestureView
import com.brarazo.gles.gesture.ScaleGestureDetectorApi
import com.brarazo.gles.gesture.TouchGestureDetector
import interpolator.SmoothInterpolator

class OnTouchGestureListener(var gestureView: GestureView) :
    TouchGestureDetector.OnTouchGestureListener() {
    var touchX = 0f
    var touchY = 0f
    var downX = 0f
    var downY = 0f
    var lastFocusX: Float? = null
    var lastFocusY: Float? = null
    var focusX = 0f
    var focusY = 0f
    var scrollStartTranslationX = 0f
    var scrollStartTranslationY = 0f
    /**
     * Created on the first call to center and reused afterwards; it is cancelled before each
     * restart.
     */
    var scaleAnimator: ValueAnimator? = null
    var translationAnimator: ValueAnimator? = null
    /**
     * Translation when the scale-back animation starts; applyScaleAnimation shrinks it linearly to
     * zero.
     */
    var scaleStartTranslationX = 0f
    var scaleStartTranslationY = 0f
    /**
     * Y endpoints for translationAnimator, whose own value drives only X;
     * applyTranslationAnimation interpolates Y from these by the animated fraction.
     */
    var boundStartY = 0f
    var boundEndY = 0f

    // Focus movements of at most one pixel are collected here until a larger move applies them
    var accumulatedDx = 0f
    var accumulatedDy = 0f

    // Scale factors too small to apply on their own are multiplied up here
    var pendingScale = 1f

    /**
     * Each frame scales about the last pinch focus, converted with toX/toY, and multiplies the
     * start translation by (1 - fraction), so a start of 40 at fraction 0.25 gives 30 and reaches
     * 0 at the end.
     */
    private fun applyScaleAnimation(animation: ValueAnimator) {
        val s: Float = animation.animatedValue as Float
        val animatedFraction = animation.animatedFraction
        gestureView.setScale(s, gestureView.toX(focusX), gestureView.toY(focusY))
        val inverseFraction = 1 - animatedFraction
        gestureView.setTranslation(
            scaleStartTranslationX * inverseFraction,
            scaleStartTranslationY * inverseFraction
        )
    }

    private fun applyTranslationAnimation(animation: ValueAnimator) {
        val x: Float = animation.animatedValue as Float
        val animatedFraction = animation.animatedFraction
        // With boundStartY 0, boundEndY 100 and fraction 0.5, y is 50, so Y moves in step with X.
        val y = boundStartY + (boundEndY - boundStartY) * animatedFraction
        gestureView.setTranslation(x, y)
    }

    fun center() {
        // Content zoomed out below 1 is scaled back to 1 instead of being clamped; otherwise only
        // the translation is corrected, with animation.
        if (gestureView.scale < 1F) {
            if (scaleAnimator == null) {
                ValueAnimator().also { scaleAnimator = it }.also { animation ->
                    animation.setDuration(350)
                    animation.setInterpolator(SmoothInterpolator())
                    animation.addUpdateListener(AnimatorUpdateListener {
                        applyScaleAnimation(animation)
                    })
                }
            }
            // Stops any running scale-back so the new run starts from the translation and scale
            // currently shown.
            scaleAnimator!!.cancel()
            scaleStartTranslationX = gestureView.getTranslationX()
            scaleStartTranslationY = gestureView.getTranslationY()
            scaleAnimator!!.setFloatValues(gestureView.scale, 1f)
            scaleAnimator!!.start()
        } else {
            limitBound(true)
        }
    }

    /**
     * Per axis: if the scaled bound fits inside the view, the translation becomes (center - scale
     * * center) / 2, e.g. centerHeight 800 at scale 0.5 gives 200. Otherwise an edge pulled inside
     * the view is pushed back flush, e.g. top at 20 with bottom past the height subtracts 20.
     */
    fun limitBound(animation: Boolean) {
        val currentTranslationX = gestureView.getTranslationX()
        val currentTranslationY = gestureView.getTranslationY()
        val scaleBound = gestureView.bound
        var targetTranslationX = gestureView.getTranslationX()
        var targetTranslationY = gestureView.getTranslationY()
        val centerWidth = gestureView.centerWidth
        val centerHeight = gestureView.centerHeight
        if (scaleBound.height() <= gestureView.height) {
            targetTranslationY = (centerHeight - gestureView.scale * centerHeight) / 2
        } else {
            if (scaleBound.top > 0 && scaleBound.bottom >= gestureView.height) {
                targetTranslationY -= scaleBound.top
            } else if (scaleBound.bottom < gestureView.height && scaleBound.top <= 0) {
                targetTranslationY += gestureView.height - scaleBound.bottom
            }
        }
        if (scaleBound.width() <= gestureView.width) {
            targetTranslationX = (centerWidth - gestureView.scale * centerWidth) / 2
        } else {
            if (scaleBound.left > 0 && scaleBound.right >= gestureView.width) {
                targetTranslationX -= scaleBound.left
            } else if (scaleBound.right < gestureView.width && scaleBound.left <= 0) {
                targetTranslationX += gestureView.width - scaleBound.right
            }
        }
        // The animated path keeps X in the animator's values and Y in boundStartY/boundEndY for
        // applyTranslationAnimation.
        if (animation) {
            if (translationAnimator == null) ValueAnimator().also { translationAnimator = it }
                .also { animation ->
                    animation.setInterpolator(SmoothInterpolator())
                    animation.setDuration(350)
                    animation.addUpdateListener(AnimatorUpdateListener {
                        applyTranslationAnimation(animation)
                    })
                }
            translationAnimator!!.setFloatValues(currentTranslationX, targetTranslationX)
            boundStartY = currentTranslationY
            boundEndY = targetTranslationY
            translationAnimator!!.start()
        } else {
            gestureView.setTranslation(targetTranslationX, targetTranslationY)
        }
    }

    /**
     * Returns true even for a null event so the gesture keeps being delivered; downX/downY are the
     * origin that onScroll measures displacement from.
     */
    override fun onDown(event: MotionEvent?): Boolean {
        event ?: return true
        gestureView.touching = true
        touchX = event.x
        downX = touchX
        touchY = event.y
        downY = touchY
        gestureView.refresh()
        return true
    }

    /**
     * Pans by focus movement and zooms by scaleFactor. Focus moves of at most 1 px on both axes
     * are stored and added with the next larger move. Factors within 0.005 of 1 are multiplied
     * into pendingScale and applied with the next larger one, e.g. 1.003 then 1.01 sets scale *
     * 1.01 * 1.003.
     */
    override fun onScale(api: ScaleGestureDetectorApi?, event: MotionEvent?): Boolean {
        if (api != null) {
            focusX = api.focusX
            focusY = api.focusY

            val lastX = lastFocusX
            val lastY = lastFocusY

            // The first onScale after onScaleBegin has no previous focus, so it zooms but does not
            // pan.
            if (lastX != null && lastY != null) {
                val dx = focusX - lastX
                val dy = focusY - lastY

                if (Math.abs(dx) > 1f || Math.abs(dy) > 1f) {
                    gestureView.translationX = gestureView.translationX + dx + accumulatedDx
                    gestureView.translationY = gestureView.translationY + dy + accumulatedDy
                    accumulatedDx = 0f
                    accumulatedDy = 0f
                } else {
                    accumulatedDx += dx
                    accumulatedDy += dy
                }
            }

            if (Math.abs(1 - api.scaleFactor) > 0.005f) {
                val totalScale = gestureView.scale * api.scaleFactor * pendingScale
                gestureView.setScale(totalScale, gestureView.toX(focusX), gestureView.toY(focusY))
                pendingScale = 1f
            } else {
                pendingScale *= api.scaleFactor
            }
        }

        // Stored even when api is null, in which case the previous focus values are kept.
        lastFocusX = focusX
        lastFocusY = focusY
        return true
    }

    /**
     * Clears the previous pinch's leftovers so focus deltas and pending scale never carry across
     * gestures.
     */
    override fun onScaleBegin(api: ScaleGestureDetectorApi?): Boolean {
        lastFocusX = null
        lastFocusY = null
        accumulatedDx = 0f
        accumulatedDy = 0f
        pendingScale = 1f
        return true
    }

    override fun onScaleEnd(api: ScaleGestureDetectorApi?) {
        center()
    }

    /**
     * The translation is the start translation plus the total displacement since onDown;
     * distanceX/distanceY are not used.
     */
    override fun onScroll(
        event1: MotionEvent?,
        event2: MotionEvent?,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        event2 ?: return true
        touchX = event2.x
        touchY = event2.y
        val canvasX = gestureView.toX(touchX)
        val canvasY = gestureView.toY(touchY)
        // A point that maps outside the drawable in canvas coordinates leaves the translation
        // unchanged and returns false.
        if (!gestureView.inDrawable(canvasX, canvasY)) {
            return false
        }
        gestureView.setTranslation(
            scrollStartTranslationX + touchX - downX,
            scrollStartTranslationY + touchY - downY
        )
        gestureView.refresh()
        return true
    }

    override fun onScrollBegin(event: MotionEvent?) {
        event ?: return
        touchX = event.x
        touchY = event.y
        gestureView.isScrolling = true
        // A running bound animation would overwrite the translation this scroll starts from, so it
        // is stopped first.
        translationAnimator?.cancel()
        scrollStartTranslationX = gestureView.getTranslationX()
        scrollStartTranslationY = gestureView.getTranslationY()
    }

    override fun onScrollEnd(event: MotionEvent?) {
        event ?: return
        touchX = event.x
        touchY = event.y
        gestureView.isScrolling = false
        // On release, the content is scaled back or clamped into bounds.
        center()
        gestureView.refresh()
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        touchX = e.x
        touchY = e.y
        return true
    }

    override fun onUpOrCancel(event: MotionEvent?) {
        gestureView.touching = false
        super.onUpOrCancel(event)
    }

    init {
        pendingScale = 1f
    }
}
