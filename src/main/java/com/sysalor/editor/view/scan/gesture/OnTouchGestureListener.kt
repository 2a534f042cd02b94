package com.sysalor.editor.view.scan.gesture

import android.graphics.PointF
import android.view.MotionEvent
import com.brarazo.gles.gesture.ScaleGestureDetectorApi
import com.brarazo.gles.gesture.TouchGestureDetector
import com.sysalor.editor.view.scan.ScanView

/**
 * ScanView's touch handling (ADJUST and PREVIEW; ScanView passes no touches in SCAN and MARK).
 * In ADJUST a drag on a corner moves that corner, a drag inside the quad moves the whole quad,
 * kept in the canvas by inLimitArea; any other drag pans the view. A pinch zooms around its
 * focus. Lifting the finger ends the drag and hides the magnifier.
 */
class OnTouchGestureListener(private val scanView: ScanView) :
    TouchGestureDetector.OnTouchGestureListener() {

    private val lastPoint = PointF()
    private var startX = 0f
    private var startY = 0f
    private var startTranslationX = 0f
    private var startTranslationY = 0f
    private var movingQuad = false

    override fun onDown(e: MotionEvent): Boolean {
        startX = e.x
        startY = e.y
        scanView.touchX = e.x
        scanView.touchY = e.y
        startTranslationX = scanView.translationX
        startTranslationY = scanView.translationY
        scanView.selectVertex(e)
        val x = scanView.toX(e.x)
        val y = scanView.toY(e.y)
        val position = scanView.polymorphic.position
        movingQuad = position in 1..4 ||
                (position == 0 && scanView.polymorphic.inPolymorphic(x, y))
        if (!movingQuad) {
            scanView.polymorphic.position = -1
        }
        lastPoint.set(x, y)
        scanView.touching = true
        return true
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        scanView.touchX = e2.x
        scanView.touchY = e2.y
        if (movingQuad) {
            val point = PointF(scanView.toX(e2.x), scanView.toY(e2.y))
            if (scanView.inLimitArea(lastPoint, point)) {
                scanView.translate(lastPoint, point)
            }
            lastPoint.set(point)
            scanView.refresh()
        } else {
            scanView.setTranslation(
                startTranslationX + e2.x - startX,
                startTranslationY + e2.y - startY
            )
        }
        return true
    }

    override fun onScale(detector: ScaleGestureDetectorApi): Boolean {
        scanView.setScale(
            scanView.scale * detector.scaleFactor,
            scanView.toX(detector.focusX),
            scanView.toY(detector.focusY)
        )
        return true
    }

    override fun onScaleBegin(detector: ScaleGestureDetectorApi): Boolean {
        // A pinch never moves corners.
        movingQuad = false
        scanView.polymorphic.position = -1
        scanView.isDrawMagnifier = false
        return true
    }

    override fun onUpOrCancel(e: MotionEvent) {
        movingQuad = false
        scanView.polymorphic.position = -1
        scanView.isDrawMagnifier = false
        scanView.touching = false
    }
}
