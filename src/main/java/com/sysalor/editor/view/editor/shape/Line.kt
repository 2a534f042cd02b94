package com.sysalor.editor.view.editor.shape

import android.graphics.PointF

/**
 * A guide line on the editor canvas (snap lines), from startPoint to endPoint.
 */
data class Line(var startPoint: PointF, var endPoint: PointF)
