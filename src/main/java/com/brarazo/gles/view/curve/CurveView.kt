/*
 * Draws an editable tone curve for four channels (luminance, red, green, blue) inside a frame
 * inset by the point radius. Each channel's points are stored in view pixels and reported as
 * normalized 0..1 values with y pointing up. The first onSizeChanged builds the frame and gives
 * every channel a diagonal identity curve, and setPoints calls made earlier wait until then.
 * pointList holds the active channel's points and is what drawing, hit testing and the listener
 * use; switchChannel copies it back into the channel's own list before loading another. Touch
 * events go to a TouchDetector built around this view, and refresh redraws from any thread.
 */
package com.brarazo.gles.view.curve

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.brarazo.gles.gesture.TouchDetector
import com.brarazo.gles.util.DimenUtil
import com.brarazo.gles.view.curve.gesture.OnTouchGestureListener

class CurveView : View {

    companion object {
        const val TAG = "CurveView"

        /**
         * Fraction (0.16) of the span between neighboring points used to offset each Bezier
         * control point from its anchor; larger values round the curve more.
         */
        const val LINE_SMOOTHNESS = 16 * 0.01f

        /**
         * Cap on points per channel; selectOrInsert refuses new points once the active list holds
         * this many.
         */
        const val MAX_SIZE = 8

        /**
         * Channel ids held by currentChannel and passed as the first argument of
         * onCurveUpdateListener.
         */
        const val LUMINANCE = 0
        const val RED = 1
        const val GREEN = 2
        const val BLUE = 3

        const val TOUCH_BEGIN = 1
        const val TOUCH_ING = 2
        const val TOUCH_END = 3
    }

    private var viewWidth = 0f
    private var viewHeight = 0f
    private lateinit var defaultTouchDetector: TouchDetector
    /**
     * Set by the first onSizeChanged; until then frameRect is empty, setPoints only queues and
     * resetCurve does nothing.
     */
    private var boundsInitialized = false
    /**
     * Arrays in setPoints order (red, green, blue, composite), read back by index in
     * onSizeChanged.
     */
    private var pendingPoints: Array<Array<PointF>>? = null
    var currentChannel = LUMINANCE
    var touching = false
    /**
     * Receives the channel id and a fresh array of normalized points, with x running from 0 at the
     * frame's left to 1 at its right and y from 0 at the bottom to 1 at the top.
     */
    var onCurveUpdateListener: ((Int, Array<PointF>) -> Unit)? = null
    var onTouchUpdateListener: ((Int) -> Unit)? = null

    /**
     * Replaced by 6dp in initPaints; also the frame inset and, doubled, the hit and spacing
     * tolerance in selectOrInsert.
     */
    var radius = 5f

    private val redPoints = ArrayList<PointF>()
    private val greenPoints = ArrayList<PointF>()
    private val bluePoints = ArrayList<PointF>()

    private val compositePoints = ArrayList<PointF>()
    /**
     * Active channel's points in view pixels. addAll copies references, so it shares PointF
     * objects with that channel's list and points moved in place change both; inserted points
     * reach the channel list only when switchChannel copies them back.
     */
    val pointList = ArrayList<PointF>()

    /**
     * View bounds inset by radius so point circles at the edges stay fully visible.
     */
    val frameRect = RectF()
    private var path = Path()
    private val pointPaint = Paint()
    private val curvePaint = Paint()
    private val gridPaint = Paint()

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initPaints()
    }

    /**
     * Maps normalized points to pixels, flipping y: with frame left 10, top 10, width 100 and
     * height 200, (0.5, 0.25) becomes (60, 160).
     */
    private fun toViewPoints(points: Array<PointF>): ArrayList<PointF> {
        return ArrayList<PointF>().apply {
            points.forEach {
                add(PointF(
                    it.x * frameRect.width() + frameRect.left,
                    frameRect.height() - it.y * frameRect.height() + frameRect.top
                ))
            }
        }
    }

    /**
     * Reused buffer for normalizePoints; updateCurve hands listeners an array copy of it.
     */
    private val outputPoints = ArrayList<PointF>()

    /**
     * Inverse of toViewPoints: (60, 160) in the frame above gives back ((60-10)/100,
     * (200-150)/200) = (0.5, 0.25).
     */
    private fun normalizePoints() {
        outputPoints.clear()
        pointList.forEach {
            outputPoints.add(PointF(
                (it.x - frameRect.left) / frameRect.width(),
                (frameRect.height() - (it.y - frameRect.top)) / frameRect.height()
            ))
        }
    }

    /**
     * Order sets stacking: frame first, then curve, then point circles on top.
     */
    private fun drawContent(canvas: Canvas) {
        drawFrame(canvas)
        drawCurve(canvas)
        drawPoints(canvas)
    }

    private fun drawFrame(canvas: Canvas) {
        canvas.drawRect(frameRect, gridPaint)
        // Diagonal from bottom-left to top-right, the identity curve drawn as a reference.
        canvas.drawLine(frameRect.left, frameRect.bottom, frameRect.right, frameRect.top, gridPaint)
    }

    private fun drawCurve(canvas: Canvas) {
        // The path is rebuilt on every draw from pointList, so point edits show on the next
        // invalidate.
        updateCurvePath()
        canvas.drawPath(path, curvePaint)
    }

    private fun drawPoints(canvas: Canvas) {
        pointList.forEach {
            canvas.drawCircle(it.x, it.y, radius, pointPaint)
        }
    }

    private fun initPaints() {
        radius = DimenUtil.dp2px(context, 6f).toFloat()
        val listener = OnTouchGestureListener(this)
        defaultTouchDetector = TouchDetector(context, listener)

        pointPaint.apply {
            color = 0xFFFFFFFF.toInt()
            strokeWidth = DimenUtil.dp2px(context, 1.5f).toFloat()
            style = Paint.Style.FILL
        }

        curvePaint.apply {
            color = 0xFFFFFFFF.toInt()
            strokeWidth = DimenUtil.dp2px(context, 2f).toFloat()
            style = Paint.Style.STROKE
        }

        gridPaint.apply {
            color = 0xFF888888.toInt()
            strokeWidth = DimenUtil.dp2px(context, 1.5f).toFloat()
            style = Paint.Style.STROKE
            alpha = 128
        }
    }

    // Builds a smoothed cubic path through the points; control points are kept vertically inside the frame.
    private fun updateCurvePath() {
        // For point i the curve uses cur = i, last = i-1, nLast = i-2 and next = i+1, reusing
        // nearer points where a neighbor falls outside the list; NaN marks a value not yet set.
        // The first control is last + s*(cur - nLast) and the second is cur - s*(next - last).
        // With s = 0.16 and points (0,100), (50,50), (100,0), the controls at i = 1 are (8, 92)
        // and (34, 66). An empty list leaves the path empty, and one point only moves to it.
        path.reset()

        var lastX = Float.NaN
        var lastY = Float.NaN
        var nLastX = Float.NaN
        var nLastY = Float.NaN
        var nextX = Float.NaN
        var nextY = Float.NaN

        val size = pointList.size
        for (i in pointList.indices) {
            val distalPoint = i < size - 1

            val point = pointList[i]
            // nextX holds the previous iteration's dX, which is point i; it is NaN only at i = 0.
            if (nextX.isNaN()) {
                nextX = point.x
                nextY = point.y
            }

            if (lastX.isNaN()) {
                if (i > 0) {
                    val lastPoint = pointList[i - 1]
                    lastX = lastPoint.x
                    lastY = lastPoint.y
                } else {
                    lastX = nextX
                    lastY = nextY
                }
            }

            if (nLastX.isNaN()) {
                if (i > 1) {
                    val nLastPoint = pointList[i - 2]
                    nLastX = nLastPoint.x
                    nLastY = nLastPoint.y
                } else {
                    nLastX = lastX
                    nLastY = lastY
                }
            }

            val curX = nextX
            val curY = nextY

            val dX: Float
            val dY: Float
            if (distalPoint) {
                val dPoint = pointList[i + 1]
                dX = dPoint.x
                dY = dPoint.y
            } else {
                dX = nextX
                dY = nextY
            }

            nextX = dX
            nextY = dY

            // The first point only starts the path; last and nLast were already set to it above,
            // so i = 1 sees both as point 0.
            if (i == 0) {
                path.moveTo(curX, curY)
                continue
            }

            val preX = curX
            val preY = curY

            val dW = (dX - lastX)
            val dK = (dY - lastY)

            val lx = lastX + LINE_SMOOTHNESS * (preX - nLastX)
            // Only y is clamped to the frame so the curve cannot bulge above or below it; x
            // control values are left as computed.
            val ly = (lastY + LINE_SMOOTHNESS * (preY - nLastY)).run {
                when {
                    this < frameRect.top -> frameRect.top
                    this > frameRect.bottom -> frameRect.bottom
                    else -> this
                }
            }

            val nx = curX - LINE_SMOOTHNESS * dW
            val ny = (curY - LINE_SMOOTHNESS * dK).run {
                when {
                    this < frameRect.top -> frameRect.top
                    this > frameRect.bottom -> frameRect.bottom
                    else -> this
                }
            }

            path.cubicTo(lx, ly, nx, ny, curX, curY)

            // Shift the window forward one point for the next iteration.
            nLastX = lastX
            nLastY = lastY

            lastX = preX
            lastY = preY
        }
    }


    private fun initFrame() {
        viewWidth = width.toFloat()
        viewHeight = height.toFloat()
        // Each channel starts as the two-point diagonal from bottom-left to top-right.
        frameRect.set(radius, radius, viewWidth - radius, viewHeight - radius)

        val left = frameRect.left
        val bottom = frameRect.bottom
        val right = frameRect.right
        val top = frameRect.top

        redPoints.clear()
        redPoints.add(PointF(left, bottom))
        redPoints.add(PointF(right, top))

        greenPoints.clear()
        greenPoints.add(PointF(left, bottom))
        greenPoints.add(PointF(right, top))

        bluePoints.clear()
        bluePoints.add(PointF(left, bottom))
        bluePoints.add(PointF(right, top))

        compositePoints.clear()
        compositePoints.add(PointF(left, bottom))
        compositePoints.add(PointF(right, top))

        // pointList is loaded from the composite list here whatever currentChannel holds.
        pointList.clear()
        pointList.addAll(compositePoints)
    }

    override fun onDraw(canvas: Canvas?) {
        canvas?.run {
            // An exception while drawing is printed and that frame is left unfinished instead of
            // propagating.
            try {
                drawContent(this)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Only the first size change builds the frame; later changes keep the earlier frame and
        // pixel points.
        if (!boundsInitialized) {
            initFrame()
            boundsInitialized = true
            // Queued points are applied after the flag is set, otherwise setPoints would queue
            // them again.
            pendingPoints?.let { setPoints(it[0], it[1], it[2], it[3]) }
            pendingPoints = null
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return event?.let {
            // Returns the detector's answer, or false when the event is null.
            defaultTouchDetector.onTouchEvent(it)
        } ?: false
    }

    fun refresh() {
        // invalidate belongs on the UI thread; postInvalidate schedules the redraw from other
        // threads.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate()
        } else {
            postInvalidate()
        }
    }

    fun resetCurve() {
        if (!boundsInitialized) {
            return
        }

        val left = frameRect.left
        val bottom = frameRect.bottom
        val right = frameRect.right
        val top = frameRect.top

        pointList.clear()
        // Only the active channel returns to the diagonal; the other channels keep their points.
        when (currentChannel) {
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
            LUMINANCE -> {
                compositePoints.clear()
                compositePoints.add(PointF(left, bottom))
                compositePoints.add(PointF(right, top))
                pointList.addAll(compositePoints)
            }
        }

        // Saves the new pointList back into the same channel, reapplies the paint colors, notifies
        // the listener and redraws.
        switchChannel(currentChannel)
    }

    // Returns the index of the point hit by p; otherwise tries to insert p, returning -1 when the list is full.
    fun selectOrInsert(p: PointF): Int {
        var contains = false
        var index = -1
        // The hit test is a square of ±2*radius around each point; when several overlap, the last
        // index wins.
        pointList.forEachIndexed { i, it ->
            val containPoint = Math.abs(p.x - it.x) <= radius * 2
                    && Math.abs(p.y - it.y) <= radius * 2
            if (containPoint) {
                contains = true
                index = i
            }
        }

        if (!contains) {
            if (pointList.size >= MAX_SIZE) {
                return -1
            }

            // The tapped point is inserted for now and sorted by x to find where it would sit
            // among its neighbors.
            pointList.add(p)

            if (pointList.size > 1) {
                pointList.sortBy { it.x }
            }

            index = pointList.indexOf(p)
            // Within 2*radius of the left neighbor, the point is dropped and that neighbor's index
            // is returned. Close to the right neighbor, it is dropped and index now names that
            // neighbor. With radius 6 and points at x 10 and 110, a miss at x 60 stays at index 1;
            // at x 20 it is dropped and 0 is returned.
            if (index != pointList.lastIndex && index != 0) {
                val lastPoint = pointList[index - 1]
                val nextPoint = pointList[index + 1]
                if (p.x - lastPoint.x <= radius * 2) {
                    pointList.remove(p)
                    index--
                } else if (nextPoint.x - p.x <= radius * 2) {
                    pointList.remove(p)
                }
            } else {
                // Points that would sort first or last are never kept: the result is -1 before the
                // first point, or the old last index after the last.
                pointList.remove(p)
                index--
            }
            return index
        }

        return index
    }

    fun setPoints(
        redPoints: Array<PointF>,
        greenPoints: Array<PointF>,
        bluePoints: Array<PointF>,
        compositePoints: Array<PointF>,
    ) {
        if (!boundsInitialized) {
            pendingPoints = arrayOf(redPoints, greenPoints, bluePoints, compositePoints)
            return
        }

        this.redPoints.clear()
        // Incoming arrays are normalized with y up; each is converted to pixels against the
        // current frame.
        this.redPoints.addAll(toViewPoints(redPoints))

        this.greenPoints.clear()
        this.greenPoints.addAll(toViewPoints(greenPoints))

        this.bluePoints.clear()
        this.bluePoints.addAll(toViewPoints(bluePoints))

        this.compositePoints.clear()
        this.compositePoints.addAll(toViewPoints(compositePoints))

        // Before the first size change the points are kept and applied once the frame exists. The
        // curve listener is not called here.
        pointList.clear()
        // pointList takes the same PointF objects as the active channel's list.
        when (currentChannel) {
            RED -> pointList.addAll(this.redPoints)
            GREEN -> pointList.addAll(this.greenPoints)
            BLUE -> pointList.addAll(this.bluePoints)
            LUMINANCE -> pointList.addAll(this.compositePoints)
        }

        refresh()
    }

    fun switchChannel(channel: Int) {
        // The outgoing channel must be saved before currentChannel changes, or edits to pointList,
        // including inserted points, would be lost.
        when (currentChannel) {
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
            LUMINANCE -> {
                compositePoints.clear()
                compositePoints.addAll(pointList)
            }
        }

        // An id outside the four constants leaves pointList, currentChannel and the colors
        // unchanged, though the listener still fires.
        when (channel) {
            RED -> {
                pointList.clear()
                pointList.addAll(redPoints)
                currentChannel = RED
                curvePaint.color = 0xFFFF0000.toInt()
                pointPaint.color = 0xFFFF0000.toInt()
            }
            GREEN -> {
                pointList.clear()
                pointList.addAll(greenPoints)
                currentChannel = GREEN
                curvePaint.color = 0xFF00FF00.toInt()
                pointPaint.color = 0xFF00FF00.toInt()
            }
            BLUE -> {
                pointList.clear()
                pointList.addAll(bluePoints)
                currentChannel = BLUE
                curvePaint.color = 0xFF0000FF.toInt()
                pointPaint.color = 0xFF0000FF.toInt()
            }
            LUMINANCE -> {
                pointList.clear()
                pointList.addAll(compositePoints)
                currentChannel = LUMINANCE
                curvePaint.color = 0xFFFFFFFF.toInt()
                pointPaint.color = 0xFFFFFFFF.toInt()
            }
        }

        // Notifies with normalized points, so a channel switch reports the new channel's curve.
        updateCurve()
        refresh()
    }

    fun updateCurve() {
        // outputPoints is rebuilt from pointList on each call, even with no listener set; the
        // array passed on is a separate copy of it.
        normalizePoints()
        onCurveUpdateListener?.invoke(currentChannel, outputPoints.toTypedArray())
    }
}
