/*
 * Declares what every editor layer must provide: drawing onto a given Canvas, gesture edits that
 * each take a previous and a current PointF, point hit tests, and mutable state (rects, angles,
 * paints, a quadrilateral, adjustment values) that callers read and set. Because each gesture call
 * gets both points, a caller has to keep the earlier point between touch events and pass it in
 * with the new one.
 */
package com.sysalor.editor.view.editor.layer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF

import com.sysalor.editor.view.editor.params.AdjustParams

interface ILayer {

    fun draw(canvas: Canvas)

    fun translate(lastPoint: PointF, currentPoint: PointF)

    fun rotate(lastPoint: PointF, currentPoint: PointF)

    fun scale(lastPoint: PointF, currentPoint: PointF)

    /**
     * Overload of scale that adds a lockRatio flag; the two-argument form above has no such flag.
     */
    fun scale(lastPoint: PointF, currentPoint: PointF, lockRatio: Boolean)

    fun rotateAndScale(lastPoint: PointF, currentPoint: PointF)

    /**
     * Overload that takes an extra scale value along with the two points.
     */
    fun rotateAndScale(lastPoint: PointF, currentPoint: PointF, scale: Float)

    fun stretch(lastPoint: PointF, currentPoint: PointF)


    fun translateShape(lastPoint: PointF, currentPoint: PointF)

    fun rotateAndScaleShape(lastPoint: PointF, currentPoint: PointF)

    fun scaleShape(lastPoint: PointF, currentPoint: PointF)

    fun changePerspective(lastPoint: PointF, currentPoint: PointF)

    fun select()

    fun edit()

    fun flip()

    fun delete()

    fun deleteShape()

    fun detectInCopyRect(x: Float, y: Float): Boolean

    fun detectInRotateRect(x: Float, y: Float): Boolean

    fun detectInDeleteRect(x: Float, y: Float): Boolean

    fun detectInZoomRect(x: Float, y: Float): Boolean

    fun detectInEditRect(x: Float, y: Float): Boolean

    fun detectInFlipRect(x: Float, y: Float): Boolean

    fun detectInScaleHandle(x: Float, y: Float): Boolean

    fun detectInStretchHandle(x: Float, y: Float): Boolean

    fun detectInScaleXHandle(x: Float, y: Float): Boolean

    fun detectInScaleYHandle(x: Float, y: Float): Boolean

    fun detectInLocationRect(x: Float, y: Float): Boolean

    fun detectInShapeRect(x: Float, y: Float): Boolean

    fun detectInShapeDeleteRect(x: Float, y: Float): Boolean

    fun detectInShapeZoomRect(x: Float, y: Float): Boolean

    fun detectInShapeRotateRect(x: Float, y: Float): Boolean

    /**
     * Unlike the other hit tests, this one returns an Int rather than a Boolean; the interface
     * does not define what its values mean.
     */
    fun detectInControlPoint(x: Float, y: Float): Int

    fun detectInQuadrilateral(x: Float, y: Float): Boolean

    fun detectInToolBoxCopy(x: Float, y: Float): Boolean

    fun detectInToolBoxFlip(x: Float, y: Float): Boolean

    fun detectInDeleteWatermarkRect(x: Float, y: Float): Boolean

    /**
     * Takes the position and size as four Ints rather than as a RectF.
     */
    fun onSizeChanged(left: Int, top: Int, width: Int, height: Int)

    fun auto(bitmap: Bitmap)

    var locationRect: RectF

    var shapeRect: RectF

    var rotateAngle: Float

    var shapeRotateAngle: Float

    var lastAngle: Float

    var blendMode: Int

    /**
     * A Canvas the layer keeps as settable state, separate from the Canvas passed to draw.
     */
    var canvas: Canvas

    var tonePaint: Paint

    var layerPaint: Paint

    var maskPaint: Paint

    var blendPaint: Paint

    var shapePaint: Paint

    var locationPaint: Paint

    var quadrilateral: Quadrilateral

    var isShowQuadrilateral: Boolean

    var isShowLocation: Boolean

    var adjustParams: AdjustParams
}
