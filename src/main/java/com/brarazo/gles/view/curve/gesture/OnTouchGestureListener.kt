/*
 * Turns touch gestures on a curve view into edits of its control points. A press selects or
 * inserts a point through selectOrInsert. Each scroll step moves that point by the finger's travel
 * since the previous event, within the frame and between its neighbours. A release clears the
 * selection. lastX/lastY and selectedIndex carry state from one callback to the next. The view's
 * touching flag is set on press and scroll and cleared on scroll end and release, and
 * onTouchUpdateListener receives 1, 2 or 3 at scroll begin, each scroll step, and release.
 */
package com.brarazo.gles.view.curve.gesture

import android.graphics.PointF
import android.graphics.RectF
import android.view.MotionEvent

import com.brarazo.gles.gesture.TouchGestureDetector
import com.brarazo.gles.view.curve.CurveView

internal class OnTouchGestureListener(var curveView: CurveView) : TouchGestureDetector.OnTouchGestureListener() {
    /**
     * Smallest horizontal gap kept between a dragged interior point and its neighbours, twice the
     * view's radius.
     */
    private val touchRadius = 2 * curveView.radius

    private var touchX = 0f
    private var touchY = 0f

    /**
     * Finger position at the previous event. onScroll moves the point by the difference from this
     * position and ignores distanceX/distanceY.
     */
    private var lastX = 0f
    private var lastY = 0f

    private var downX = 0f
    private var downY = 0f

    private val frameRect = curveView.frameRect
    /**
     * Index into curveView.pointList of the point being dragged; -1 means none is selected, and
     * onScroll then changes nothing.
     */
    private var selectedIndex: Int = -1

    override fun onDown(e: MotionEvent?): Boolean {
        e ?: return false

        curveView.touching = true

        touchX = e.x
        downX = e.x
        lastX = e.x

        touchY = e.y
        downY = e.y
        lastY = e.y

        // Whatever index comes back here is the point that later scroll events drag.
        selectedIndex = curveView.selectOrInsert(PointF(touchX, touchY))

        curveView.refresh()

        return true
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        e2 ?: return false

        curveView.touching = true

        curveView.onTouchUpdateListener?.invoke(2)

        touchX = e2.x
        touchY = e2.y

        // This early return skips the lastX/lastY update; onScrollBegin seeds them again before
        // the next drag.
        if (selectedIndex == -1) {
            return false
        }
        val point = curveView.pointList[selectedIndex]

        val moveX = touchX - lastX
        val moveY = touchY - lastY

        val moveToX = point.x + moveX
        val moveToY = point.y + moveY

        // Only interior points move horizontally, and the first and last points keep their x.
        // Example: neighbours at x 100 and 300 with touchRadius 20 and moveToX 110 give x = 120.
        if (selectedIndex != curveView.pointList.lastIndex && selectedIndex != 0) {
            val lastPoint = curveView.pointList[selectedIndex - 1]
            val nextPoint = curveView.pointList[selectedIndex + 1]

            if (moveToX < lastPoint.x + touchRadius) {
                point.x = lastPoint.x + touchRadius
            } else if (moveToX > nextPoint.x - touchRadius) {
                point.x = nextPoint.x - touchRadius
            } else {
                point.x = moveToX
            }
        }

        // y is clamped to frameRect. An interior point whose finger goes more than 100 px past the
        // top or bottom edge is removed and deselected. Example: top 50 and touchY -60 give 110 >
        // 100, so the point is removed.
        if (moveToY < frameRect.top) {
            point.y = frameRect.top

            if (selectedIndex != curveView.pointList.lastIndex && selectedIndex != 0 && frameRect.top - touchY > 100) {
                curveView.pointList.remove(point)
                selectedIndex = -1
            }
        } else if (moveToY > frameRect.bottom) {
            point.y = frameRect.bottom

            if (selectedIndex != curveView.pointList.lastIndex && selectedIndex != 0 && touchY - frameRect.bottom > 100) {
                curveView.pointList.remove(point)
                selectedIndex = -1
            }
        } else {
            point.y = moveToY
        }

        // Advance the reference point so the next step moves only by the new travel.
        lastX = touchX
        lastY = touchY

        curveView.refresh()
        // Runs after the point list has been edited, so the curve is rebuilt from the moved or
        // removed point.
        curveView.updateCurve()
        return true
    }

    override fun onScrollBegin(e: MotionEvent?) {
        e ?: return
        curveView.touching = true
        curveView.onTouchUpdateListener?.invoke(1)

        touchX = e.x
        lastX = touchX

        touchY = e.y
        lastY = touchY

        curveView.refresh()
    }

    override fun onScrollEnd(e: MotionEvent?) {
        e ?: return

        touchX = e.x
        lastX = touchX

        touchY = e.y
        lastY = touchY

        // A finished scroll drops the selection, so a new drag needs a new press.
        selectedIndex = -1

        curveView.touching = false

        curveView.refresh()
    }

    override fun onUpOrCancel(e: MotionEvent?) {
        selectedIndex = -1
        curveView.touching = false
        // Code 3 is sent on up or cancel, after 1 at scroll begin and 2 on each scroll step.
        curveView.onTouchUpdateListener?.invoke(3)
    }
}
