/*
 * Holds the four corners of an adjustable quadrilateral in canvas coordinates and handles drawing,
 * hit testing and dragging for a ScanView. The hit tests compare touches against line equations of
 * the edges or against boxes around the corners, with dp margins divided by scanView.allScale;
 * inVertex also moves the touched corner onto the touch point. The mutable position field selects
 * what a drag affects: inLimitArea checks that the move keeps the affected corners on the canvas,
 * and translate applies it. Three draw methods render an outline with corner handles, a darkened
 * mask with a polygon-shaped hole, or a screen-space outline mapped through toTouchX and toTouchY.
 */
package com.sysalor.editor.view.scan

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.RectF

import com.sysalor.common.util.DimenUtil

/**
 * The corners are not ordered or validated, so they may cross; inPolymorphic and the draw methods
 * accept any arrangement.
 */
class Polymorphic(var scanView: ScanView) {
    var lt = PointF(0f, 0f)
    var rt = PointF(0f, 0f)
    var lb = PointF(0f, 0f)
    var rb = PointF(0f, 0f)
    private val dashPaint = Paint()
    private val markPath: Path = Path()
    private val strokePaint = Paint()
    private val fillPaint = Paint()
    /**
     * Both translate and inLimitArea read this value, and only the constructor writes it here, so
     * callers must set it before dragging.
     */
    var position = -1 //顶点 0：多边形内部  1：lt 2: rt 3: lb 4: rb -1:没有触摸到多边形

    init {
        dashPaint.color = Color.parseColor("#FFDB2F")
        // allScale is read only once, here, so the dash pattern keeps the dash length and gap from
        // construction even if the scale changes later.
        val dashWidth = DimenUtil.dp2px(scanView.context, 15) / scanView.allScale
        val dashGap = DimenUtil.dp2px(scanView.context, 15) / scanView.allScale
        dashPaint.pathEffect = DashPathEffect(floatArrayOf(dashWidth, dashGap), 0f)

        strokePaint.style = Paint.Style.STROKE
        strokePaint.color = Color.parseColor("#4086EC")
        fillPaint.color = Color.WHITE
        fillPaint.style = Paint.Style.FILL

        position = -1
    }

    /**
     * Solves the line through rt and rb for x at the given y. For example, rt(100,0) and
     * rb(120,200) give k=10 and b=-1000, so y=100 yields 110. A vertical edge skips the equation
     * and returns rt.x.
     */
    fun rightEdgeX(y: Float): Float {
        val k1: Float
        val b1: Float
        var result = rt.x
        if (rt.x - rb.x != 0f) {
            k1 = (rt.y - rb.y) / (rt.x - rb.x)
            b1 = rt.y - k1 * rt.x
            result = (y - b1) / k1
        }
        return result
    }

    /**
     * Evaluates the line through lb and rb at x. For example, lb(0,200) and rb(100,220) give k=0.2
     * and b=200, so x=50 yields 210. When both points share an x, the result is lb.y.
     */
    fun bottomEdgeY(x: Float): Float {
        var result = lb.y
        if (lb.x - rb.x != 0f) {
            val k = (lb.y - rb.y) / (lb.x - rb.x)
            val b = lb.y - k * lb.x
            result = k * x + b
        }
        return result
    }

    /**
     * The same solve-for-x as rightEdgeX, but along the lt–lb edge; a vertical edge returns lt.x.
     */
    fun leftEdgeX(y: Float): Float {
        val k: Float
        val b: Float
        var result = lt.x
        if (lt.x - lb.x != 0f) {
            k = (lt.y - lb.y) / (lt.x - lb.x)
            b = lt.y - k * lt.x
            result = (y - b) / k
        }
        return result
    }

    /**
     * The same evaluation as bottomEdgeY, but along the lt–rt edge; when both points share an x,
     * the result is lt.y.
     */
    fun topEdgeY(x: Float): Float {
        var result = lt.y
        if (lt.x - rt.x != 0f) {
            val k = (lt.y - rt.y) / (lt.x - rt.x)
            val b = lt.y - k * lt.x
            result = k * x + b
        }
        return result
    }

    /**
     * 画调整形状的多边形
     */
    fun drawAdjust(canvas: Canvas) {
        // These sizes are divided by allScale, whereas drawAdjustInScreen uses raw pixel sizes
        // after mapping the corners to touch coordinates.
        val strokeWidth = DimenUtil.dp2px(scanView.context, 3) / scanView.allScale
        dashPaint.strokeWidth = strokeWidth
        strokePaint.strokeWidth = strokeWidth

        //画边框
        canvas.drawLine(
            lt.x, lt.y, rt.x, rt.y,
            strokePaint
        )
        canvas.drawLine(
            lt.x, lt.y, lb.x, lb.y,
            strokePaint
        )
        canvas.drawLine(
            lb.x, lb.y, rb.x, rb.y,
            strokePaint
        )
        canvas.drawLine(
            rb.x, rb.y, rt.x, rt.y,
            strokePaint
        )

        //画顶点
        val vertexRadius =
            DimenUtil.dp2px(scanView.context, 8) / scanView.allScale
        // The outer ring is 1dp larger than the white filled dot, so each corner shows as a white
        // disc with a colored border.
        val surroundRadius =
            DimenUtil.dp2px(scanView.context, 1) / scanView.allScale + vertexRadius
        //左上
        canvas.drawCircle(lt.x, lt.y, vertexRadius, fillPaint)
        canvas.drawCircle(lt.x, lt.y, surroundRadius, strokePaint)

        //右上
        canvas.drawCircle(rt.x, rt.y, vertexRadius, fillPaint)
        canvas.drawCircle(rt.x, rt.y, surroundRadius, strokePaint)

        //左下
        canvas.drawCircle(lb.x, lb.y, vertexRadius, fillPaint)
        canvas.drawCircle(lb.x, lb.y, surroundRadius, strokePaint)

        //右下
        canvas.drawCircle(rb.x, rb.y, vertexRadius, fillPaint)
        canvas.drawCircle(rb.x, rb.y, surroundRadius, strokePaint)
    }

    //屏幕坐标系绘制 自适应屏幕
    fun drawAdjustInScreen(canvas: Canvas, imageMode: Boolean = false) {

        //画边框
        val strokeWidth = if (imageMode) DimenUtil.dp2px(scanView.context, 1)
        else {
            DimenUtil.dp2px(scanView.context, 3)
        }
        // imageMode draws a 1dp outline without corner handles; otherwise the outline is 3dp and
        // handles are drawn.
        dashPaint.strokeWidth = strokeWidth.toFloat()
        strokePaint.strokeWidth = strokeWidth.toFloat()
        // Corners are stored in canvas coordinates, so each one is mapped through scanView before
        // it is drawn on the screen canvas.
        val ltX = scanView.toTouchX(lt.x)
        val ltY = scanView.toTouchY(lt.y)
        val rtX = scanView.toTouchX(rt.x)
        val rtY = scanView.toTouchY(rt.y)
        val lbX = scanView.toTouchX(lb.x)
        val lbY = scanView.toTouchY(lb.y)
        val rbX = scanView.toTouchX(rb.x)
        val rbY = scanView.toTouchY(rb.y)
        canvas.drawLine(ltX, ltY, rtX, rtY, strokePaint)
        canvas.drawLine(ltX, ltY, lbX, lbY, strokePaint)
        canvas.drawLine(lbX, lbY, rbX, rbY, strokePaint)
        canvas.drawLine(rbX, rbY, rtX, rtY, strokePaint)

        //画顶点
        val vertexRadius = DimenUtil.dp2px(scanView.context, 8).toFloat()
        val surroundRadius = DimenUtil.dp2px(scanView.context, 1) + vertexRadius
        if (!imageMode) {
            canvas.drawCircle(ltX, ltY, vertexRadius, fillPaint)
            canvas.drawCircle(ltX, ltY, surroundRadius, strokePaint)

            //右上
            canvas.drawCircle(rtX, rtY, vertexRadius, fillPaint)
            canvas.drawCircle(rtX, rtY, surroundRadius, strokePaint)

            //左下
            canvas.drawCircle(lbX, lbY, vertexRadius, fillPaint)
            canvas.drawCircle(lbX, lbY, surroundRadius, strokePaint)

            //右下
            canvas.drawCircle(rbX, rbY, vertexRadius, fillPaint)
            canvas.drawCircle(rbX, rbY, surroundRadius, strokePaint)
        }


    }

    /**
     * 画蒙层
     */
    fun drawMark(canvas: Canvas) {
        // Only the dashed outline uses this width; the mask fill that follows ignores stroke
        // width.
        val strokeWidth = DimenUtil.dp2px(scanView.context, 3) / scanView.allScale
        dashPaint.strokeWidth = strokeWidth

        //把非多边形去除
        val count = canvas.saveLayer(null, null)
        // Fills the canvas area with translucent black inside an offscreen layer, so that the hole
        // cut next affects only this layer and not what was drawn before.
        canvas.clipRect(0f, 0f, scanView.canvasWidth, scanView.canvasHeight)
        canvas.drawColor(Color.parseColor("#CC000000"))
        // The path goes lt, rt, rb, lb, around the outline rather than in field order, so the hole
        // follows the shape's edges.
        markPath.reset()
        markPath.moveTo(lt.x, lt.y)
        markPath.lineTo(rt.x, rt.y)
        markPath.lineTo(rb.x, rb.y)
        markPath.lineTo(lb.x, lb.y)
        markPath.lineTo(lt.x, lt.y)
        canvas.clipPath(markPath)
        // SRC_IN with a transparent color clears the layer's pixels inside the clip, leaving a
        // see-through hole shaped like the polygon.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC_IN)
        // Restoring merges the darkened layer with its hole onto the canvas and removes both clips
        // before the dashed edges are drawn.
        canvas.restoreToCount(count)

        //画边框
        canvas.drawLine(
            lt.x, lt.y, rt.x, rt.y,
            dashPaint
        )
        canvas.drawLine(
            lt.x, lt.y, lb.x, lb.y,
            dashPaint
        )
        canvas.drawLine(
            lb.x, lb.y, rb.x, rb.y,
            dashPaint
        )
        canvas.drawLine(
            rb.x, rb.y, rt.x, rt.y,
            dashPaint
        )
    }

    /**
     * 左下角偏移后是否还在画布内
     */
    fun isLeftBottomInRect(rect: RectF, dx: Float, dy: Float): Boolean {
        // The four is…InRect checks test a copy of one corner moved by (dx, dy) and leave the
        // stored corner unchanged. RectF.contains counts the left and top edges as inside but the
        // right and bottom edges as outside.
        val tempPoint = PointF()
        tempPoint.set(lb)
        tempPoint.offset(dx, dy)
        return rect.contains(tempPoint.x, tempPoint.y)
    }

    /**
     * 左上角偏移后是否还在画布内
     */
    fun isLeftTopInRect(rect: RectF, dx: Float, dy: Float): Boolean {
        val tempPoint = PointF()
        tempPoint.set(lt)
        tempPoint.offset(dx, dy)
        return rect.contains(tempPoint.x, tempPoint.y)
    }

    /**
     * 右下角偏移后是否还在画布内
     */
    fun isRightBottomInRect(rect: RectF, dx: Float, dy: Float): Boolean {
        val tempPoint = PointF()
        tempPoint.set(rb)
        tempPoint.offset(dx, dy)
        return rect.contains(tempPoint.x, tempPoint.y)
    }

    fun isRightTopInRect(rect: RectF, dx: Float, dy: Float): Boolean {
        val tempPoint = PointF()
        tempPoint.set(rt)
        tempPoint.offset(dx, dy)
        return rect.contains(tempPoint.x, tempPoint.y)
    }

    /**
     * 移动的时候限制在规定的区域内部
     */
    fun inLimitArea(start: PointF, end: PointF): Boolean {
        // The limit is the canvas area starting at the origin, matching the clamping bounds that
        // offset uses.
        val left = 0f
        val top = 0f
        val right = scanView.canvasWidth
        val bottom = scanView.canvasHeight
        val rect = RectF(left, top, right, bottom)
        // Position 0 (whole shape) needs all four moved corners inside; 1 to 4 check only the
        // dragged corner; -1 or any other value always passes.
        return when (position) {
            0 -> isLeftTopInRect(
                rect,
                end.x - start.x,
                end.y - start.y
            ) && isRightTopInRect(rect, end.x - start.x, end.y - start.y) && isLeftBottomInRect(
                rect,
                end.x - start.x,
                end.y - start.y
            ) && isRightBottomInRect(rect, end.x - start.x, end.y - start.y)

            1 -> isLeftTopInRect(rect, end.x - start.x, end.y - start.y)
            2 -> isRightTopInRect(
                rect,
                end.x - start.x,
                end.y - start.y
            )

            3 -> isLeftBottomInRect(
                rect,
                end.x - start.x,
                end.y - start.y
            )

            4 -> isRightBottomInRect(rect, end.x - start.x, end.y - start.y)
            else -> true
        }
    }

    /**
     * 在多边形内部
     */
    fun inPolymorphic(x: Float, y: Float): Boolean {
        // A 20dp tolerance, in canvas units, lets touches slightly outside the edges still count
        // as inside.
        val modify = DimenUtil.dp2px(scanView.context, 20) / scanView.allScale
        val left = leftEdgeX(y)
        val right = rightEdgeX(y)
        val top = topEdgeY(x)
        val bottom = bottomEdgeY(x)
        // The branches pick the bounds by which side is smaller, so a shape whose left and right
        // or top and bottom have swapped is still tested correctly; equal values fall into the
        // last branch.
        return if (left < right && top < bottom) {
            (x > left - modify && x < right + modify
                    && y > top - modify && y < bottom + modify)
        } else if (left > right && top < bottom) {
            (x > right - modify && x < left + modify
                    && y > top - modify && y < bottom + modify)
        } else if (left < right && top > bottom) {
            (x > left - modify && x < right + modify
                    && y > bottom - modify && y < top + modify)
        } else {
            (x > right - modify && x < left + modify
                    && y > bottom - modify && y < top + modify)
        }
    }

    /**
     * 在顶点
     */
    fun inVertex(x: Float, y: Float): Int {
        // Each corner's hit box reaches 40dp, in canvas units, either way from the corner.
        val vertexSize = DimenUtil.dp2px(scanView.context, 20) / scanView.allScale
        val touchSize = DimenUtil.dp2px(scanView.context, 20) / scanView.allScale
        // The corners are tested in the order lt, rt, lb, rb, so when hit boxes overlap the first
        // match wins.
        val centerModify = vertexSize + touchSize
        //左上
        if (x > lt.x - centerModify && x < lt.x + centerModify) {
            if (y > lt.y - centerModify && y < lt.y + centerModify) {
                // A hit moves the corner onto the touch point right away, before any drag.
                lt.x = x
                lt.y = y
                return 1
            }
        }

        //右上
        if (x > rt.x - centerModify && x < rt.x + centerModify) {
            if (y > rt.y - centerModify && y < rt.y + centerModify) {
                rt.x = x
                rt.y = y
                return 2
            }
        }

        //左下
        if (x > lb.x - centerModify && x < lb.x + centerModify) {
            if (y > lb.y - centerModify && y < lb.y + centerModify) {
                lb.x = x
                lb.y = y
                return 3
            }
        }

        //右下
        if (x > rb.x - centerModify && x < rb.x + centerModify) {
            if (y > rb.y - centerModify && y < rb.y + centerModify) {
                rb.x = x
                rb.y = y
                return 4
            }
        }
        // Zero means no corner was hit; this method does not check whether the point lies inside
        // the shape.
        return 0
    }

    /**
     * 偏移
     */
    fun offset(dx: Float, dy: Float) {
        // Each coordinate is clamped to [0, canvasWidth] or [0, canvasHeight] on its own. A corner
        // that reaches the border stops there while the others keep moving.
        if (lt.x + dx < 0) {
            lt.x = 0f
        } else if (lt.x + dx > scanView.canvasWidth) {
            lt.x = scanView.canvasWidth
        } else {
            lt.x = lt.x + dx
        }
        if (lt.y + dy < 0) {
            lt.y = 0f
        } else if (lt.y + dy > scanView.canvasHeight) {
            lt.y = scanView.canvasHeight
        } else {
            lt.y = lt.y + dy
        }
        if (rt.x + dx < 0) {
            rt.x = 0f
        } else if (rt.x + dx > scanView.canvasWidth) {
            rt.x = scanView.canvasWidth
        } else {
            rt.x = rt.x + dx
        }
        if (rt.y + dy < 0) {
            rt.y = 0f
        } else if (rt.y + dy > scanView.canvasHeight) {
            rt.y = scanView.canvasHeight
        } else {
            rt.y = rt.y + dy
        }
        if (lb.x + dx < 0) {
            lb.x = 0f
        } else if (lb.x + dx > scanView.canvasWidth) {
            lb.x = scanView.canvasWidth
        } else {
            lb.x = lb.x + dx
        }
        if (lb.y + dy < 0) {
            lb.y = 0f
        } else if (lb.y + dy > scanView.canvasHeight) {
            lb.y = scanView.canvasHeight
        } else {
            lb.y = lb.y + dy
        }
        if (rb.x + dx < 0) {
            rb.x = 0f
        } else if (rb.x + dx > scanView.canvasWidth) {
            rb.x = scanView.canvasWidth
        } else {
            rb.x = rb.x + dx
        }
        if (rb.y + dy < 0) {
            rb.y = 0f
        } else if (rb.y + dy > scanView.canvasHeight) {
            rb.y = scanView.canvasHeight
        } else {
            rb.y = rb.y + dy
        }
    }

    /**
     * Copies the given coordinates into the existing PointF objects, so the fields never share
     * instances with the arguments.
     */
    operator fun set(lt: PointF, rt: PointF, lb: PointF, rb: PointF) {
        this.lt.set(lt)
        this.rt.set(rt)
        this.lb.set(lb)
        this.rb.set(rb)
    }


    /**
     * 平移
     */
    fun translate(start: PointF, end: PointF) {
        // The delta is the full distance from start to end, so the caller must pass the previous
        // point as start on each move to avoid adding the same distance twice.
        val dx = end.x - start.x
        val dy = end.y - start.y
        // The magnifier is turned on for any position other than 0, including -1.
        scanView.isDrawMagnifier = position != 0
        // A whole-shape drag goes through offset and is clamped; a single-corner drag adds the
        // delta unclamped, so inLimitArea is the only check for those.
        when (position) {
            0 -> offset(dx, dy)
            1 -> {
                lt.x = lt.x + dx
                lt.y = lt.y + dy
            }

            2 -> {
                rt.x = rt.x + dx
                rt.y = rt.y + dy
            }

            3 -> {
                lb.x = lb.x + dx
                lb.y = lb.y + dy
            }

            4 -> {
                rb.x = rb.x + dx
                rb.y = rb.y + dy
            }

            else -> {}
        }
    }
}
