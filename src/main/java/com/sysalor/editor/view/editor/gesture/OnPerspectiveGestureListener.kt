/*
 * Keeps the last finger position in screen pixels. On each drag step it gives the layer the
 * segment from that position to the new one, in canvas coordinates, and currentMode decides
 * between a corner drag and a move. Lifting the finger sets the view back to MODE_IDLE, so a mode
 * lasts for one gesture only.
 */
package com.sysalor.editor.view.editor.gesture

import android.graphics.PointF
import android.view.MotionEvent
import com.brarazo.gles.gesture.ScaleGestureDetectorApi
import com.brarazo.gles.gesture.TouchGestureDetector
import com.sysalor.editor.view.editor.EditorView

/**
 * PERSPECTIVE mode: a touch on a control point of the selected layer drags that corner
 * (changePerspective), a touch inside it moves the layer; the first touch on another layer only
 * selects it (EditorView.selectPerspectiveLayer). Two fingers pan and zoom.
 */
internal class OnPerspectiveGestureListener(private var editorView: EditorView) :
    TouchGestureDetector.OnTouchGestureListener() {

    private var lastX = 0f
    private var lastY = 0f
    /**
     * Null at the start of each pinch, so the pinch's first step scales without panning.
     */
    private var lastFocusX: Float? = null
    private var lastFocusY: Float? = null

    override fun onDown(e: MotionEvent): Boolean {
        editorView.touching = true
        lastX = e.x
        lastY = e.y
        editorView.selectPerspectiveLayer(e)
        editorView.refresh()
        return true
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        // Without a selected layer the drag is not consumed, and lastX/lastY stay at the down
        // point.
        val selectedLayer = editorView.selectedLayer ?: return false
        val start = PointF(editorView.toX(lastX), editorView.toY(lastY))
        val end = PointF(editorView.toX(e2.x), editorView.toY(e2.y))
        // Any other mode moves nothing but still follows the finger.
        when (editorView.currentMode) {
            EditorView.MODE_PERSPECTIVE -> selectedLayer.changePerspective(start, end)
            EditorView.MODE_MOVE -> selectedLayer.translate(start, end)
        }
        // Moving the start forward each step makes every call cover one small segment: a drag
        // through 100, 110 and 125 passes 100 to 110, then 110 to 125.
        lastX = e2.x
        lastY = e2.y
        editorView.refresh()
        return true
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
        editorView.currentMode = EditorView.MODE_IDLE
        editorView.refresh()
    }
}
