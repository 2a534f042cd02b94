/*
 * Turns touch gestures on an EditorView into either panning and zooming of the view or painting
 * onto the selected GraffitiLayer's canvas. For each stroke, onScrollBegin sets up the shared
 * Paint, Path and pattern list from the layer's mode, and each onScroll then draws one increment
 * with that setup, so onScrollBegin must run first. Outside edit mode, scrolls move the view
 * relative to the translation saved at scroll start. Pinches scale about the finger midpoint,
 * holding back tiny scale steps and small midpoint drifts until a larger step arrives. The end of
 * a scroll or a scale calls center(), which animates the scale back to 1 or pulls the translation
 * back inside the bounds.
 */
package com.sysalor.editor.view.editor.gesture

import android.animation.ValueAnimator
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.animation.LinearInterpolator
import androidx.core.graphics.drawable.DrawableCompat
import com.sysalor.common.util.DimenUtil
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.GraffitiLayer
import com.sysalor.editor.view.editor.layer.Layer
import com.brarazo.gles.gesture.ScaleGestureDetectorApi
import com.brarazo.gles.gesture.TouchGestureDetector
import interpolator.SmoothInterpolator
import java.util.LinkedList

class OnGraffitiGestureListener(var editorView: EditorView) : TouchGestureDetector.OnTouchGestureListener() {
    private var scaleAnimator // 放大或缩小动画
            : ValueAnimator? = null
    /**
     * Captured by center() when the scale animation starts; onCenterAnimationUpdate shrinks it
     * linearly to 0 as the animation runs.
     */
    private var startTranslationX = 0f // 开始的位移X
    private var startTranslationY = 0f // 开始的位移Y
    var boundAnimator // 边界动画
            : ValueAnimator? = null
    /**
     * Y endpoints for the bound animation, because boundAnimator itself only animates X.
     */
    var boundStartY = 0f
    var boundTargetY = 0f
    /**
     * Midpoint movement of up to 1px per scale event builds up here and is added to the next jump
     * larger than 1px.
     */
    private var residualDx = 0f
    private var residualDy = 0f
    var touchX = 0f
    var touchY = 0f
    private var lastTouchX = 0f
    private var lastTouchY = 0f
    private var downX = 0f
    private var downY = 0f
    /**
     * Null means the current pinch has no previous midpoint yet, so the first onScale after
     * onScaleBegin does not translate.
     */
    private var lastFocusX: Float? = null
    private var lastFocusY: Float? = null
    private var focusX = 0f
    private var focusY = 0f
    /**
     * Translation at scroll start in view mode; each pan is this plus the total finger offset from
     * downX/downY.
     */
    private var scrollStartTranslationX = 0f
    private var scrollStartTranslationY = 0f
    /**
     * Index into text of the next glyph to lay down, wrapped by modulo before use; textX/textY
     * hold where the last glyph was placed.
     */
    private var textIndex = 0
    private var textX = 0f
    private var textY = 0f
    private var patternIndex = 0
    private val drawableBounds = Rect()
    /**
     * Exclusion area around the last pattern stamp; the next stamp is drawn only once the finger
     * leaves it.
     */
    private val patternRect = Rect()
    private val paint = Paint()
    private val path = Path()
    private var patternDrawables = LinkedList<BitmapDrawable>()
    private var text = ""
    /**
     * Product of scale factors that were too close to 1 to apply yet; 1.0 means nothing is
     * pending.
     */
    private var pendingScale = 1.0f

    /**
     * Defaults only; applyLayerToPaint overwrites them at the start of every edit stroke.
     */
    init {
        paint.isDither = true
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
        paint.strokeCap = Paint.Cap.ROUND
        paint.color = Color.WHITE
        paint.strokeWidth = 10f
        paint.textSize = 10f
        pendingScale = 1.0f
    }

    /**
     * 放大缩小动画更新回调，放大或缩小到中心位置
     */
    private fun onCenterAnimationUpdate(editGestureListener: OnGraffitiGestureListener, animation: ValueAnimator) {
        // Scale runs from its start value to 1 about the focus point left by the last onScale,
        // while translation falls by the same fraction, e.g. start 40 at fraction 0.25 gives 30,
        // so both finish together at translation 0.
        val scale = animation.animatedValue as Float
        val fraction = animation.animatedFraction
        with(editGestureListener) {
            editorView.let {
                it.setScale(scale, it.toX(focusX), it.toY(focusY))
                it.setTranslation(
                        startTranslationX * (1 - fraction),
                        startTranslationY * (1 - fraction)
                )
            }
        }
    }

    /**
     * 上下边界回弹动画更新
     */
    private fun onBoundAnimationUpdate(editGestureListener: OnGraffitiGestureListener, animation: ValueAnimator) {
        // The animated value is the X translation; Y is blended with the same fraction, e.g. start
        // 0, target -50 at 0.5 gives -25.
        val value = animation.animatedValue as Float
        val percent = animation.animatedFraction
        with(editGestureListener) {
            editorView.let {
                it.setTranslation(value, boundStartY + (boundTargetY - boundStartY) * percent)
            }
        }
    }

    /**
     * 放大到中心，限制边界
     */
    fun center() {
        // Only zoomed-out content is animated back to scale 1; at scale 1 or more the view is only
        // kept inside its bounds.
        if (editorView.scale < 1) {
            // Created once and reused; the update listener reads fields live, so the start values
            // must be set before start().
            if (scaleAnimator == null) {
                scaleAnimator = ValueAnimator()
                scaleAnimator?.let {
                    it.duration = 350
                    it.interpolator = SmoothInterpolator()
                    it.addUpdateListener { animator -> onCenterAnimationUpdate(this, animator) }
                }
            }
            scaleAnimator?.let {
                // Cancel first so a running animation does not keep writing old values after the
                // new start values are captured.
                it.cancel()
                startTranslationX = editorView.translationX
                startTranslationY = editorView.translationY
                it.setFloatValues(editorView.scale, 1.0f)
                it.start()
            }
        } else limitBound(true)
    }


    /**
     * mutate() keeps the tint from spreading to other drawables sharing the same state; SRC_IN
     * keeps the drawable's alpha shape and fills it with the color. If anything throws, the
     * untinted drawable is returned.
     */
    fun tintDrawable(drawable: Drawable, color: Int): Drawable {
        return try {
            var newDrawable = drawable.mutate()
            newDrawable = DrawableCompat.wrap(newDrawable)
            DrawableCompat.setTintMode(newDrawable, android.graphics.PorterDuff.Mode.SRC_IN)
            DrawableCompat.setTint(newDrawable, color)
            newDrawable
        } catch (e: Throwable) {
            drawable
        }
    }


    /**
     * Sizes are divided by allScale so the stroke keeps the same on-screen size at any zoom, e.g.
     * brushSize 20 at allScale 2 gives 10. Shadow, effect, xfermode and shader are cleared so
     * settings from a previous mode do not carry over.
     */
    fun applyLayerToPaint(layer: GraffitiLayer) {
        paint.strokeWidth = layer.brushSize / editorView.allScale
        paint.textSize = layer.brushSize / editorView.allScale
        paint.color = layer.lineColor
        paint.clearShadowLayer()
        paint.style = Paint.Style.STROKE
        paint.pathEffect = null
        paint.xfermode = null
        paint.shader = null
    }

    /**
     * Maps the layer's locationRect corners, in order top-left, top-right, bottom-right,
     * bottom-left, onto the matching quadrilateral corners, then concatenates the inverse so that
     * points given where the quadrilateral lies land at the matching place in the unwarped rect.
     * If the matrix cannot be inverted, invert returns false and inverse stays identity.
     */
    fun concatLayerQuadrilateral(layer: Layer, beginCanvas: Canvas) {
        val rect = floatArrayOf(
                layer.locationRect.left, layer.locationRect.top,
                layer.locationRect.right, layer.locationRect.top,
                layer.locationRect.right, layer.locationRect.bottom,
                layer.locationRect.left, layer.locationRect.bottom
        )

        val newQuad = floatArrayOf(
                layer.quadrilateral.leftTopPoint.x, layer.quadrilateral.leftTopPoint.y,
                layer.quadrilateral.rightTopPoint.x, layer.quadrilateral.rightTopPoint.y,
                layer.quadrilateral.rightBottomPoint.x, layer.quadrilateral.rightBottomPoint.y,
                layer.quadrilateral.leftBottomPoint.x, layer.quadrilateral.leftBottomPoint.y
        )

        val p = Matrix()
        val inverse = Matrix()
        p.setPolyToPoly(rect, 0, newQuad, 0, 4)
        p.invert(inverse)

        beginCanvas.concat(inverse)
    }

    /**
     * 边界限制，如果超过边界，就平移回去
     *
     * @param animate 是否开启平移动画
     */
    fun limitBound(animate: Boolean) {
        // Per axis, content smaller than the view is placed at (size - scale*size)/2, e.g.
        // centerHeight 800 at scale 0.5 gives 200; otherwise a gap at the start edge is removed by
        // shifting back by bound.top or left, and a gap at the end edge by shifting forward, e.g.
        // height 1000, bound top -100, bottom 900 adds 100.
        val currentTranslationX = editorView.translationX
        val currentTranslationY = editorView.translationY
        val bound = editorView.bound
        var targetTranslationX = editorView.translationX
        var targetTranslationY = editorView.translationY
        val width = editorView.centerWidth
        val height = editorView.centerHeight
        // 高度判断
        if (bound.height() <= editorView.height) targetTranslationY =
                ((height - editorView.scale * height) / 2).toFloat() else if (bound.top > 0 && bound.bottom >= editorView.height) targetTranslationY -= bound.top else if (bound.bottom < editorView.height && bound.top <= 0) targetTranslationY += editorView.height - bound.bottom
        // 宽度判断
        if (bound.width() <= editorView.width) targetTranslationX =
                ((width - editorView.scale * width) / 2).toFloat() else if (bound.left > 0 && bound.right >= editorView.width) targetTranslationX -= bound.left else if (bound.right < editorView.width && bound.left <= 0) targetTranslationX += editorView.width - bound.right
        // Animated moves take 100ms linearly; boundStartY and boundTargetY must be set before
        // start() because the update callback reads them.
        if (animate) {
            if (boundAnimator == null) {
                boundAnimator = ValueAnimator()
                boundAnimator?.let {
                    it.duration = 100
                    it.interpolator = LinearInterpolator()
                    it.addUpdateListener { animator -> onBoundAnimationUpdate(this, animator) }
                }
            }
            boundAnimator?.let {
                it.setFloatValues(currentTranslationX, targetTranslationX)
                boundStartY = currentTranslationY
                boundTargetY = targetTranslationY
                it.start()
            }
        } else {
            editorView.setTranslation(targetTranslationX, targetTranslationY)
        }
    }

    /**
     * A null event skips recording and returns true; otherwise the down point becomes both the
     * anchor for view panning and the current touch, and the result is false unless a
     * GraffitiLayer is selected.
     */
    override fun onDown(motionEvent: MotionEvent?): Boolean {
        motionEvent?.let {
            editorView.touching = true
            downX = it.x
            touchX = downX
            downY = it.y
            touchY = downY
            if (editorView.selectedLayer == null) return false
            if (editorView.selectedLayer !is GraffitiLayer) return false
        }
        return true
    }

    /**
     * Follows the midpoint as well as the scale factor, so moving two fingers together pans the
     * view during a pinch.
     */
    override fun onScale(detector: ScaleGestureDetectorApi): Boolean {
        focusX = detector.focusX
        focusY = detector.focusY
        val lastFocusX = lastFocusX
        val lastFocusY = lastFocusY
        // 上一次的手指中点
        if (lastFocusX != null && lastFocusY != null) {
            // 计算当前手指中点与上一次位置差值
            val dx = focusX - lastFocusX
            val dy = focusY - lastFocusY
            // 判断中点是否有瞬间突变
            if (Math.abs(dx) > 1 || Math.abs(dy) > 1) {
                // 中点有突变，直接设置位移
                editorView.translationX = editorView.translationX + dx + residualDx
                editorView.translationY = editorView.translationY + dy + residualDy
                residualDx = 0.0f
                // residualDx was just zeroed, so this zeroes residualDy as well.
                residualDy = residualDx
            } else {
                residualDx += dx
                residualDy += dy
            }
        }
        // Factors within 0.005 of 1 are only multiplied into pendingScale; the next larger factor
        // applies them together, e.g. pending 1.004 with factor 1.01 scales by 1.01 × 1.004.
        if (Math.abs(1 - detector.scaleFactor) > 0.005f) {
            // 缩放超过0.005时，进行缩放事件
            val scale = editorView.scale * detector.scaleFactor * pendingScale
            editorView.setScale(scale, editorView.toX(focusX), editorView.toY(focusY))
            pendingScale = 1.0f
        } else {
            // 缩放不超过0.005时累计记录，不缩放
            pendingScale *= detector.scaleFactor
        }
        // Kept for the delta computed on the next onScale.
        this.lastFocusX = focusX
        this.lastFocusY = focusY
        return true
    }

    /**
     * Clears all pinch state so nothing carries over from the previous pinch.
     */
    override fun onScaleBegin(detector: ScaleGestureDetectorApi): Boolean {
        lastFocusX = null
        lastFocusY = null
        residualDx = 0.0f
        residualDy = 0.0f
        pendingScale = 1.0f
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetectorApi) {
        center()
    }

    /**
     * The previous touch is saved before the new one is read, so each drawn segment runs from the
     * last event's point to this one.
     */
    override fun onScroll(motionEventStart: MotionEvent, motionEventEnd: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        lastTouchX = touchX
        lastTouchY = touchY
        touchX = motionEventEnd.x
        editorView.touchX = touchX
        touchY = motionEventEnd.y
        editorView.touchY = touchY
        // View mode pans by the total offset since the down event rather than adding distanceX/Y,
        // so steps do not build up rounding error.
        if (!editorView.isEditMode) editorView.setTranslation(
                scrollStartTranslationX + touchX - downX,
                scrollStartTranslationY + touchY - downY)
        else {
            val layer = editorView.selectedLayer ?: return false
            if (layer !is GraffitiLayer) return false
            val lastX = editorView.toX(lastTouchX)
            val lastY = editorView.toY(lastTouchY)
            val x = editorView.toX(touchX)
            val y = editorView.toY(touchY)

            editorView.pickColor()
            // Undoes the layer's matrix, quadrilateral warp and rotation (360 - rotateAngle about
            // the rect center) so view-mapped points land in the layer's own canvas space; save()
            // here pairs with restore() after the mode branch.
            val mTmpMatrix = Matrix()
            layer.matrix.invert(mTmpMatrix)
            layer.canvas.save()
            layer.canvas.concat(mTmpMatrix)

            concatLayerQuadrilateral(layer, layer.canvas)

            layer.canvas.rotate((360 - layer.rotateAngle),
                    layer.locationRect.centerX(),
                    layer.locationRect.centerY())

            when (layer.mode) {
                9, 10, 12, 13, 16 -> {
                    // 画线
                    path.quadTo(lastX,
                            lastY,
                            (x + lastX) / 2,
                            (y + lastY) / 2)
                    // The path holds the whole stroke since onScrollBegin; each event adds a
                    // quadratic segment with the previous point as control and the midpoint to the
                    // current point as end, and the full path is drawn again each time.
                    layer.canvas.drawPath(path, paint)
                }
                14 -> {
                    // 文字
                    if (!text.isEmpty()) {
                        textIndex %= text.length
                        val textChar = text[textIndex].toString()
                        val textWidth = paint.measureText(textChar)
                        // Minimum move before the next glyph: its width plus scaled line spacing,
                        // e.g. width 12, lineSpace 6 at allScale 2 gives 15.
                        val offset = textWidth + layer.lineSpace / editorView.allScale
                        // The path from the last glyph point to the finger gives the baseline, so
                        // each glyph faces the stroke direction; a move of 10 on both axes against
                        // an offset of 15 draws nothing.
                        if (Math.abs(x - textX) > offset || Math.abs(y - textY) > offset) {
                            path.reset()
                            path.moveTo(textX, textY)
                            path.lineTo(x, y)

                            layer.canvas.drawTextOnPath(textChar, path, 0f, 0f, paint)

                            textX = x
                            textY = y
                            textIndex++
                        }
                    }
                }
                11 -> {
                    // 图案
                    if (!patternDrawables.isEmpty()) {
                        patternIndex %= patternDrawables.size
                        if (!patternRect.contains(x.toInt(), y.toInt())) {
                            val drawable = patternDrawables[patternIndex]
                            // The shorter side of the stamp becomes 2 × brushSize before dividing
                            // by allScale, e.g. a 20×40 drawable with brushSize 40 gives scale 2,
                            // then 80×160, then 40×80 at allScale 2.
                            val minSize = Math.min(drawable.intrinsicWidth, drawable.intrinsicHeight)
                            val scale = (layer.brushSize / minSize)
                            val bitmapWidth = (drawable.intrinsicWidth * scale * 2).toInt() / editorView.allScale
                            val bitmapHeight = (drawable.intrinsicHeight * scale * 2).toInt() / editorView.allScale
                            val left = x - bitmapWidth / 2
                            val top = y - bitmapHeight / 2
                            // Bounds of the stamp, centered on the finger.
                            drawableBounds[left.toInt(), top.toInt(), (left + bitmapWidth).toInt()] = (top + bitmapHeight).toInt()

                            drawable.bounds = drawableBounds
                            drawable.draw(layer.canvas)


                            // Reuses drawableBounds for an exclusion box from x - width to x +
                            // width, twice the stamp size and centered on the same point, e.g.
                            // width 40 spans x-40 to x+40.
                            drawableBounds[(x - bitmapWidth).toInt(), (y - bitmapHeight).toInt(), (left + bitmapWidth * 1.5f).toInt()] = (top + bitmapHeight * 1.5f).toInt()
                            patternRect[drawableBounds.left, drawableBounds.top, drawableBounds.right] = drawableBounds.bottom
                            patternIndex++
                        }
                    }
                }
                // Same stamping as the pattern mode, but each stamp is tinted with
                // layer.pickedColor before drawing.
                15 -> {
                    // 着色图案
                    if (!patternDrawables.isEmpty()) {
                        patternIndex %= patternDrawables.size
                        if (!patternRect.contains(x.toInt(), y.toInt())) {
                            val drawable = patternDrawables[patternIndex]
                            val minSize = Math.min(drawable.intrinsicWidth, drawable.intrinsicHeight)
                            val scale = (layer.brushSize / minSize)
                            val bitmapWidth = (drawable.intrinsicWidth * scale * 2).toInt() / editorView.allScale
                            val bitmapHeight = (drawable.intrinsicHeight * scale * 2).toInt() / editorView.allScale
                            val left = x - bitmapWidth / 2
                            val top = y - bitmapHeight / 2
                            drawableBounds[left.toInt(), top.toInt(), (left + bitmapWidth).toInt()] = (top + bitmapHeight).toInt()

                            drawable.bounds = drawableBounds
                            tintDrawable(drawable, layer.pickedColor).draw(layer.canvas)


                            drawableBounds[(x - bitmapWidth).toInt(), (y - bitmapHeight).toInt(), (left + bitmapWidth * 1.5f).toInt()] = (top + bitmapHeight * 1.5f).toInt()
                            patternRect[drawableBounds.left, drawableBounds.top, drawableBounds.right] = drawableBounds.bottom
                            patternIndex++
                        }
                    }
                }
            }

            layer.canvas.restore()
        }

        // Runs for view panning and every edit mode, but not when the edit branch returned early.
        editorView.refresh()
        return true
    }

    /**
     * Sets the previous touch equal to the current one so the first onScroll segment starts at the
     * gesture's start point.
     */
    override fun onScrollBegin(motionEvent: MotionEvent) {
        touchX = motionEvent.x
        lastTouchX = touchX
        touchY = motionEvent.y
        lastTouchY = touchY
        editorView.touching = true
        if (!editorView.isEditMode) {
            scrollStartTranslationX = editorView.translationX
            scrollStartTranslationY = editorView.translationY
        } else {
            val layer = editorView.selectedLayer ?: return
            if (layer !is GraffitiLayer) { return }

            editorView.pickColor()
            // Drawables are rebuilt from the layer for each stroke; patternIndex is reset only in
            // the tinted pattern mode.
            patternDrawables.clear()
            path.reset()
            path.moveTo(editorView.toX(touchX), editorView.toY(touchY))
            // Base settings come first so the mode branches below only override what differs.
            applyLayerToPaint(layer)
            when (layer.mode) {
                10 -> {
                    // 虚线
                    val scale = DimenUtil.dp2px(editorView.context, layer.brushSize / 2f) / editorView.allScale
                    paint.pathEffect = DashPathEffect(floatArrayOf(scale, scale), 0f)
                }
                11 -> {
                    // 图案
                    if (!layer.patterns.isEmpty()) {
                        for (bitmap in layer.patterns) {
                            patternDrawables.add(BitmapDrawable(editorView.context.resources, bitmap))
                        }
                    }
                }
                15 -> {
                    // 着色图案
                    if (!layer.patterns.isEmpty()) {
                        for (bitmap in layer.patterns) {
                            patternDrawables.add(BitmapDrawable(editorView.context.resources, bitmap))
                        }
                        patternIndex = 0
                    }
                }
                13 -> {
                    // 橡皮擦
                    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                    paint.strokeWidth = layer.eraserSize / editorView.allScale
                }
                14 -> {
                    // 文字
                    paint.style = Paint.Style.FILL
                    text = layer.text
                    paint.color = layer.textColor
                    paint.setShadowLayer(layer.textShadowRadius, layer.textShadowX, layer.textShadowY, layer.textShadowColor)
                    paint.typeface = layer.textTypeface
                    // The first glyph waits until the finger moves more than the offset away from
                    // this start point.
                    textX = editorView.toX(touchX)
                    textY = editorView.toY(touchY)
                }
                12 -> {
                    // 阴影
                    paint.setShadowLayer(layer.brushSize / editorView.allScale, 0f, 0f, layer.shadowColor)
                }
                16 -> {
                    // 位图平铺
                    if (!layer.patterns.isEmpty()) {
                        // Only the first pattern is used, repeated on both axes as the stroke's
                        // fill.
                        val bitmap = layer.patterns[0]
                        val bitmapShader = BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
                        paint.shader = bitmapShader
                    }
                }
                else -> {
                }
            }
        }
        editorView.refresh()
    }

    /**
     * center() runs in edit mode too, so the view can move or rescale after a stroke.
     */
    override fun onScrollEnd(motionEventEnd: MotionEvent) {
        lastTouchX = touchX
        lastTouchY = touchY
        touchX = motionEventEnd.x
        touchY = motionEventEnd.y
        center()
    }

    /**
     * Records the tap position and redraws; nothing is painted on a tap.
     */
    override fun onSingleTapUp(motionEvent: MotionEvent): Boolean {
        lastTouchX = touchX
        lastTouchY = touchY
        touchX = motionEvent.x
        touchY = motionEvent.y
        editorView.refresh()
        return true
    }

    /**
     * Clears the touching flag set by onDown and onScrollBegin before passing the event on.
     */
    override fun onUpOrCancel(motionEvent: MotionEvent?) {
        editorView.touching = false
        super.onUpOrCancel(motionEvent)
    }
}
