/*
 * Edits tone curves for four channels (luminance, red, green, blue), each stored as control points
 * in view pixels inside frameRect, the view inset by radius on every side. pointList is the
 * working copy of the active channel: switchChannel saves it into that channel's list and loads
 * another, and changeCurve reports it to onCurveChangedListener as normalized 0..1 points with y
 * pointing up. setPoints maps normalized points into pixels, but before the first onSizeChanged
 * builds the frame it only stores them in pendingPoints. Each onDraw rebuilds a smoothed cubic
 * path through pointList, and touch events go to a TouchDetector driven by an
 * OnTouchGestureListener built on this view.
 */
package com.sysalor.editor.view.curve

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.sysalor.common.util.DimenUtil
import com.sysalor.editor.view.curve.gesture.OnTouchGestureListener
import com.brarazo.gles.gesture.TouchDetector
import kotlin.math.abs

class ToneCurveView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    companion object {
        const val TAG = "CurveToneView"

        /**
         * Fraction of neighbour spacing used to offset the Bézier control points in
         * buildCurvePath; at 0 each segment would be a straight line.
         */
        const val LINE_SMOOTHNESS = 0.16f
        /**
         * Cap on pointList enforced by selectOrInsert: with 8 points, a tap that hits no point
         * inserts nothing and returns -1.
         */
        const val MAX_SIZE = 8

        /**
         * Channel ids read by setPoints, resetCurve and switchChannel; any other value matches
         * none of their branches.
         */
        const val LUMINANCE = 0
        const val RED = 1
        const val GREEN = 2
        const val BLUE = 3
    }

    private var viewWidth: Float = 0.toFloat()
    private var viewHeight: Float = 0.toFloat()

    private lateinit var defaultTouchDetector: TouchDetector
    /**
     * False until the first onSizeChanged; until then frameRect is empty and setPoints only queues
     * its input.
     */
    private var initialized = false
    /**
     * Holds red, green, blue, composite in setPoints argument order; a later early call replaces
     * an earlier one.
     */
    private var pendingPoints: Array<Array<PointF>>? = null

    /**
     * Assigning this directly neither reloads pointList nor recolours the paints; switchChannel
     * does both and saves pointList into the outgoing channel first.
     */
    var currentChannel: Int = 0

    var touching: Boolean = false
    var onCurveChangedListener: ((Int, Array<PointF>) -> Unit)? = null

    var radius: Float = 5f
    /**
     * Per-channel points in view pixels. addAll copies references, so the active list and
     * pointList share PointF objects and moving one in place changes both.
     */
    private val redPoints = ArrayList<PointF>()
    private val greenPoints = ArrayList<PointF>()
    private val bluePoints = ArrayList<PointF>()
    private val compositePoints = ArrayList<PointF>()
    /**
     * Active channel's points in view pixels; selectOrInsert keeps them ordered by x.
     */
    val pointList = ArrayList<PointF>()

    /**
     * Inset by radius in setupFrame so point circles drawn on the frame edges stay inside the
     * view.
     */
    val frameRect = RectF()
    private var curvePath = Path()

    private val pointPaint = Paint()
    private val curvePaint = Paint()
    private val gridPaint = Paint()

    /**
     * Reused buffer refilled by normalizePoints; changeCurve passes a new array built from it.
     */
    private val normalizedPoints = ArrayList<PointF>()

    /**
     * Maps normalized points to pixels, flipping y. With a frame at left 10, top 10, width 200,
     * height 100, (0.5, 0.25) becomes x = 0.5*200+10 = 110, y = 100-25+10 = 85.
     */
    fun toViewPoints(points: Array<PointF>): ArrayList<PointF> {
        val viewPoints = ArrayList<PointF>()
        for (p in points) {
            val x = p.x * frameRect.width() + frameRect.left
            val y = frameRect.height() - p.y * frameRect.height() + frameRect.top
            viewPoints.add(PointF(x, y))
        }
        return viewPoints
    }

    /**
     * Inverse of toViewPoints: (110, 85) in that frame gives x = 100/200 = 0.5, y = (100-75)/100 =
     * 0.25. Before setupFrame the frame has zero size, so the divisions give NaN or infinity.
     */
    fun normalizePoints() {
        normalizedPoints.clear()
        for (p in pointList) {
            val x = (p.x - frameRect.left) / frameRect.width()
            val y = (frameRect.height() - (p.y - frameRect.top)) / frameRect.height()
            normalizedPoints.add(PointF(x, y))
        }
    }

    /**
     * Order sets layering: points are drawn over the curve, which is drawn over the grid.
     */
    fun drawAll(canvas: Canvas) {
        drawGrid(canvas)
        drawCurve(canvas)
        drawPoints(canvas)
    }

    /**
     * Runs after the property initializers declared above, so the paints exist when init()
     * configures them.
     */
    init {
        init()
    }

    /**
     * Called by switchChannel; does nothing beyond normalizing when no listener is set.
     */
    fun changeCurve() {
        normalizePoints()
        val listener = onCurveChangedListener
        if (listener != null) {
            listener(currentChannel, normalizedPoints.toTypedArray())
        }
    }

    /**
     * The diagonal from bottom-left to top-right is the identity curve that freshly reset channels
     * lie on.
     */
    fun drawGrid(canvas: Canvas) {
        canvas.drawRect(frameRect, gridPaint)
        canvas.drawLine(frameRect.left, frameRect.bottom, frameRect.right, frameRect.top, gridPaint)
    }

    fun drawCurve(canvas: Canvas) {
        buildCurvePath()
        canvas.drawPath(curvePath, curvePaint)
    }

    fun drawPoints(canvas: Canvas) {
        for (p in pointList) {
            canvas.drawCircle(p.x, p.y, radius, pointPaint)
        }
    }

    /**
     * Sets radius from DimenUtil, then stroke widths and paint styles; switchChannel later
     * replaces the curve and point colours.
     */
    fun init() {
        radius = DimenUtil.dp2px(context, 6f).toFloat()
        val listener = OnTouchGestureListener(this)
        defaultTouchDetector = TouchDetector(context, listener)
        pointPaint.apply {
            color = Color.WHITE
            strokeWidth = DimenUtil.dp2px(context, 1.5f).toFloat()
            style = Paint.Style.FILL
        }

        curvePaint.apply {
            color = Color.WHITE
            strokeWidth = DimenUtil.dp2px(context, 2f).toFloat()
            style = Paint.Style.STROKE
        }

        gridPaint.apply {
            color = Color.GRAY
            strokeWidth = DimenUtil.dp2px(context, 1.5f).toFloat()
            style = Paint.Style.STROKE
            alpha = 128
        }
    }

    /**
     * For the segment ending at each point, the first control point is prev + s*(cur - prevprev)
     * and the second is cur - s*(next - prev), with s = LINE_SMOOTHNESS. At the ends the missing
     * neighbour repeats the endpoint. Example: points (0,100) and (100,0) give controls (16,84)
     * and (84,16), a straight diagonal. Zero points leave an empty path, and one point only a
     * moveTo.
     */
    fun buildCurvePath() {
        curvePath.reset()

        val len = pointList.size
        // NaN means "not set yet"; every iteration assigns these at its end, so the isNaN
        // fallbacks below only apply at i = 0.
        var curx = Float.NaN
        var cury = Float.NaN
        var prevx = Float.NaN
        var prevy = Float.NaN
        var prevprevx = Float.NaN
        var prevprevy = Float.NaN

        for (i in 0 until len) {
            val current = pointList[i]
            val next = Math.min(i + 1, len - 1)
            if (curx.isNaN()) {
                curx = current.x
                cury = current.y
            }
            if (prevx.isNaN()) {
                if (i > 0) {
                    prevx = pointList[i - 1].x
                    prevy = pointList[i - 1].y
                } else {
                    prevx = curx
                    prevy = cury
                }
            }
            if (prevprevx.isNaN()) {
                if (i > 1) {
                    prevprevx = pointList[i - 2].x
                    prevprevy = pointList[i - 2].y
                } else {
                    prevprevx = prevx
                    prevprevy = prevy
                }
            }
            var nextx: Float
            var nexty: Float
            if (i < (len - 1)) {
                nextx = pointList[next].x
                nexty = pointList[next].y
            } else {
                nextx = curx
                nexty = cury
            }
            // The first point only starts the path; each later point closes one cubic segment from
            // its predecessor.
            if (i == 0) {
                curvePath.moveTo(curx, cury)
            } else {
                val dx1 = nextx - prevx
                val dy1 = nexty - prevy

                // Control points are clamped vertically to the frame
                val c1x = prevx + LINE_SMOOTHNESS * (curx - prevprevx)
                var c1y = prevy + LINE_SMOOTHNESS * (cury - prevprevy)
                if (c1y < frameRect.top) {
                    c1y = frameRect.top
                }
                if (c1y > frameRect.bottom) {
                    c1y = frameRect.bottom
                }

                // The second control point follows the direction from the previous point to the
                // next one, giving a shared tangent at each interior point.
                val c2x = curx - LINE_SMOOTHNESS * dx1
                var c2y = cury - LINE_SMOOTHNESS * dy1
                if (c2y < frameRect.top) {
                    c2y = frameRect.top
                }
                if (c2y > frameRect.bottom) {
                    c2y = frameRect.bottom
                }
                curvePath.cubicTo(c1x, c1y, c2x, c2y, curx, cury)
            }
            // Slides the three-point window one step so the next iteration's current point is this
            // one's next.
            prevprevx = prevx
            prevprevy = prevy
            prevx = curx
            prevy = cury
            curx = nextx
            cury = nexty
        }
    }

    /**
     * Appends rather than clears, which relies on onSizeChanged calling this once. Every channel
     * starts as the two-point diagonal, and pointList is loaded from the composite list.
     */
    fun setupFrame() {
        viewWidth = width.toFloat()
        viewHeight = height.toFloat()
        frameRect.set(radius, radius, viewWidth - radius, viewHeight - radius)

        val left = frameRect.left
        val bottom = frameRect.bottom
        val right = frameRect.right
        val top = frameRect.top

        // 初始化好四个通道曲线点
        redPoints.add(PointF(left, bottom))
        redPoints.add(PointF(right, top))
        greenPoints.add(PointF(left, bottom))
        greenPoints.add(PointF(right, top))
        bluePoints.add(PointF(left, bottom))
        bluePoints.add(PointF(right, top))
        compositePoints.add(PointF(left, bottom))
        compositePoints.add(PointF(right, top))

        // 设置当前的曲线点
        pointList.clear()
        pointList.addAll(compositePoints)
    }

    /**
     * Exceptions from drawing are printed instead of propagating out of onDraw.
     */
    override fun onDraw(canvas: Canvas?) {
        if (canvas != null) {
            try {
                drawAll(canvas)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Only the first size change builds the frame; later ones keep the existing frameRect and
     * pixel points.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (!initialized) {
            setupFrame()
            initialized = true
            // initialized is already true here, so setPoints converts the queued points instead of
            // queueing them again.
            pendingPoints?.let { setPoints(it[0], it[1], it[2], it[3]) }
            pendingPoints = null
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) {
            return false
        }
        return defaultTouchDetector.onTouchEvent(event)
    }

    /**
     * invalidate only on the main thread; other threads go through postInvalidate.
     */
    fun refresh() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate()
        } else {
            postInvalidate()
        }
    }

    /**
     * Rebuilds only the active channel as the two-point diagonal; switchChannel(currentChannel)
     * then copies pointList back into that list, reapplies colours, notifies the listener and
     * redraws.
     */
    fun resetCurve() {
        val left = frameRect.left
        val bottom = frameRect.bottom
        val right = frameRect.right
        val top = frameRect.top

        // 重置点的坐标数据
        pointList.clear()
        when (currentChannel) {
            LUMINANCE -> {
                compositePoints.clear()
                compositePoints.add(PointF(left, bottom))
                compositePoints.add(PointF(right, top))
                pointList.addAll(compositePoints)
            }
            RED -> {
                redPoints.clear()
                redPoints.add(PointF(left, bottom))
                redPoints.add(PointF(right, top))
                pointList.addAll(redPoints)
            }
            GREEN -> {
                greenPoints.clear()
                greenPoints.add(PointF(left, bottom))
                greenPoints.add(PointF(right, top))
                pointList.addAll(greenPoints)
            }
            BLUE -> {
                bluePoints.clear()
                bluePoints.add(PointF(left, bottom))
                bluePoints.add(PointF(right, top))
                pointList.addAll(bluePoints)
            }
        }

        // 更新显示的图像
        switchChannel(currentChannel)
    }

    /**
     * Returns the index of a hit point, or of the point a tap selects. The hit test keeps the last
     * point within 2*radius on both axes. A miss is inserted in x order, then dropped if it became
     * first or last (returning the old last point's index, or -1) or lies within 2*radius in x of
     * a neighbour (returning that neighbour's index). Example with radius 6 and points at x 10 and
     * 210: a miss at x 100 stays and returns 1; a miss at x 15 is dropped and returns 0.
     */
    fun selectOrInsert(p: PointF): Int {
        var found = false
        var i = -1
        for (index in pointList.indices) {
            val current = pointList[index]
            if (abs(p.x - current.x) <= 2 * radius && abs(p.y - current.y) <= 2 * radius) {
                found = true
                i = index
            }
        }

        if (!found) {
            if (pointList.size < MAX_SIZE) {
                pointList.add(p)
                if (pointList.size > 1) {
                    pointList.sortBy { it.x }
                }
                i = pointList.indexOf(p)
                if (i == (pointList.size - 1) || i == 0) {
                    pointList.remove(p)
                    i -= 1
                } else {
                    val preP = pointList[i - 1]
                    val nexP = pointList[i + 1]
                    if (p.x - preP.x <= 2 * radius) {
                        pointList.remove(p)
                        i -= 1
                    } else if (nexP.x - p.x <= 2 * radius) {
                        pointList.remove(p)
                    }
                }
            } else {
                i = -1
            }
        }

        return i
    }

    // Sets the curves of all four channels from normalized points
    fun setPoints(redPoints: Array<PointF>, greenPoints: Array<PointF>, bluePoints: Array<PointF>, compositePoints: Array<PointF>) {
        // Before the first size change the frame is empty, so the points wait for setupFrame.
        if (!initialized) {
            pendingPoints = arrayOf(redPoints, greenPoints, bluePoints, compositePoints)
            return
        }

        // The stored lists get fresh PointF objects from toViewPoints; pointList then shares them
        // with the active channel.
        this.redPoints.clear()
        this.redPoints.addAll(toViewPoints(redPoints))

        this.greenPoints.clear()
        this.greenPoints.addAll(toViewPoints(greenPoints))

        this.bluePoints.clear()
        this.bluePoints.addAll(toViewPoints(bluePoints))

        this.compositePoints.clear()
        this.compositePoints.addAll(toViewPoints(compositePoints))

        pointList.clear()
        when (currentChannel) {
            LUMINANCE -> pointList.addAll(this.compositePoints)
            RED -> pointList.addAll(this.redPoints)
            GREEN -> pointList.addAll(this.greenPoints)
            BLUE -> pointList.addAll(this.bluePoints)
        }

        refresh()
    }

    // 切换通道
    fun switchChannel(channel: Int) {
        // Saves pointList into the outgoing channel before loading the requested one; an unknown
        // id loads nothing and keeps currentChannel.
        when (currentChannel) {
            LUMINANCE -> {
                compositePoints.clear()
                compositePoints.addAll(pointList)
            }
            RED -> {
                redPoints.clear()
                redPoints.addAll(pointList)
            }
            GREEN -> {
                greenPoints.clear()
                greenPoints.addAll(pointList)
            }
            BLUE -> {
                bluePoints.clear()
                bluePoints.addAll(pointList)
            }
        }

        when (channel) {
            LUMINANCE -> {
                pointList.clear()
                pointList.addAll(compositePoints)
                currentChannel = LUMINANCE
                curvePaint.color = Color.WHITE
                pointPaint.color = Color.WHITE
            }
            RED -> {
                pointList.clear()
                pointList.addAll(redPoints)
                currentChannel = RED
                curvePaint.color = Color.RED
                pointPaint.color = Color.RED
            }
            GREEN -> {
                pointList.clear()
                pointList.addAll(greenPoints)
                currentChannel = GREEN
                curvePaint.color = Color.GREEN
                pointPaint.color = Color.GREEN
            }
            BLUE -> {
                pointList.clear()
                pointList.addAll(bluePoints)
                currentChannel = BLUE
                curvePaint.color = Color.BLUE
                pointPaint.color = Color.BLUE
            }
        }

        // Reports the newly active channel, so switching alone fires onCurveChangedListener.
        changeCurve()
        refresh()
    }
}
