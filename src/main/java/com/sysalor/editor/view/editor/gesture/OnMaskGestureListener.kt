/*
 * Turns touch gestures on an EditorView into either view panning and zooming or edits on the
 * selected layer, depending on isEditMode and the layer's mode. onDown records the start point
 * and, outside modes 3 and 4, asks the layer to pick a shape mask. onScrollBegin prepares
 * maskPaint for the current mode, and each onScroll then pans the view, draws a stroke into the
 * layer canvas, or moves, scales or rotates its shape. Pinches hold back small changes in pending
 * fields until they cross a threshold. When a scroll or pinch ends, center() either animates the
 * scale back to 1 or calls limitBound to slide the content back into view.
 */
package com.sysalor.editor.view.editor.gesture

import android.animation.ValueAnimator
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.view.MotionEvent
import android.view.animation.LinearInterpolator

import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.Layer
import com.brarazo.gles.gesture.ScaleGestureDetectorApi
import com.brarazo.gles.gesture.TouchGestureDetector

import interpolator.SmoothInterpolator

import kotlin.math.abs

internal class OnMaskGestureListener(private var editorView: EditorView) :
    TouchGestureDetector.OnTouchGestureListener() {
    /**
     * touchX/touchY hold the latest screen-space point; handlers copy them into
     * prevTouchX/prevTouchY before reading the new event, so each stroke segment runs from the
     * previous point to the current one.
     */
    private var touchX = 0f
    private var touchY = 0f

    // 上一次触摸坐标
    private var prevTouchX = 0f
    private var prevTouchY = 0f

    // touch down 坐标
    private var downX = 0f
    private var downY = 0f

    /**
     * Null means the current pinch has no previous focus yet; onScaleBegin clears these so the
     * first onScale applies no pan.
     */
    private var lastFocusX: Float? = null
    private var lastFocusY: Float? = null
    private var focusX = 0f
    private var focusY = 0f
    /**
     * View translation captured at onScrollBegin; panning adds the total finger travel since
     * downX/downY to it rather than summing per-event deltas.
     */
    private var scrollStartTranslationX = 0f
    private var scrollStartTranslationY = 0f
    private var scaleAnimator: ValueAnimator? = null
    /**
     * Translation at the moment center() starts its scale animation; applyScaleAnimation shrinks
     * it toward zero as the fraction runs from 0 to 1.
     */
    private var centerStartTranslationX = 0f
    private var centerStartTranslationY = 0f
    private var translateAnimator: ValueAnimator? = null
    /**
     * Vertical leg of the limitBound animation, interpolated by hand because the animator only
     * carries the X value.
     */
    private var startTranslationY = 0f
    private var endTranslationY = 0f

    /**
     * One round-capped stroke paint reused for every mask stroke; onScrollBegin resets its width,
     * alpha, xfermode and mask filter for each gesture.
     */
    private val maskPaint = Paint().apply {
        isDither = true
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        color = Color.WHITE
    }

    /**
     * Scale factor and focus movement too small to apply yet; they are folded into the next change
     * that crosses its threshold, so slow pinches are not lost.
     */
    private var pendingScale = 1.0f
    private var pendingTranslationX = 0f
    private var pendingTranslationY = 0f

    override fun onDown(e: MotionEvent?): Boolean {
        if (e != null) {
            editorView.touching = true
            downX = e.x
            touchX = downX
            downY = e.y
            touchY = downY
            val layer = editorView.selectedLayer
            // With no selected layer the mode falls back to 3, so no shape mask selection is
            // tried.
            val oprType = layer?.mode ?: 3
            // 3: 擦除, 4: 恢复；其他模式下选中形状蒙版
            if (oprType != 3 && oprType != 4) {
                val x = editorView.toX(e.x)
                val y = editorView.toY(e.y)
                layer?.selectShapeMask(x, y)
            }
            editorView.refresh()
        }
        return true
    }

    override fun onScaleBegin(detector: ScaleGestureDetectorApi): Boolean {
        lastFocusX = null
        lastFocusY = null
        pendingScale = 1.0f
        pendingTranslationX = 0f
        pendingTranslationY = 0f
        return true
    }

    override fun onScale(detector: ScaleGestureDetectorApi): Boolean {
        focusX = detector.focusX
        focusY = detector.focusY

        val lastFocusX = this.lastFocusX
        val lastFocusY = this.lastFocusY
        // Example: the focus moves 0.4 and then 0.4 again, leaving 0.8 pending; a next move of 1.5
        // passes the 1px threshold, so translation grows by 2.3 and the pending value resets.
        if (lastFocusX != null && lastFocusY != null) {
            val dx = focusX - lastFocusX
            val dy = focusY - lastFocusY

            if (abs(dx) > 1f || abs(dy) > 1f) {
                editorView.translationX = editorView.translationX + dx + pendingTranslationX
                editorView.translationY = editorView.translationY + dy + pendingTranslationY
                pendingTranslationX = 0f
                pendingTranslationY = 0f
            } else {
                pendingTranslationX += dx
                pendingTranslationY += dy
            }
        }

        // Example: factors 1.003 and 1.004 both stay under the threshold, so pendingScale becomes
        // about 1.007. A next factor of 1.01 applies scale × 1.01 × 1.007. Only the current factor
        // is tested, not the pending product.
        if (abs(1 - detector.scaleFactor) > 0.005f) {
            // 缩放的体感阈值
            val scale = editorView.scale * detector.scaleFactor * pendingScale
            // The focus is converted to content coordinates so the zoom pivots on the point
            // between the fingers.
            editorView.setScale(scale, editorView.toX(focusX), editorView.toY(focusY))
            pendingScale = 1.0f
        } else {
            pendingScale *= detector.scaleFactor
        }

        this.lastFocusX = focusX
        this.lastFocusY = focusY
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetectorApi) {
        center()
    }

    override fun onScroll(
        e1: MotionEvent,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        prevTouchX = touchX
        prevTouchY = touchY
        touchX = e2.x
        touchY = e2.y
        // Outside edit mode a drag pans the view. Example: start translation 100, down at x=50,
        // finger now at 80 gives 130.
        if (!editorView.isEditMode) {
            val x = scrollStartTranslationX + touchX - downX
            val y = scrollStartTranslationY + touchY - downY
            editorView.setTranslation(x, y)
        } else {
            // Returning false here, or below, skips the refresh.
            val selectedLayer = editorView.selectedLayer ?: return false
            val prePoint = PointF(editorView.toX(prevTouchX), editorView.toY(prevTouchY))
            val point = PointF(editorView.toX(touchX), editorView.toY(touchY))

            // Only mode 5 drops a move that leaves the limit area; the other modes ignore the
            // check.
            val bInLimitArea = editorView.shapeInLimitArea(selectedLayer, prePoint, point)
            if (!bInLimitArea && selectedLayer.mode == 5) {
                return false
            }
            when (selectedLayer.mode) {
                3, 4 -> {
                    // The inverse of layer.matrix, the inverse quad mapping and a reverse rotation
                    // about the rect centre are stacked so content-space points land in the layer
                    // bitmap's own coordinates. save/restore keeps this stack from outliving the
                    // segment.
                    val cacheMatrix = Matrix()
                    selectedLayer.matrix.invert(cacheMatrix)
                    selectedLayer.canvas.save()
                    selectedLayer.canvas.concat(cacheMatrix)
                    applyLayerTransform(selectedLayer, selectedLayer.canvas)
                    // 旋转的角度需要对应的倒置回来,使canvas中的画笔坐标对应
                    selectedLayer.canvas.rotate(
                        360 - selectedLayer.rotateAngle,
                        selectedLayer.locationRect.centerX(),
                        selectedLayer.locationRect.centerY()
                    )
                    selectedLayer.canvas.drawLine(
                        editorView.toX(prevTouchX), editorView.toY(prevTouchY),
                        editorView.toX(touchX),
                        editorView.toY(touchY), maskPaint
                    )
                    selectedLayer.canvas.restore()
                }
                5 -> {
                    selectedLayer.translateShape(prePoint, point)
                }
                6 -> {
                    selectedLayer.scaleShape(prePoint, point)
                }
                7 -> {
                    selectedLayer.rotateAndScaleShape(prePoint, point)
                }
            }
        }
        editorView.refresh()
        return true
    }

    override fun onScrollBegin(e: MotionEvent) {
        touchX = e.x
        prevTouchX = touchX
        touchY = e.y
        prevTouchY = touchY
        if (!editorView.isEditMode) {
            scrollStartTranslationX = editorView.translationX
            scrollStartTranslationY = editorView.translationY
        } else {
            val selectedLayer = editorView.selectedLayer ?: return
            // Width adds 40 to the configured size and divides by allScale, so the stroke keeps
            // its on-screen size at any zoom; for example, size 20 at allScale 2 gives 30. The
            // feather radius is scaled the same way, and a feather of exactly 0 clears the filter
            // because BlurMaskFilter needs a positive radius.
            when (selectedLayer.mode) {
                3 -> {
                    maskPaint.xfermode = null
                    maskPaint.strokeWidth =
                        (editorView.maskEraserSize.toFloat() + 40) / editorView.allScale
                    maskPaint.alpha = editorView.maskEraserAlpha.toInt()
                    if (editorView.maskEraserFeather == 0f) {
                        maskPaint.maskFilter = null
                    } else {
                        maskPaint.maskFilter =
                            BlurMaskFilter(
                                editorView.maskEraserFeather / editorView.allScale,
                                BlurMaskFilter.Blur.NORMAL
                            )
                    }
                }
                4 -> {
                    // DST_OUT makes the stroke remove alpha from the layer canvas instead of
                    // painting white onto it.
                    maskPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
                    maskPaint.strokeWidth =
                        (editorView.maskRestoreSize.toFloat() + 40) / editorView.allScale
                    maskPaint.alpha = editorView.maskRestoreAlpha.toInt()
                    if (editorView.maskRestoreFeather == 0f) {
                        maskPaint.maskFilter = null
                    } else {
                        maskPaint.maskFilter =
                            BlurMaskFilter(
                                editorView.maskRestoreFeather / editorView.allScale,
                                BlurMaskFilter.Blur.NORMAL
                            )
                    }
                }
                else -> {
                    maskPaint.xfermode = null
                    maskPaint.maskFilter = null
                }
            }
        }
        editorView.refresh()
    }

    private fun applyScaleAnimation(animation: ValueAnimator) {
        // The animated value runs from the current scale to 1. The pivot uses the focus stored by
        // the last onScale, so after a plain scroll it reuses an older pinch focus.
        val scale = animation.animatedValue as Float
        val lastFraction: Float = animation.animatedFraction
        editorView.setScale(scale, editorView.toX(focusX), editorView.toY(focusY))
        editorView.setTranslation(
            centerStartTranslationX * (1 - lastFraction),
            centerStartTranslationY * (1 - lastFraction)
        )
    }

    /**
     * Below scale 1, animates back to 1 over 350 ms while the translation eases to 0; otherwise
     * clamps with an animated limitBound. Cancelling first stops a running animation from
     * competing with the new start values.
     */
    fun center() {
        if (editorView.scale < 1) {
            val animator =
                scaleAnimator ?: ValueAnimator().apply {
                    duration = 350
                    interpolator = SmoothInterpolator()
                    addUpdateListener {
                        applyScaleAnimation(it)
                    }
                    scaleAnimator = this
                }
            animator.cancel()
            centerStartTranslationX = editorView.translationX
            centerStartTranslationY = editorView.translationY
            animator.setFloatValues(editorView.scale, 1f)
            animator.start()
        } else {
            limitBound(true)
        }
    }

    override fun onScrollEnd(e: MotionEvent) {
        prevTouchX = touchX
        prevTouchY = touchY
        touchX = e.x
        touchY = e.y
        center()
    }

    /**
     * Clears the flag set in onDown, then lets the base listener finish its own handling.
     */
    override fun onUpOrCancel(event: MotionEvent?) {
        editorView.touching = false
        super.onUpOrCancel(event)
    }

    /**
     * A tap only updates the touch points and redraws; it does not draw a stroke.
     */
    override fun onSingleTapUp(e: MotionEvent): Boolean {
        prevTouchX = touchX
        prevTouchY = touchY
        touchX = e.x
        touchY = e.y
        editorView.refresh()
        return true
    }

    private fun applyTranslateAnimation(animation: ValueAnimator) {
        // The linear interpolator keeps the fraction in step with the X value, so the Y leg moves
        // in lockstep.
        val translationX = animation.animatedValue as Float
        val lastFraction: Float = animation.animatedFraction
        editorView.setTranslation(
            translationX,
            startTranslationY + (endTranslationY - startTranslationY) * lastFraction
        )
    }

    /**
     * Each axis is handled on its own. Content that fits is centred, for example (1000 − 1000 ×
     * 0.8) / 2 = 100. Larger content with a gap at the top or left is shifted back by that gap,
     * and a gap at the bottom or right is closed the other way. With no gap, the translation is
     * left unchanged.
     */
    fun limitBound(animate: Boolean) {
        val translationX = editorView.translationX
        val translationY = editorView.translationY
        val bound = editorView.bound
        var toX = editorView.translationX
        var toY = editorView.translationY
        val screenWidth = editorView.centerWidth
        val screenHeight = editorView.centerHeight
        when {
            bound.height() <= editorView.height -> {
                toY = ((screenHeight - screenHeight * editorView.scale) / 2).toFloat()
            }
            bound.top > 0 && bound.bottom >= editorView.height -> {
                toY -= bound.top
            }
            bound.bottom < editorView.height && bound.top <= 0 -> {
                toY += editorView.height - bound.bottom
            }
        }
        when {
            bound.width() <= editorView.width -> {
                toX = (screenWidth - screenWidth * editorView.scale) / 2
            }
            bound.left > 0 && bound.right >= editorView.width -> {
                toX -= bound.left
            }
            bound.right < editorView.width && bound.left <= 0 -> {
                toX += editorView.width - bound.right
            }
        }
        // When animated, X runs through the animator values and Y through the start and end fields
        // over 100 ms.
        if (animate) {
            val animator = translateAnimator
                ?: ValueAnimator().apply {
                    duration = 100
                    interpolator = LinearInterpolator()
                    addUpdateListener {
                        applyTranslateAnimation(it)
                    }
                    translateAnimator = this
                }
            animator.setFloatValues(translationX, toX)
            startTranslationY = translationY
            endTranslationY = toY
            animator.start()
        } else {
            editorView.setTranslation(toX, toY)
        }
    }

    // 将图层矩形映射到四边形的变换取逆后作用到画布上
    fun applyLayerTransform(layer: Layer, canvas: Canvas) {
        // Corners go in the order left-top, right-top, right-bottom, left-bottom to match dst,
        // because setPolyToPoly pairs the points by index.
        val src = floatArrayOf(
            layer.locationRect.left, layer.locationRect.top,
            layer.locationRect.right, layer.locationRect.top,
            layer.locationRect.right, layer.locationRect.bottom,
            layer.locationRect.left, layer.locationRect.bottom
        )
        val dst = floatArrayOf(
            layer.quadrilateral.leftTopPoint.x, layer.quadrilateral.leftTopPoint.y,
            layer.quadrilateral.rightTopPoint.x, layer.quadrilateral.rightTopPoint.y,
            layer.quadrilateral.rightBottomPoint.x, layer.quadrilateral.rightBottomPoint.y,
            layer.quadrilateral.leftBottomPoint.x, layer.quadrilateral.leftBottomPoint.y
        )

        // With four point pairs setPolyToPoly builds a perspective map from the rect to the quad.
        // If that map can't be inverted, invert returns false and leaves cacheMatrix as identity,
        // so the canvas is left untransformed.
        val cache = Matrix()
        cache.setPolyToPoly(src, 0, dst, 0, 4)
        val cacheMatrix = Matrix()
        cache.invert(cacheMatrix)
        canvas.concat(cacheMatrix)
    }

}
