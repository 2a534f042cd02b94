/*
 * Turns touch gestures reported by the detector into edits on an EditorView. A pinch either
 * rotates and scales the selected layer, or pans and zooms the whole view; a one-finger scroll
 * either pans the view or moves, scales, rotates or stretches the selected layer according to
 * editorView.currentMode. onDown records the down point and picks a layer, onScrollBegin saves the
 * translation that onScroll adds finger travel to, and onScrollEnd and onScaleEnd call center to
 * settle the view. onUpOrCancel records the up time that the next onDown checks.
 */
package com.sysalor.editor.view.editor.gesture

import android.animation.ValueAnimator
import android.graphics.PointF
import android.view.MotionEvent
import com.sysalor.editor.view.editor.EditorView
import com.brarazo.gles.gesture.ScaleGestureDetectorApi
import com.brarazo.gles.gesture.TouchGestureDetector
import interpolator.SmoothInterpolator
import java.util.Calendar

/**
 * Keeps state for one gesture at a time between detector callbacks, so each EditorView needs its
 * own instance.
 */
internal class OnTouchGestureListener(private val editorView: EditorView) :
    TouchGestureDetector.OnTouchGestureListener() {
    /**
     * current is the latest finger position in view pixels; last is the previous one, so each
     * layer step runs from last to current.
     */
    private var currentX = 0f
    private var currentY = 0f
    private var lastX = 0f
    private var lastY = 0f
    /**
     * Pan offsets are measured from this point, not summed per event.
     */
    private var downX = 0f
    private var downY = 0f
    /**
     * Null means this pinch has no previous focus yet, so the first onScale only records one.
     */
    private var lastFocusX: Float? = null
    private var lastFocusY: Float? = null
    private var focusX = 0f
    private var focusY = 0f
    /**
     * Translation captured in onScrollBegin; a view pan is this plus the finger's offset from the
     * down point.
     */
    private var startTranslationX = 0f
    private var startTranslationY = 0f

    /**
     * Both animators are created on first use and reused by center and limitBound.
     */
    private var scaleAnimator: ValueAnimator? = null
    private var translateAnimator: ValueAnimator? = null
    /**
     * Translation when the scale-back starts; it is scaled down to zero as the animation runs.
     */
    private var scaleBackStartX = 0f
    private var scaleBackStartY = 0f
    /**
     * limitBound animates X through the animator value and Y between these two by the same
     * fraction.
     */
    private var boundStartY = 0f
    private var boundEndY = 0f

    // Small focus moves and scale changes are accumulated until they pass a threshold
    private var pendingDx = 0f
    private var pendingDy = 0f
    private var pendingScale = 1f

    /**
     * Set on every up or cancel and compared in onDown.
     */
    private var lastUpTime = 0L

    // -3 means no layer was picked on touch down
    private var selectedLayerIndex = -3

    private var downTime = 0L

    /**
     * Resets the per-pinch accumulators so leftovers from an earlier pinch are not applied.
     */
    override fun onScaleBegin(api: ScaleGestureDetectorApi?): Boolean {
        lastFocusX = null
        lastFocusY = null
        pendingDx = 0f
        pendingDy = 0f
        pendingScale = 1f
        editorView.touching = true
        editorView.openIndicator()
        return true
    }

    override fun onScaleEnd(api: ScaleGestureDetectorApi?) {
        center()
    }

    override fun onScale(api: ScaleGestureDetectorApi?, event: MotionEvent?): Boolean {
        if (api != null) {
            focusX = api.focusX
            focusY = api.focusY
            editorView.touching = true
            editorView.openIndicator()
            editorView.touchX = focusX
            editorView.touchY = focusY
            // A value other than -3 means onDown hit a layer, so the pinch acts on that layer and
            // not on the view.
            if (editorView.currentMode == 1 && selectedLayerIndex != -3) {
                val selectedLayer = editorView.selectedLayer
                if (selectedLayer != null) {
                    if (event != null) {
                        // Pointers 0 and 1 are mapped to content coordinates with toX/toY, so the
                        // layer turns and scales about the two fingers.
                        val eventFX = editorView.toX(event.getX(0))
                        val eventFY = editorView.toY(event.getY(0))
                        val p1 = PointF(eventFX, eventFY)

                        val eventFX2 = editorView.toX(event.getX(1))
                        val eventFY2 = editorView.toY(event.getY(1))
                        val p2 = PointF(eventFX2, eventFY2)
                        selectedLayer.rotateAndScale(p1, p2, api.scaleFactor)
                    }
                    editorView.refresh()
                } else {
                    // A layer index was set but no layer object exists, so the pinch is rejected.
                    return false
                }
            } else {
                if (editorView.enableZoom) {
                    if (lastFocusX != null && lastFocusY != null) {
                        val dx = focusX - lastFocusX!!
                        val dy = focusY - lastFocusY!!
                        // Example: a focus drift of 0.4 px per frame is only stored (0.4, then
                        // 0.8); the stored amount is added once some single frame moves more than
                        // 1 px.
                        if (Math.abs(dx) > 1 || Math.abs(dy) > 1) {
                            editorView.setTranslationX(editorView.translationX + dx + pendingDx)
                            editorView.setTranslationY(editorView.translationY + dy + pendingDy)
                            pendingDy = 0f
                            // pendingDy is already zero here, so both become zero.
                            pendingDx = pendingDy
                        } else {
                            pendingDx += dx
                            pendingDy += dy
                        }
                    }
                    // The test is on this frame's factor alone: two frames of 1.003 are stored as
                    // 1.006009 and applied with the next factor that differs from 1 by more than
                    // 0.005.
                    if (Math.abs(1 - api.scaleFactor) > 0.005f) {
                        val scale = editorView.scale * api.scaleFactor * pendingScale
                        // The zoom pivots on the focus mapped to content coordinates, so the point
                        // under the fingers stays put.
                        editorView.setScale(scale, editorView.toX(focusX), editorView.toY(focusY))
                        pendingScale = 1f
                    } else {
                        pendingScale *= api.scaleFactor
                    }
                } else {
                    return false
                }
            }
            // Updated on every accepted frame so the next dx and dy cover one frame only.
            lastFocusX = focusX
            lastFocusY = focusY
        }
        return true
    }

    override fun onDown(event: MotionEvent?): Boolean {
        // Ignore a down that follows the last up too quickly
        downTime = Calendar.getInstance().timeInMillis
        // A down less than 150 ms after the last up is refused; it also leaves selectedLayerIndex
        // as the previous gesture set it.
        if (downTime - lastUpTime < 150) {
            return false
        }

        event?.let {
            editorView.touching = true
            downX = it.x
            currentX = downX
            lastX = currentX
            downY = it.y
            currentY = downY
            lastY = currentY
            editorView.openIndicator()
            // -3 comes back when no layer lies under the finger.
            selectedLayerIndex = editorView.selectLayer(it)
            editorView.refresh()
        }
        return true
    }

    /**
     * Syncs the position fields to the tap point and ends the touching state without a scroll.
     */
    override fun onSingleTapUp(e: MotionEvent): Boolean {
        currentX = e.x
        lastX = currentX
        currentY = e.y
        lastY = currentY
        editorView.touching = false
        return true
    }

    override fun onLongPress(event: MotionEvent?) {
        editorView.onLongPressListener?.invoke()
    }

    /**
     * event1 is the current event; the view pan is worked out from absolute positions, and
     * distanceX/distanceY are not read.
     */
    override fun onScroll(
        event: MotionEvent?,
        event1: MotionEvent?,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        event1?.let {
            currentX = it.x
            currentY = it.y

            editorView.touchX = it.x
            editorView.touchY = it.y
            editorView.touching = true
            editorView.openIndicator()

            // Example: start translation 10, down at 100 and finger at 130 give a translation of
            // 40.
            if (!editorView.isEditMode || selectedLayerIndex == -3) {
                if (editorView.enableZoom) {
                    editorView.setTranslation(
                        startTranslationX + currentX - downX,
                        startTranslationY + currentY - downY
                    )
                    editorView.refresh()
                } else {
                    return false
                }
            } else {
                val selectedLayer = editorView.selectedLayer
                if (selectedLayer != null) {
                    // Both points are mapped to content coordinates so layer edits do not depend
                    // on the view's zoom or pan.
                    val startX = editorView.toX(lastX)
                    val startY = editorView.toY(lastY)
                    val start = PointF(startX, startY)

                    val endX = editorView.toX(currentX)
                    val endY = editorView.toY(currentY)
                    val end = PointF(endX, endY)

                    // A blocked move still updates last, so the next step starts from the finger
                    // and the blocked travel is dropped.
                    if (!editorView.inLimitArea(selectedLayer, start, end) && editorView.currentMode == 1) {
                        lastX = currentX
                        lastY = currentY
                        return false
                    }

                    if (editorView.currentMode == 1) {
                        // With adsorption on, snapping may replace both points before the move.
                        if (editorView.isAdsorption) {
                            val result = editorView.approachAnchor(selectedLayer, start, end)
                            start.set(result.first)
                            end.set(result.second)
                        }
                    }

                    when {
                        // Each mode maps to one layer operation; any other mode changes nothing,
                        // though last is still updated below.
                        editorView.currentMode == 7 -> {
                            selectedLayer.scale(start, end, true)
                            editorView.refresh()
                        }

                        editorView.currentMode == 8 -> {
                            selectedLayer.scale(start, end, false)
                            editorView.refresh()
                        }

                        editorView.currentMode == 6 -> {
                            selectedLayer.rotateAndScale(start, end)
                            editorView.refresh()
                        }

                        editorView.currentMode == 13 -> {
                            selectedLayer.scale(start, end)
                            editorView.refresh()
                        }

                        editorView.currentMode == 1 -> {
                            selectedLayer.translate(start, end)
                            editorView.refresh()
                        }

                        editorView.currentMode == 3 -> {
                            selectedLayer.stretch(start, end)
                            editorView.refresh()
                        }
                    }
                } else {
                    return false
                }
            }

            // Makes the next onScroll step start where this one ended.
            lastX = currentX
            lastY = currentY
        }
        return true
    }

    /**
     * Snapshots the view translation so onScroll can set absolute values from it.
     */
    override fun onScrollBegin(event: MotionEvent?) {
        event?.let {
            currentX = it.x
            lastX = currentX
            currentY = it.y
            lastY = currentY
            editorView.touching = true
            editorView.openIndicator()
            startTranslationX = editorView.translationX
            startTranslationY = editorView.translationY
        }
    }

    override fun onScrollEnd(event: MotionEvent?) {
        event?.let {
            currentX = it.x
            lastX = currentX
            currentY = it.y
            lastY = currentY
            // The mode is cleared after every scroll, so a later layer edit needs the mode set
            // again.
            editorView.currentMode = 0
            center()
            editorView.refresh()
        }
    }

    /**
     * Runs the listener, hides the indicator, clears the signal and records the time used by
     * onDown's 150 ms check.
     */
    override fun onUpOrCancel(event: MotionEvent?) {
        editorView.onUpOrCancelListener?.invoke()
        editorView.touching = false
        editorView.closeIndicator()
        lastUpTime = Calendar.getInstance().timeInMillis
        editorView.clearSignal()
        super.onUpOrCancel(event)
    }

    /**
     * Zoomed out below 1, it animates the scale back to 1; otherwise it slides the content back
     * into bounds with animation.
     */
    fun center() {
        if (editorView.scale < 1) {
            if (scaleAnimator == null) {
                scaleAnimator = ValueAnimator()
                scaleAnimator!!.interpolator = SmoothInterpolator()
                scaleAnimator!!.duration = 350
                scaleAnimator!!.addUpdateListener { animation: ValueAnimator ->
                    val newScale = animation.animatedValue as Float
                    val process = animation.animatedFraction
                    // Pivots on the last pinch focus, mapped to content coordinates on each frame.
                    val px = editorView.toX(focusX)
                    val py = editorView.toY(focusY)
                    editorView.setScale(newScale, px, py)
                    // Translation shrinks linearly: from 200 at fraction 0.25 it is 150, and at
                    // fraction 1 it is 0.
                    val newP = 1 - process
                    editorView.setTranslation(
                        scaleBackStartX * newP,
                        scaleBackStartY * newP
                    )
                }
            }
            // Cancelled before the start values are read, so a scale-back still running starts
            // again from its current state.
            scaleAnimator!!.cancel()
            scaleBackStartX = editorView.translationX
            scaleBackStartY = editorView.translationY
            scaleAnimator!!.setFloatValues(editorView.scale, 1f)
            scaleAnimator!!.start()
        } else {
            limitBound(true)
        }
    }

    /**
     * Chooses a target translation per axis from editorView.bound, then applies it either animated
     * or at once.
     */
    fun limitBound(animation: Boolean) {
        val currentTx = editorView.translationX
        val currentTy = editorView.translationY
        val rectF = editorView.bound
        var targetTx = editorView.translationX
        var targetTy = editorView.translationY
        val vWidth = editorView.centerWidth
        val vHeight = editorView.centerHeight
        val vW = editorView.width
        val vH = editorView.height
        // Content that fits is centred; e.g. vHeight 1000 and scale 1.2 give (1000 - 1200) / 2 =
        // -100.
        if (rectF.height() <= vH) {
            val scaleTy = editorView.scale * vHeight
            targetTy = (vHeight - scaleTy) / 2
        } else if (rectF.top > 0 && rectF.bottom >= vH) {
            targetTy -= rectF.top
        } else if (rectF.bottom < vH && rectF.top <= 0) {
            targetTy += vH - rectF.bottom
        }
        if (rectF.width() <= vW) {
            val scaleTx = editorView.scale * vWidth
            targetTx = (vWidth - scaleTx) / 2
        } else if (rectF.left > 0 && rectF.right >= vW) {
            targetTx -= rectF.left
        } else if (rectF.right < vW && rectF.left <= 0) {
            targetTx += vW - rectF.right
        }
        if (animation) {
            if (translateAnimator == null) {
                translateAnimator = ValueAnimator()
                translateAnimator!!.interpolator = SmoothInterpolator()
                translateAnimator!!.duration = 350
                translateAnimator!!.addUpdateListener { animation1: ValueAnimator ->
                    val tx = animation1.animatedValue as Float
                    val process = animation1.animatedFraction
                    // Y follows the same animated fraction, so both axes arrive together.
                    val ty = boundStartY + (boundEndY - boundStartY) * process
                    editorView.setTranslation(tx, ty)
                }
            }
            // Start and end values are set right before start, so each call animates from the
            // present translation.
            translateAnimator!!.setFloatValues(currentTx, targetTx)
            boundStartY = currentTy
            boundEndY = targetTy
            translateAnimator!!.start()
        } else {
            // Without animation the target translation is applied at once.
            editorView.setTranslation(targetTx, targetTy)
        }
    }
}
