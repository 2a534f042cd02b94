package com.sysalor.editor.view.editor.gesture

import com.brarazo.gles.gesture.ScaleGestureDetectorApi
import com.sysalor.editor.view.editor.EditorView

/**
 * One pinch step of the editor's canvas: moves it by the focus point's shift since the last step
 * (none on the first step, when lastX/lastY are null), then scales it about the focus point.
 */
internal fun EditorView.pinchZoom(detector: ScaleGestureDetectorApi, lastX: Float?, lastY: Float?) {
    val focusX = detector.focusX
    val focusY = detector.focusY
    if (lastX != null && lastY != null) {
        setTranslation(translationX + focusX - lastX, translationY + focusY - lastY)
    }
    setScale(scale * detector.scaleFactor, toX(focusX), toY(focusY))
}
