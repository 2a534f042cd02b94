/*
 * Lets the user drag the control points of a tone curve. onDown picks an existing point or inserts
 * one through selectOrInsert and keeps its index. Each onScroll then moves that point by the
 * finger travel since the previous event. X is kept between the neighbouring points and Y is kept
 * inside frameRect. An inner point dragged far enough past the top or bottom edge is removed.
 * selectedIndex and lastX/lastY carry the drag from one event to the next, and selectedIndex is
 * reset to -1 when the scroll ends or the finger lifts.
 */
package com.sysalor.editor.view.curve.gesture

import android.graphics.PointF
import android.graphics.RectF
import android.view.MotionEvent

import com.sysalor.editor.view.curve.ToneCurveView
import com.brarazo.gles.gesture.TouchGestureDetector

class OnTouchGestureListener(private var toneCurveView: ToneCurveView) :
    TouchGestureDetector.OnTouchGestureListener() {
    private var currentX = 0f
    private var currentY = 0f
    private var lastX = 0f
    private var lastY = 0f
    private var downX = 0f
    private var downY = 0f
    /**
     * Worked out once, when the listener is built. With a radius of 10, each inner point must stay
     * at least 20 px from both neighbours.
     */
    private val minPointGap = toneCurveView.radius * 2

    private val frameRect = toneCurveView.frameRect

    /**
     * -1 means no point is being dragged, and onScroll then ignores movement.
     */
    private var selectedIndex = -1

    override fun onDown(e: MotionEvent?): Boolean {
        if (e == null) {
            return false
        }
        toneCurveView.touching = true
        downX = e.x
        currentX = downX
        lastX = currentX

        downY = e.y
        currentY = downY
        lastY = currentY

        val currentPoint = PointF(currentX, currentY)
        // The index returned here is used directly with pointList in onScroll.
        selectedIndex = toneCurveView.selectOrInsert(currentPoint)

        toneCurveView.refresh()
        return true
    }

    /**
     * Moves the last position to where the scroll starts, so the first delta in onScroll is not
     * measured from the down point.
     */
    override fun onScrollBegin(e: MotionEvent?) {
        if (e == null) {
            return
        }
        toneCurveView.touching = true
        currentX = e.x
        lastX = currentX

        currentY = e.y
        lastY = currentY
        toneCurveView.refresh()
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        if (e2 == null) {
            return false
        }
        toneCurveView.touching = true
        currentX = e2.x
        currentY = e2.y
        // The finger position is still recorded, but nothing moves until a new onDown selects a
        // point.
        if (selectedIndex == -1) {
            return false
        }

        val point = toneCurveView.pointList[selectedIndex]
        // Offsets are relative to the previous event, not to the down point, so the moves add up
        // step by step.
        val offsetX = currentX - lastX
        val offsetY = currentY - lastY

        val targetX = point.x + offsetX
        val targetY = point.y + offsetY

        // modify X
        if (selectedIndex != toneCurveView.pointList.lastIndex && selectedIndex != 0) {
            // Only inner points move horizontally; the first and last points keep their X.
            val prePoint = toneCurveView.pointList[selectedIndex - 1]
            val nextPoint = toneCurveView.pointList[selectedIndex + 1]
            // Example with a gap of 20, prePoint.x 100 and nextPoint.x 200: X is limited to
            // 120..180, so a targetX of 90 becomes 120.
            point.x = when {
                targetX < prePoint.x + minPointGap -> prePoint.x + minPointGap
                targetX > nextPoint.x - minPointGap -> nextPoint.x - minPointGap
                else -> targetX
            }
        }

        // Y is clamped to the frame. An inner point whose finger is more than 100 px beyond the
        // edge is deleted. For example, with top 50 and currentY -60 the overshoot is 110.
        // Deleting it clears the selection, so the rest of the gesture does nothing.
        if (targetY < frameRect.top) {
            point.y = frameRect.top

            if (selectedIndex != toneCurveView.pointList.lastIndex && selectedIndex != 0 && (frameRect.top - currentY > 100.0f)) {
                toneCurveView.pointList.remove(point)
                selectedIndex = -1
            }
        } else if (targetY > frameRect.bottom) {
            point.y = frameRect.bottom

            if (selectedIndex != toneCurveView.pointList.lastIndex && selectedIndex != 0 && (currentY - frameRect.bottom > 100.0f)) {
                toneCurveView.pointList.remove(point)
                selectedIndex = -1
            }
        } else {
            point.y = targetY
        }

        // Updated only after a successful move, so the next delta starts from this event.
        lastX = currentX
        lastY = currentY

        toneCurveView.refresh()
        toneCurveView.changeCurve()
        return true
    }

    /**
     * Ends the drag: clears the selection and touching flag, then redraws.
     */
    override fun onScrollEnd(e: MotionEvent?) {
        if (e == null) {
            return
        }
        currentX = e.x
        lastX = currentX

        currentY = e.y
        lastY = currentY

        selectedIndex = -1

        toneCurveView.touching = false

        toneCurveView.refresh()
    }

    /**
     * Same cleanup as onScrollEnd but without a redraw, for gestures that end without a scroll.
     */
    override fun onUpOrCancel(e: MotionEvent?) {
        selectedIndex = -1

        toneCurveView.touching = false
    }
}
