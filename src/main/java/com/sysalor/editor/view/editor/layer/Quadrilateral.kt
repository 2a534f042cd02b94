/*
 * Holds an editable four-corner shape laid out around a base rectangle, draws its edges and corner
 * handles, and hit-tests touches against its corners, edges and inside. Corners start at the base
 * rectangle's corners, or at one of the preset trapezoids from set(Int, RectF). A caller picks a
 * corner with inControlPoint, passes the index to selectControlPoint, then drags it with
 * updateSelectControlPoint. When the base rectangle changes, set(RectF) moves and scales the
 * existing corners into the new rectangle, so edits made so far are kept. Paints and the selected
 * corner are transient, so serialization writes only the corners, baseRect, isInit and the class's
 * other fields.
 */
package com.sysalor.editor.view.editor.layer

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import com.sysalor.common.util.DimenUtil
import com.sysalor.editor.EditorLib
import com.sysalor.editor.view.editor.util.EditorUtil
import java.io.Serializable

class Quadrilateral : Serializable {
    /**
     * The four corners share baseRect's coordinate space; the numbers 1 to 4 used by
     * inControlPoint and selectPosition refer to them in the order they are declared here.
     */
    var leftTopPoint = PointF()
    var rightTopPoint = PointF()
    var leftBottomPoint = PointF()
    var rightBottomPoint = PointF()

    @Transient
    private val edgePaint = Paint() //边框画笔
    @Transient
    private val pointPaint = Paint() //控制点画笔
    @Transient
    private val debugPaint = Paint() //调试画笔

    @Transient
    private var selectPosition = 0 //当前选择的点 1左上角  2右上角  3左下角   4右下角
    /**
     * Hit margin, in shape coordinates, for the overloads that take no zoom; a control point's
     * touch box reaches radius + extra = 40 from the corner.
     */
    @Transient
    private val extra = 20f //额外的点投放区域
    /**
     * Largest distance a corner coordinate may drift from its base edge before isUsed counts the
     * shape as edited.
     */
    @Transient
    private val difference = 1.3f

    /**
     * The rectangle the corners were last fitted to; set(RectF) uses it as the old frame when it
     * maps the corners into a new one.
     */
    val baseRect = RectF()

    /**
     * Not transient, so a serialized or copied shape keeps the fact that its first set(RectF) has
     * already happened.
     */
    private var isInit = false

    @Transient
    private var count = 0

    private fun updateLeft() {
        // Stretches the left edge 100 beyond the base top and bottom; for base (0,0,200,100) the
        // left edge runs from y -100 to 200 while the right edge stays 0 to 100.
        leftTopPoint.set(baseRect.left, baseRect.top - 100)
        rightTopPoint.set(baseRect.right, baseRect.top)
        leftBottomPoint.set(baseRect.left, baseRect.bottom + 100)
        rightBottomPoint.set(baseRect.right, baseRect.bottom)
    }

    private fun updateRight() {
        // Mirror of updateLeft: the right edge is the one stretched 100 up and down.
        leftTopPoint.set(baseRect.left, baseRect.top)
        rightTopPoint.set(baseRect.right, baseRect.top - 100)
        leftBottomPoint.set(baseRect.left, baseRect.bottom)
        rightBottomPoint.set(baseRect.right, baseRect.bottom + 100)
    }

    private fun updateTop() {
        // Widens the top edge by 100 on each side, leaving the bottom edge on the base rectangle.
        leftTopPoint.set(baseRect.left - 100, baseRect.top)
        rightTopPoint.set(baseRect.right + 100, baseRect.top)
        leftBottomPoint.set(baseRect.left, baseRect.bottom)
        rightBottomPoint.set(baseRect.right, baseRect.bottom)
    }

    private fun updateBottom() {
        // Widens the bottom edge by 100 on each side, leaving the top edge on the base rectangle.
        leftTopPoint.set(baseRect.left, baseRect.top)
        rightTopPoint.set(baseRect.right, baseRect.top)
        leftBottomPoint.set(baseRect.left - 100, baseRect.bottom)
        rightBottomPoint.set(baseRect.right + 100, baseRect.bottom)
    }

    init {
        //画边的画笔
        edgePaint.isAntiAlias = true
        edgePaint.color = Color.WHITE
        edgePaint.style = Paint.Style.STROKE

        //画控制点的画笔
        pointPaint.isAntiAlias = true
        pointPaint.color = Color.WHITE
        pointPaint.style = Paint.Style.FILL //设置画笔为了充实

        debugPaint.isAntiAlias = true
        debugPaint.color = Color.RED
        debugPaint.style = Paint.Style.FILL //设置画笔为了充实
    }

    @Transient
    private val radius = 20f

    /**
     * 画出四边形边和4个控制点
     *
     * @param canvas
     */
    fun draw(canvas: Canvas, zoom: Float) {
        // Stroke width, circle radius and shadow radius are divided by zoom so they keep a
        // constant on-screen size when the canvas is scaled by zoom; the shadow offsets 5 and 2
        // are not divided.
        edgePaint.strokeWidth = 1 / zoom
        //四条边
        canvas.drawLine(
            leftTopPoint.x, leftTopPoint.y,
            rightTopPoint.x, rightTopPoint.y, edgePaint
        )
        canvas.drawLine(rightBottomPoint.x, rightBottomPoint.y, leftBottomPoint.x, leftBottomPoint.y, edgePaint)
        canvas.drawLine(leftTopPoint.x, leftTopPoint.y, leftBottomPoint.x, leftBottomPoint.y, edgePaint)
        canvas.drawLine(rightBottomPoint.x, rightBottomPoint.y, rightTopPoint.x, rightTopPoint.y, edgePaint)
        pointPaint.setShadowLayer(radius / zoom, 5f, 2f, Color.GRAY) //设置阴影部分的大小 颜色
        //四个控制点Path
        canvas.drawCircle(leftTopPoint.x, leftTopPoint.y, radius / zoom, pointPaint)
        canvas.drawCircle(rightTopPoint.x, rightTopPoint.y, radius / zoom, pointPaint)
        canvas.drawCircle(leftBottomPoint.x, leftBottomPoint.y, radius / zoom, pointPaint)
        canvas.drawCircle(rightBottomPoint.x, rightBottomPoint.y, radius / zoom, pointPaint)
    }

    fun setBaseRect(rectF: RectF) {
        // Records the new base and puts every corner back on it, discarding any corner edits.
        baseRect.set(rectF)
        leftTopPoint.set(rectF.left, rectF.top)
        rightTopPoint.set(rectF.right, rectF.top)
        leftBottomPoint.set(rectF.left, rectF.bottom)
        rightBottomPoint.set(rectF.right, rectF.bottom)
    }

    fun set(baseRectF: RectF) {
        if (!isInit) {
            setBaseRect(baseRectF)
            isInit = true
        } else {
            // First shifts the shape by the change in centre, then scales it about the new centre.
            // Example: old base (0,0,100,100), new base (50,50,250,250), left-top at (0,0) goes to
            // (100,100), then (-50,-50), then (-100,-100) after doubling, then back to (50,50).
            offset(baseRectF.centerX() - baseRect.centerX(), baseRectF.centerY() - baseRect.centerY())
            offset(-baseRectF.centerX(), -baseRectF.centerY())
            // Must run before baseRect is updated, because the scale factors are the new size over
            // the old one; they are finite only when the old base has non-zero width and height.
            scale(baseRectF)
            offset(baseRectF.centerX(), baseRectF.centerY())
            baseRect.set(baseRectF)
        }
    }

    fun set(quadrilateral: Quadrilateral) {
        // Copies geometry and init state but not selectPosition, so the receiver keeps its own
        // selected corner.
        isInit = quadrilateral.isInit
        leftTopPoint.set(quadrilateral.leftTopPoint)
        rightTopPoint.set(quadrilateral.rightTopPoint)
        rightBottomPoint.set(quadrilateral.rightBottomPoint)
        leftBottomPoint.set(quadrilateral.leftBottomPoint)
        baseRect.set(quadrilateral.baseRect)
    }

    /**
     * Returns the x of the left edge's line (through left-top and left-bottom) at height yVal; for
     * a vertical edge it returns left-top's x. Example: left-top (0,0), left-bottom (10,100) gives
     * slope 10, intercept 0, so yVal 50 gives x 5.
     */
    private fun getMinX(yVal: Float): Float {
        var minX = leftTopPoint.x
        var k: Float
        k = leftTopPoint.x - leftBottomPoint.x

        if (k != 0f) {
            k = (leftTopPoint.y - leftBottomPoint.y) / (leftTopPoint.x - leftBottomPoint.x)
            var b = leftTopPoint.y - minX * k

            minX = (yVal - b) / k
        }

        return minX
    }

    /**
     * Same as getMinX for the right edge, through right-top and right-bottom.
     */
    private fun getMaxX(yVal: Float): Float {
        var maxX = rightTopPoint.x
        var k: Float
        k = rightTopPoint.x - rightBottomPoint.x
        if (k != 0f) {
            k = (rightTopPoint.y - rightBottomPoint.y) / (rightTopPoint.x - rightBottomPoint.x)
            var b = rightTopPoint.y - maxX * k

            maxX = (yVal - b) / k
        }

        return maxX
    }

    /**
     * Returns the y of the top edge's line at xVal from slope and intercept; when both top corners
     * share an x it returns left-top's y.
     */
    private fun getMinY(xVal: Float): Float {
        var minY = leftTopPoint.y
        var k: Float
        k = leftTopPoint.x - rightTopPoint.x
        if (k == 0f) {
            minY = leftTopPoint.y
        } else {
            k = (leftTopPoint.y - rightTopPoint.y) / (leftTopPoint.x - rightTopPoint.x)
            var b = leftTopPoint.y - leftTopPoint.x * k
            minY = k * xVal + b
        }

        return minY
    }

    /**
     * Same as getMinY for the bottom edge, through left-bottom and right-bottom.
     */
    private fun getMaxY(xVal: Float): Float {
        var maxY = leftBottomPoint.y
        var k: Float
        k = leftBottomPoint.x - rightBottomPoint.x
        if (k == 0f) {
            maxY = leftBottomPoint.y
        } else {
            k = (leftBottomPoint.y - rightBottomPoint.y) / (leftBottomPoint.x - rightBottomPoint.x)
            var b = leftBottomPoint.y - leftBottomPoint.x * k
            maxY = k * xVal + b
        }

        return maxY
    }

    /**
     * Tests the point against the horizontal span between the left and right edges at its y and
     * the vertical span between the top and bottom edges at its x, each widened by radius. The
     * four branches order each span, so a shape whose opposite edges have crossed still matches;
     * equal bounds fall into the last branch. Example: base (0,0,100,100) accepts (110,50), since
     * 110 < 100 + 20.
     */
    fun inQuadrilateral(x: Float, y: Float): Boolean {
        val minX = getMinX(y)
        val maxX = getMaxX(y)
        val minY = getMinY(x)
        val maxY = getMaxY(x)
        if (minX < maxX && minY < maxY) {
            if (x > minX - radius && x < maxX + radius && y > minY - radius && y < maxY + radius) {
                return true
            }
        } else if (minX > maxX && minY < maxY) {
            if (x > maxX - radius && x < minX + radius && y > minY - radius && y < maxY + radius) {
                return true
            }
        } else if (minX < maxX && minY > maxY) {
            if (x > minX - radius && x < maxX + radius && y > maxY - radius && y < minY + radius) {
                return true
            }
        } else {
            if (x > maxX - radius && x < minX + radius && y > maxY - radius && y < minY + radius) {
                return true
            }
        }
        return false
    }

    /**
     * Checks each corner's square box, of half-size radius + extra, in the order 1 to 4, so where
     * boxes overlap the lower number wins; returns 0 when no box holds the point.
     */
    fun inControlPoint(px: Float, py: Float): Int {
        if (px > leftTopPoint.x - (radius + extra)
            && px < leftTopPoint.x + (radius + extra)
            && py > leftTopPoint.y - (radius + extra)
            && py < leftTopPoint.y + (radius + extra)
        ) {
            return 1
        }
        if (px > rightTopPoint.x - (radius + extra)
            && px < rightTopPoint!!.x + (radius + extra)
            && py > rightTopPoint.y - (radius + extra)
            && py < rightTopPoint!!.y + (radius + extra)
        ) {
            return 2
        }
        if (px > leftBottomPoint.x - (radius + extra)
            && px < leftBottomPoint!!.x + (radius + extra)
            && py > leftBottomPoint.y - (radius + extra)
            && py < leftBottomPoint!!.y + (radius + extra)
        ) {
            return 3
        }
        if (px > rightBottomPoint.x - (radius + extra)
            && px < rightBottomPoint!!.x + (radius + extra)
            && py > rightBottomPoint.y - (radius + extra)
            && py < rightBottomPoint!!.y + (radius + extra)
        ) {
            return 4
        }
        return 0
    }

    fun inControlPoint(px: Float, py: Float, zoom: Float): Int {
        // Only the extra margin follows zoom (10dp, converted by DimenUtil.dp2px, then divided by
        // zoom); radius stays in shape units.
        val extra = DimenUtil.dp2px(EditorLib.getContext(), 10)/zoom
        if (px > leftTopPoint.x - (radius + extra)
            && px < leftTopPoint.x + (radius + extra)
            && py > leftTopPoint.y - (radius + extra)
            && py < leftTopPoint.y + (radius + extra)
        ) {
            return 1
        }
        if (px > rightTopPoint.x - (radius + extra)
            && px < rightTopPoint!!.x + (radius + extra)
            && py > rightTopPoint.y - (radius + extra)
            && py < rightTopPoint!!.y + (radius + extra)
        ) {
            return 2
        }
        if (px > leftBottomPoint.x - (radius + extra)
            && px < leftBottomPoint!!.x + (radius + extra)
            && py > leftBottomPoint.y - (radius + extra)
            && py < leftBottomPoint!!.y + (radius + extra)
        ) {
            return 3
        }
        if (px > rightBottomPoint.x - (radius + extra)
            && px < rightBottomPoint!!.x + (radius + extra)
            && py > rightBottomPoint.y - (radius + extra)
            && py < rightBottomPoint!!.y + (radius + extra)
        ) {
            return 4
        }
        return 0
    }

    /**
     * True once any corner coordinate that lies on a base edge differs from that edge by more than
     * difference, for example after a corner drag or an offset.
     */
    private val isUsed: Boolean
        get() {
            if (Math.abs(baseRect.left - leftTopPoint.x) > difference) {
                return true
            }
            if (Math.abs(baseRect.left - leftBottomPoint.x) > difference) {
                return true
            }
            if (Math.abs(baseRect.top - leftTopPoint.y) > difference) {
                return true
            }
            if (Math.abs(baseRect.top - rightTopPoint.y) > difference) {
                return true
            }
            if (Math.abs(baseRect.right - rightTopPoint.x) > difference) {
                return true
            }
            if (Math.abs(baseRect.right - rightBottomPoint.x) > difference) {
                return true
            }
            if (Math.abs(baseRect.bottom - leftBottomPoint.y) > difference) {
                return true
            }
            if (Math.abs(baseRect.bottom - rightBottomPoint.y) > difference) {
                return true
            }
            return false
        }

    fun selectControlPoint(selectPosition: Int) {
        // Stored for updateSelectControlPoint; any value outside 1 to 4, such as 0, makes dragging
        // do nothing.
        this.selectPosition = selectPosition
    }

    fun set(i: Int, rectF: RectF) {
        // Cases 0 to 4 replace the base and rebuild the corners from it (0 as a plain rectangle, 1
        // to 4 as trapezoids), dropping earlier corner edits; note that 3 uses updateBottom and 4
        // uses updateTop. Any other index keeps the old base so that set(RectF) can remap from it.
        when (i) {
            0 -> {
                baseRect.set(rectF)
                reset()
            }
            1 -> {
                baseRect.set(rectF)
                updateLeft()
            }
            2 -> {
                baseRect.set(rectF)
                updateRight()
            }
            3 -> {
                baseRect.set(rectF)
                updateBottom()
            }
            4 -> {
                baseRect.set(rectF)
                updateTop()
            }
            else -> {
                set(rectF)
            }
        }
        count++
    }

    fun offset(dx: Float, dy: Float) {
        // Moves only the corners; baseRect stays put, which set(RectF) relies on between its
        // offset and scale steps.
        leftTopPoint.x = leftTopPoint.x + dx
        leftTopPoint.y = leftTopPoint.y + dy
        rightTopPoint.x = rightTopPoint.x + dx
        rightTopPoint.y = rightTopPoint.y + dy
        leftBottomPoint.x = leftBottomPoint.x + dx
        leftBottomPoint.y = leftBottomPoint.y + dy
        rightBottomPoint.x = rightBottomPoint.x + dx
        rightBottomPoint.y = rightBottomPoint.y + dy
    }

    fun reset() {
        // Like setBaseRect but keeps the current base.
        leftTopPoint.set(baseRect.left, baseRect.top)
        rightTopPoint.set(baseRect.right, baseRect.top)
        leftBottomPoint.set(baseRect.left, baseRect.bottom)
        rightBottomPoint.set(baseRect.right, baseRect.bottom)
    }

    private fun scale(scaleX: Float, scaleY: Float) {
        // Scales about the origin (0,0), which is why set(RectF) moves the new centre to the
        // origin before calling it.
        leftTopPoint.x = leftTopPoint.x * scaleX
        leftTopPoint.y = leftTopPoint.y * scaleY
        rightTopPoint.x = rightTopPoint.x * scaleX
        rightTopPoint.y = rightTopPoint.y * scaleY
        leftBottomPoint.x = leftBottomPoint.x * scaleX
        leftBottomPoint.y = leftBottomPoint.y * scaleY
        rightBottomPoint.x = rightBottomPoint.x * scaleX
        rightBottomPoint.y = rightBottomPoint.y * scaleY
    }

    private fun scale(rectF: RectF) {
        scale(rectF.width() / baseRect.width(), rectF.height() / baseRect.height())
    }

    /**
     * 缩放X，图片宽度
     */
    fun inScaleXHandleArea(px: Float, py: Float): Boolean {
        // Distance, as EditorUtil.pointToLine computes it, from the touch to the left edge through
        // left-top and left-bottom, compared with the unzoomed margin extra.
        val distance = EditorUtil.pointToLine(
            px, py,
            leftTopPoint.x, leftTopPoint.y,
            leftBottomPoint.x, leftBottomPoint.y
        )
        return distance <= extra
    }

    fun inScaleXHandleArea(px: Float, py: Float, zoom: Float): Boolean {
        val distance = EditorUtil.pointToLine(
            px, py,
            leftTopPoint.x, leftTopPoint.y,
            leftBottomPoint.x, leftBottomPoint.y
        )
        // Threshold is 10dp converted to pixels and divided by zoom, so the grab band keeps a
        // constant on-screen width.
        return distance <= DimenUtil.dp2px(EditorLib.getContext(), 10)/zoom
    }

    /**
     * 缩放Y，图片高度
     */
    fun inScaleYHandleArea(px: Float, py: Float): Boolean {
        // Same test as inScaleXHandleArea but against the top edge, through left-top and
        // right-top.
        val distance = EditorUtil.pointToLine(
            px, py,
            leftTopPoint.x, leftTopPoint.y,
            rightTopPoint.x, rightTopPoint.y
        )
        return distance <= extra
    }

    fun inScaleYHandleArea(px: Float, py: Float, zoom: Float): Boolean {
        val distance = EditorUtil.pointToLine(
            px, py,
            leftTopPoint.x, leftTopPoint.y,
            rightTopPoint.x, rightTopPoint.y
        )
        return distance <= DimenUtil.dp2px(EditorLib.getContext(), 10)/zoom
    }

    /**
     * 水平斜切与垂直斜切
     */
    fun inStretchHandleArea(px: Float, py: Float): Boolean {
        // Same test against the right edge, through right-top and right-bottom.
        val distance = EditorUtil.pointToLine(
            px, py,
            rightTopPoint.x, rightTopPoint.y,
            rightBottomPoint.x, rightBottomPoint.y
        )
        return distance <= extra
    }

    fun inStretchHandleArea(px: Float, py: Float, zoom: Float): Boolean {
        val length = DimenUtil.dp2px(EditorLib.getContext(), 20)/zoom
        val extra = DimenUtil.dp2px(EditorLib.getContext(), 4)/zoom
        // The reference line is shifted right by 4dp/zoom and runs from 20dp + 4dp above right-top
        // to 4dp below right-bottom, so the handle sits just outside the right edge and reaches
        // above the shape.
        val distance = EditorUtil.pointToLine(
            px, py,
            rightTopPoint.x + extra, rightTopPoint.y - length - extra,
            rightBottomPoint.x + extra, rightBottomPoint.y + extra
        )
        return distance <= DimenUtil.dp2px(EditorLib.getContext(), 10)/zoom
    }

    fun updateSelectControlPoint(dx: Float, dy: Float) {
        // Moves only the selected corner by the drag delta, so the shape can leave its rectangle;
        // baseRect is not touched.
        when (selectPosition) {
            1 -> {
                leftTopPoint.x += dx
                leftTopPoint.y += dy
            }
            2 -> {
                rightTopPoint.x += dx
                rightTopPoint.y += dy
            }
            3 -> {
                leftBottomPoint.x += dx
                leftBottomPoint.y += dy
            }
            4 -> {
                rightBottomPoint.x += dx
                rightBottomPoint.y += dy
            }
        }
    }

    override fun toString(): String {
        return "lt[$leftTopPoint] rt[$rightTopPoint] lb[$leftBottomPoint] rb[$rightBottomPoint]"
    }

    override fun equals(other: Any?): Boolean {
        // A null other has a null class here, so null returns false.
        if (javaClass != other?.javaClass) {
            return false
        }
        other as Quadrilateral
        // left
        if (Math.abs(baseRect.left - other.baseRect.left) > 30) {
            return false
        }

        if (Math.abs(baseRect.top - other.baseRect.top) > 30) {
            return false
        }

        // right
        if (Math.abs(baseRect.right - other.baseRect.right) > 30) {
            return false
        }

        // bottom
        if (Math.abs(baseRect.bottom - other.baseRect.bottom) > 30) {
            return false
        }

        if (Math.abs(leftTopPoint.x - other.leftTopPoint.x) > 30) {
            return false
        }

        if (Math.abs(leftTopPoint.y - other.leftTopPoint.y) > 30) {
            return false
        }

        if (Math.abs(rightTopPoint.x - other.rightTopPoint.x) > 30) {
            return false
        }

        if (Math.abs(rightTopPoint.y - other.rightTopPoint.y) > 30) {
            return false
        }

        if (Math.abs(leftBottomPoint.x - other.leftBottomPoint.x) > 30) {
            return false
        }

        if (Math.abs(leftBottomPoint.y - other.leftBottomPoint.y) > 30) {
            return false
        }

        if (Math.abs(rightBottomPoint.x - other.rightBottomPoint.x) > 30) {
            return false
        }

        if (Math.abs(rightBottomPoint.y - other.rightBottomPoint.y) > 30) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        // equals compares within a tolerance, so every shape shares one hash.
        return javaClass.hashCode()
    }
}
