/*
 * Turns touch gestures on a GLImageView into panning and pinch zoom by writing the view's scale
 * and translation, then animates the result into place when the gesture ends. The begin callbacks
 * cancel running animators and record the starting focus or translation. onScale and onScroll
 * update the view live. onScaleEnd and onScrollEnd call animateScaleReset, which eases the image
 * back to scale 1 when it is zoomed out, or snaps its edges when it is zoomed in. A long press
 * blocks scaling and scrolling until up or cancel clears the flag.
 */
package com.brarazo.gles.gesture

import android.animation.ValueAnimator
import android.graphics.Matrix
import android.view.MotionEvent
import com.brarazo.gles.GLImageView
import androidx.interpolator.view.animation.FastOutSlowInInterpolator

class OnTouchGestureListener(private val view: GLImageView) :
    TouchGestureDetector.OnTouchGestureListener() {

    private var lastX = 0f
    private var lastY = 0f
    /**
     * Pointer position at touch-down; onScroll measures the pan from this point.
     */
    private var downX: Float = 0f
    private var downY: Float = 0f
    /**
     * Focus captured once in onScaleBegin, so every onScale step scales around the gesture's
     * starting focus.
     */
    private var focusX: Float = 0f
    private var focusY: Float = 0f
    private var longPressed: Boolean = false
    private var scaleAnimator: ValueAnimator? = null
    /**
     * Translation when the scale reset starts; it shrinks linearly to 0 as the animation runs.
     */
    private var animStartTransX: Float = 0f
    private var animStartTransY: Float = 0f
    private var boundsAnimator: ValueAnimator? = null
    /**
     * Y is interpolated by hand from these two values, while X runs through the animator's own
     * float values.
     */
    private var boundsStartY: Float = 0f
    private var boundsEndY: Float = 0f
    private var scrollStartTransX: Float = 0f
    private var scrollStartTransY: Float = 0f

    /**
     * Shared by onScale and animateBoundsSnap and reset before each use, so no earlier transform
     * carries over.
     */
    private val matrix = Matrix()
    private val centerPoint = floatArrayOf(0.0f, 0.0f)
    /**
     * Holds left, top, right and bottom of the surface view, mapped in place to on-screen
     * positions.
     */
    private val surfaceBounds = floatArrayOf(0.0f, 0.0f, 0.0f, 0.0f)
    override fun onDown(event: MotionEvent): Boolean {
        downX = event.getX(0)
        downY = event.getY(0)
        lastX = event.getX(0)
        lastY = event.getY(0)
        return true
    }

    override fun onLongPress(e: MotionEvent) {
        super.onLongPress(e)
        // From now until up or cancel, onScale and onScroll return false and move nothing.
        longPressed = true
        view.onLongPress()
    }

    override fun onScale(detector: ScaleGestureDetectorApi): Boolean {
        if (longPressed) {
            return false
        }
        val halfWidth: Float = view.width / 2.0f
        val halfHeight: Float = view.height / 2.0f
        centerPoint[0] = halfWidth
        centerPoint[1] = halfHeight
        // The current transform is rebuilt as a scale about the view center followed by the
        // translation. This step's scale about the focus is then added, and mapping the view
        // center shows where the center lands. Its offset becomes the new translation. For
        // example, with a 400x400 view, scale 1, translation 0, factor 2 and focus (100,100), the
        // center maps to (300,300), so translation becomes (100,100) and scale becomes 2, which
        // keeps the focus fixed.
        this.matrix.reset()
        this.matrix.postScale(
            view.scale, view.scale, view.width / 2.0f, view.height / 2.0f
        )
        matrix.postTranslate(view.transX, view.transY)
        matrix.postScale(
            detector.scaleFactor,
            detector.scaleFactor,
            focusX,
            focusY
        )
        matrix.mapPoints(centerPoint)
        val adjustX = centerPoint[0] - halfWidth
        val adjustY = centerPoint[1] - halfHeight
        view.setTranslation(adjustX, adjustY)
        val nextScale = view.scale * detector.scaleFactor
        view.scale = nextScale
        return true
    }

    override fun onScaleBegin(detector: ScaleGestureDetectorApi): Boolean {
        // Stopping both animators keeps them from overwriting scale or translation while the user
        // pinches.
        scaleAnimator?.cancel()
        boundsAnimator?.cancel()
        focusX = detector.focusX
        focusY = detector.focusY
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetectorApi) {
        animateScaleReset()
    }

    private fun animateScaleReset() {
        // At or below scale 1, both scale and translation ease back to 1 and 0; above 1, only the
        // position is corrected.
        if (view.scale <= 1.0f) {
            if (scaleAnimator == null) {
                scaleAnimator = ValueAnimator().apply { duration = 350 }
                scaleAnimator?.interpolator = FastOutSlowInInterpolator()
                scaleAnimator?.addUpdateListener(::applyScaleAnimation)
            }
            // Cancelling before the restart lets a new reset read fresh start values instead of
            // finishing the old run.
            scaleAnimator?.cancel()
            animStartTransX = view.transX
            animStartTransY = view.transY
            scaleAnimator?.setFloatValues(view.scale, 1f)
            scaleAnimator?.start()
        } else {
            animateBoundsSnap()
        }
    }

    private fun applyScaleAnimation(anim: ValueAnimator) {
        val animScale: Float = anim.animatedValue as Float
        val progress = anim.animatedFraction
        view.scale = animScale
        // Translation shrinks with the fraction; for example, transX 80 at fraction 0.25 becomes
        // 60.
        view.setTranslation(
            animStartTransX * (1 - progress), animStartTransY * (1 - progress),
        )
    }

    private fun animateBoundsSnap() {
        val viewWidth = view.width.toFloat()
        val viewHeight = view.height.toFloat()
        val transX: Float = view.transX
        val transY: Float = view.transY
        val viewScale: Float = view.scale

        // Surface edges in layout coordinates are mapped through the current scale and translation
        // to find where they sit on screen.
        surfaceBounds[0] = view.surfaceView.left.toFloat()
        surfaceBounds[1] = view.surfaceView.top.toFloat()
        surfaceBounds[2] = view.surfaceView.right.toFloat()
        surfaceBounds[3] = view.surfaceView.bottom.toFloat()

        matrix.reset()
        matrix.postScale(
            viewScale,
            viewScale,
            viewWidth / 2.0f,
            viewHeight / 2.0f
        )
        matrix.postTranslate(transX, transY)
        matrix.mapPoints(surfaceBounds)

        val width = surfaceBounds[2] - surfaceBounds[0]
        val height = surfaceBounds[3] - surfaceBounds[1]

        var resultY = 0f
        var resultX = 0f
        // If the scaled image fits vertically, resultY equals transY, so the target translation is
        // 0. If it overhangs with a gap at the top, such as top 30, the target is transY - 30. If
        // it already covers the view, resultY stays 0 and nothing moves.
        if (height <= viewHeight) {
            resultY = transY
        } else {
            if (surfaceBounds[1] > 0 && surfaceBounds[3] > viewHeight) {
                resultY = surfaceBounds[1]
            } else if (surfaceBounds[3] < viewHeight && surfaceBounds[1] < 0) {
                resultY = surfaceBounds[3] - viewHeight
            }
        }

        if (width <= viewWidth) {
            resultX = transX
        } else {
            if (surfaceBounds[0] > 0 && surfaceBounds[2] > viewWidth) {
                resultX = surfaceBounds[0]
            } else if (surfaceBounds[2] < viewWidth && surfaceBounds[0] < 0) {
                resultX = surfaceBounds[2] - viewWidth
            }
        }

        // Created once and reused for every snap.
        if (boundsAnimator == null) {
            boundsAnimator = ValueAnimator()
            boundsAnimator!!.interpolator = FastOutSlowInInterpolator()
            boundsAnimator!!.duration = 200
            boundsAnimator!!.addUpdateListener(::applyBoundsAnimation)
        }
        // X runs from transX to transX - resultX through the animator, while Y moves to transY -
        // resultY in applyBoundsAnimation.
        boundsAnimator!!.setFloatValues(transX, transX - resultX)
        boundsStartY = transY
        boundsEndY = transY - resultY
        boundsAnimator!!.start()
    }


    private fun applyBoundsAnimation(anim: ValueAnimator) {
        val stepX = anim.animatedValue as Float
        val progress = anim.animatedFraction
        view.setTranslation(
            stepX, this.boundsStartY + (boundsEndY - boundsStartY) * progress
        )
    }


    override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        if (longPressed) {
            return false
        }
        val x: Float = e2.x
        lastX = x
        val y: Float = e2.y
        lastY = y

        // The pan is absolute from the down point plus the translation saved in onScrollBegin, and
        // distanceX and distanceY are not used; for example, start 10, down 100 and now 150 give
        // 60.
        view.setTranslation(scrollStartTransX + x - downX, scrollStartTransY + y - downY)
        return true
    }

    override fun onScrollBegin(e: MotionEvent) {
        scaleAnimator?.cancel()
        boundsAnimator?.cancel()
        lastX = e.x
        lastY = e.y
        scrollStartTransX = view.transX
        scrollStartTransY = view.transY
    }

    override fun onScrollEnd(e: MotionEvent) {
        lastX = e.x
        lastY = e.y
        // Ending a pan runs the same reset as ending a pinch, so a pan at scale 1 or below eases
        // back to translation 0.
        animateScaleReset()
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        view.onSingleTapConfirmed()
        return true
    }

    override fun onUpOrCancel(e: MotionEvent) {
        super.onUpOrCancel(e)
        // Clearing the flag here re-enables scaling and scrolling for the next gesture.
        longPressed = false
        view.onUpOrCancel()
    }


}
