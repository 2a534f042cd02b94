package com.sysalor.editor.view.editor.gesture

import android.view.MotionEvent
import com.brarazo.gles.gesture.ScaleGestureDetectorApi
import com.brarazo.gles.gesture.TouchGestureDetector
import com.sysalor.editor.view.editor.EditorView

/**
 * COLOR mode: the finger moves the picker (touchX/touchY, drawn by EditorView while touching) and
 * the colour under it is picked into the selected layer and reported through
 * onColorChangeListener. Two fingers pan and zoom.
 */
internal class OnColorGestureListener(private var editorView: EditorView) :
    TouchGestureDetector.OnTouchGestureListener() {

    private var lastFocusX: Float? = null
    private var lastFocusY: Float? = null

    override fun onDown(e: MotionEvent): Boolean {
        editorView.touching = true
        moveTo(e)
        return true
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        moveTo(e2)
        return true
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        moveTo(e)
        return true
    }

    private fun moveTo(e: MotionEvent) {
        editorView.touchX = e.x
        editorView.touchY = e.y
        editorView.updateColor()
        editorView.refresh()
    }

    override fun onScaleBegin(detector: ScaleGestureDetectorApi): Boolean {
        lastFocusX = null
        lastFocusY = null
        return true
    }

    override fun onScale(detector: ScaleGestureDetectorApi): Boolean {
        editorView.pinchZoom(detector, lastFocusX, lastFocusY)
        lastFocusX = detector.focusX
        lastFocusY = detector.focusY
        return true
    }

    override fun onUpOrCancel(e: MotionEvent) {
        editorView.touching = false
        editorView.refresh()
    }
}
