// Stand-in for com.brarazo.gles.view.preview.gesture.OnTouchGestureListener of the brarazo GL
// library (missing from the first commit): the default gestures of ImagePreview. One finger pans,
// a pinch zooms about its focus, a long press shows the source image until release, and a single
// tap is passed on.
package com.brarazo.gles.view.preview.gesture

import android.view.MotionEvent
import com.brarazo.gles.gesture.ScaleGestureDetectorApi
import com.brarazo.gles.gesture.TouchGestureDetector
import com.brarazo.gles.view.preview.ImagePreview

class OnTouchGestureListener(private val preview: ImagePreview) :
    TouchGestureDetector.OnTouchGestureListener() {

    private var startTransX = 0f
    private var startTransY = 0f
    private var downX = 0f
    private var downY = 0f
    private var focusX = 0f
    private var focusY = 0f

    override fun onDown(e: MotionEvent): Boolean {
        downX = e.x
        downY = e.y
        preview.touchX = e.x
        preview.touchY = e.y
        return true
    }

    override fun onScrollBegin(e: MotionEvent) {
        preview.scrolling = true
        startTransX = preview.translationX
        startTransY = preview.translationY
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        preview.touchX = e2.x
        preview.touchY = e2.y
        preview.setTranslation(startTransX + e2.x - downX, startTransY + e2.y - downY)
        return true
    }

    override fun onScrollEnd(e: MotionEvent) {
        preview.scrolling = false
    }

    override fun onScaleBegin(detector: ScaleGestureDetectorApi): Boolean {
        focusX = detector.focusX
        focusY = detector.focusY
        return true
    }

    override fun onScale(detector: ScaleGestureDetectorApi): Boolean {
        // The image point under the pinch focus stays under it.
        preview.setScale(
            preview.scale * detector.scaleFactor,
            preview.toX(focusX),
            preview.toY(focusY)
        )
        return true
    }

    override fun onLongPress(e: MotionEvent) {
        preview.setLongPress(true)
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        preview.onSingleTapConfirmed()
        return true
    }

    override fun onUpOrCancel(e: MotionEvent) {
        preview.setLongPress(false)
        preview.scrolling = false
    }
}
