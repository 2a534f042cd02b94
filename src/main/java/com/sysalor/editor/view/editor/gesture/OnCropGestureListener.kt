/*
 * Handles touch gestures for an EditorView in crop mode. onDown claims the gesture only when a
 * corner of the crop rectangle is hit. A scroll then either pans the view, when not in edit mode,
 * or drags that corner inside the crop layer. Pinch gestures zoom and pan the view. Small steps
 * are stored and applied together once a larger step arrives. When a scale or scroll ends,
 * center() either animates the view back to scale 1 or moves it within bounds through limitBound.
 * Corner selection state is kept on cropLayer in currentTouchCornerIndex and previousTouchX/Y,
 * where -1 means unset. Scroll end and single tap reset it.
 */
package com.sysalor.editor.view.editor.gesture

import android.animation.ValueAnimator
import android.view.MotionEvent
import android.view.animation.LinearInterpolator

import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.CropLayer
import com.brarazo.gles.gesture.ScaleGestureDetectorApi
import com.brarazo.gles.gesture.TouchGestureDetector

import androidx.interpolator.view.animation.FastOutSlowInInterpolator

class OnCropGestureListener(private var editorView: EditorView) :
    TouchGestureDetector.OnTouchGestureListener() {
    private var currentX = 0f
    private var currentY = 0f
    private var startX = 0f
    private var startY = 0f

    /**
     * Null until the first onScale of a pinch, so the first event only records a focus and does
     * not translate.
     */
    private var lastFocusX: Float? = null
    private var lastFocusY: Float? = null
    private var focusX = 0f
    private var focusY = 0f

    private var startTranslationX = 0f
    private var startTranslationY = 0f

    private var centerAnimator: ValueAnimator? = null
    private var centerStartX = 0f
    private var centerStartY = 0f

    private var boundAnimator: ValueAnimator? = null
    private var boundStartY = 0f
    private var boundTargetY = 0f

    private var cropLayer: CropLayer? = editorView.cropLayer

    /**
     * Focus movement of 1 px or less, saved up until one step is larger than 1 px.
     */
    private var pendingDx = 0f
    private var pendingDy = 0f
    /**
     * Product of scale factors within 0.005 of 1, applied together with the next larger factor.
     */
    private var cumulativeScale = 1f

    /**
     * The down point and touching flag are recorded even when the gesture is not claimed, so
     * onScroll can measure from startX/startY.
     */
    override fun onDown(e: MotionEvent): Boolean {
        currentX = e.x
        startX = currentX
        currentY = e.y
        startY = currentY
        editorView.touching = true
        if (cropLayer?.mCropViewRectF?.isEmpty == true || cropLayer?.freestyleCropMode == 0) {
            return false
        }
        val toX = editorView.toX(currentX)
        val toY = editorView.toY(currentY)
        // Touch points are changed into layer coordinates with toX/toY before the corner hit test;
        // -1 means no corner was hit.
        cropLayer?.currentTouchCornerIndex = cropLayer?.getCurrentTouchIndex(toX, toY) ?: -1
        val touchedCorner = cropLayer?.currentTouchCornerIndex != -1
        // An anchor is stored only if none is set yet. A previous value below 0 means unset.
        if (!touchedCorner) {
            cropLayer?.previousTouchX = -1f
            cropLayer?.previousTouchY = -1f
        } else if ((cropLayer?.previousTouchX ?: 0f) < 0f) {
            cropLayer?.previousTouchX = toX
            cropLayer?.previousTouchY = toY
        }
        return touchedCorner
    }

    override fun onScale(detector: ScaleGestureDetectorApi): Boolean {
        focusX = detector.getFocusX()
        focusY = detector.getFocusY()
        if (lastFocusX != null && lastFocusY != null) {
            val dx = focusX - lastFocusX!!
            val dy = focusY - lastFocusY!!
            // Example: pending movement of 0.8 followed by a step of 1.5 moves the view by 2.3 px
            // and clears the pending value.
            if (Math.abs(dx) > 1.0f || Math.abs(dy) > 1.0f) {
                editorView.translationX = editorView.translationX + dx + pendingDx
                editorView.translationY = editorView.translationY + dy + pendingDy
                pendingDx = 0f
                pendingDy = 0f
            } else {
                pendingDx += dx
                pendingDy += dy
            }
        }
        // Example: factors of 1.003 and 1.003 collect to about 1.006. A next factor of 1.01 then
        // scales by about 1.016 around the focus in layer coordinates.
        if (Math.abs(1 - detector.getScaleFactor()) > 0.005f) {
            val scale = editorView.scale * detector.getScaleFactor() * cumulativeScale
            editorView.setScale(scale, editorView.toX(focusX), editorView.toY(focusY))
            cumulativeScale = 1.0f
        } else {
            cumulativeScale *= detector.getScaleFactor()
        }
        lastFocusX = focusX
        lastFocusY = focusY
        return true
    }

    /**
     * Clears what the previous pinch left behind, so nothing carries over from one pinch to the
     * next.
     */
    override fun onScaleBegin(detector: ScaleGestureDetectorApi): Boolean {
        lastFocusX = null
        lastFocusY = null
        pendingDx = 0f
        pendingDy = 0f
        cumulativeScale = 1f
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetectorApi) {
        center()
    }

    /**
     * Saves the translation at scroll start; onScroll adds the finger travel from the down point
     * to it.
     */
    override fun onScrollBegin(event: MotionEvent) {
        currentX = event.x
        currentY = event.y

        if (!editorView.isEditMode) {
            startTranslationX = editorView.translationX
            startTranslationY = editorView.translationY
        } else {
            startTranslationX = editorView.translationX
            startTranslationY = editorView.translationY
        }
        editorView.refresh()
    }

    override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        currentX = e2.x
        currentY = e2.y

        val toX = editorView.toX(currentX)
        val toY = editorView.toY(currentY)
        if (!editorView.isEditMode) {
            editorView.setTranslation(
                startTranslationX + currentX - startX,
                startTranslationY + currentY - startY
            )
        } else {
            // The point is kept within 0..width and 0..height of the layer before it moves the
            // corner. It is also saved as the new previous touch.
            val cx = Math.min(Math.max(toX, 0f), cropLayer?.width ?: 100f)
            val cy = Math.min(Math.max(toY, 0f), cropLayer?.height ?: 100f)
            cropLayer?.updateCropViewRect(cx, cy)
            cropLayer?.previousTouchX = cx
            cropLayer?.previousTouchY = cy
        }
        editorView.refresh()
        return true
    }

    /**
     * Clears the corner selection and then pulls the view back into place.
     */
    override fun onScrollEnd(e: MotionEvent) {
        currentX = e.x
        currentY = e.y
        cropLayer?.previousTouchX = -1f
        cropLayer?.previousTouchY = -1f
        cropLayer?.currentTouchCornerIndex = -1
        center()
        editorView.refresh()
    }

    override fun onUpOrCancel(event: MotionEvent?) {
        editorView.touching = false
        super.onUpOrCancel(event)
    }

    /**
     * A tap resets the corner state but does not re-centre the view.
     */
    override fun onSingleTapUp(e: MotionEvent): Boolean {
        currentX = e.x
        currentY = e.y
        cropLayer?.previousTouchX = -1f
        cropLayer?.previousTouchY = -1f
        cropLayer?.currentTouchCornerIndex = -1
        editorView.refresh()
        return true
    }

    /**
     * Used when a pinch or scroll ends.
     */
    fun center() {
        if (editorView.scale < 1.0f) {
            // The animator is created once and reused. The update step rescales around the last
            // pinch focus and moves the translation toward 0 as the fraction rises.
            if (centerAnimator == null) {
                centerAnimator = ValueAnimator()
                centerAnimator!!.duration = 350
                centerAnimator!!.interpolator = FastOutSlowInInterpolator()
                centerAnimator!!.addUpdateListener { animator ->
                    val value = animator.animatedValue as Float
                    val fraction = animator.animatedFraction
                    editorView.setScale(value, editorView.toX(focusX), editorView.toY(focusY))
                    editorView.setTranslation(
                        centerStartX * (1 - fraction),
                        centerStartY * (1 - fraction)
                    )
                }
            }
            // The animator is cancelled before the start values are taken, so a running animation
            // does not overwrite them.
            centerAnimator?.cancel()
            centerStartX = editorView.translationX
            centerStartY = editorView.translationY
            centerAnimator?.setFloatValues(editorView.scale, 1f)
            centerAnimator?.start()
        } else {
            limitBound(true)
        }
    }

    /**
     * Works out the target translation for each axis separately. Content that fits in the view is
     * centred. Oversized content that leaves a gap on one side is moved by that gap.
     */
    fun limitBound(isAnimated: Boolean) {
        val currentTranslationX = editorView.translationX
        val currentTranslationY = editorView.translationY
        val bound = editorView.bound
        var targetTranslationX = editorView.translationX
        var targetTranslationY = editorView.translationY
        val centerWidth = editorView.centerWidth
        val centerHeight = editorView.centerHeight

        // Example: centerHeight 1000 at scale 0.8 gives 100. With a view height of 1000, a bound
        // from -200 to 900 is moved down by 100.
        if (bound.height() <= editorView.height) {
            targetTranslationY = (centerHeight - editorView.scale * centerHeight) / 2
        } else if (bound.top > 0 && bound.bottom >= editorView.height) {
            targetTranslationY -= bound.top
        } else if (bound.bottom < editorView.height && bound.top <= 0) {
            targetTranslationY += editorView.height - bound.bottom
        }

        if (bound.width() <= editorView.width) {
            targetTranslationX = (centerWidth - editorView.scale * centerWidth) / 2
        } else if (bound.left > 0 && bound.right >= editorView.width) {
            targetTranslationX -= bound.left
        } else if (bound.right < editorView.width && bound.left <= 0) {
            targetTranslationX += editorView.width - bound.right
        }

        if (isAnimated) {
            if (boundAnimator == null) {
                boundAnimator = ValueAnimator()
                boundAnimator!!.duration = 100L
                boundAnimator!!.interpolator = LinearInterpolator()
                // X is animated through the value and Y through the fraction between the stored
                // start and target. Because the interpolator is linear, both move in step over 100
                // ms.
                boundAnimator!!.addUpdateListener { animator ->
                    val value = animator.animatedValue as Float
                    val fraction = animator.animatedFraction
                    editorView.setTranslation(
                        value,
                        boundStartY + (boundTargetY - boundStartY) * fraction
                    )
                }
            }
            boundAnimator?.setFloatValues(currentTranslationX, targetTranslationX)
            boundStartY = currentTranslationY
            boundTargetY = targetTranslationY
            boundAnimator?.start()
        } else {
            editorView.setTranslation(targetTranslationX, targetTranslationY)
        }
    }
}
