/*
 * Draws a five-bar signal meter whose bars share one width and gap, grow taller from left to right
 * and stand on a common baseline. onSizeChanged calls computeBarRects, which converts dp sizes to
 * pixels and fills the five reused RectF fields. onDraw then paints each rect in the active or
 * inactive color by comparing its index with signalLevel. setSignal stores the level and asks for
 * a redraw from any thread. Until the first size change every rect is zero, so nothing visible is
 * drawn.
 */
package com.prirara.retouch.view.signal

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.View

import com.brarazo.gles.util.DimenUtil

class SignalView : View {
    /**
     * Lets onSizeChanged run computeBarRects on its first call even if the reported size equals
     * the previous one.
     */
    private var sizeInitialized : Boolean = false


    private var barWidth = 0f
    private var bar1Height = 0f
    private var bar2Height = 0f
    private var bar3Height = 0f
    private var bar4Height = 0f
    private var bar5Height = 0f

    private var viewWidth = 0f
    private var viewHeight = 0f
    private var centerX = 0f
    private var centerY = 0f

    private var barGap = 0f

    /**
     * Number of bars drawn in activeColor, counted from the left; 0 or less lights none, and 5 or
     * more lights all.
     */
    private var signalLevel = 3   // 决定高亮的格数
    private val activeColor = Color.parseColor("#00B5FF")
    private val inactiveColor = Color.parseColor("#7F00B5FF")

    private val paint: Paint = Paint()
    private val bar1Rect = RectF()
    private val bar2Rect = RectF()
    private val bar3Rect = RectF()
    private val bar4Rect = RectF()
    private val bar5Rect = RectF()


    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

    }


    // 计算矩形位置（宽度相同） ///////////////////////////////////////
    // 用来计算每根柱子的矩形
    fun computeBarRects() {
        paint.style = Paint.Style.FILL

        // The positions depend on the measured size, so this must run after layout; an earlier
        // call centers the bars on (0, 0).
        viewWidth = width.toFloat()
        viewHeight = height.toFloat()
        centerX = viewWidth / 2f
        centerY = viewHeight / 2f
        // With gap and width both 3 dp, the left edges land at centerX minus 13.5, 7.5 and 1.5 dp
        // and plus 4.5 and 10.5 dp, so the group spans 27 dp and is centered horizontally.
        barGap = DimenUtil.dp2px(context, 3).toFloat()
        barWidth = DimenUtil.dp2px(context, 3).toFloat()
        bar1Height = DimenUtil.dp2px(context, 6).toFloat()
        bar2Height = DimenUtil.dp2px(context, 9).toFloat()
        bar3Height = DimenUtil.dp2px(context, 12).toFloat()
        bar4Height = DimenUtil.dp2px(context, 16).toFloat()
        bar5Height = DimenUtil.dp2px(context, 19).toFloat()
        Log.e("signalW", barWidth.toString())

        // Placing the baseline half the tallest bar below center keeps bar 5 vertically centered:
        // at 19 dp it runs from centerY - 9.5 dp to centerY + 9.5 dp.
        val baseY = centerY + bar5Height / 2f  // 底部对齐线

        // 第3根（居中）
        val x3 = centerX - barWidth / 2f
        val y3 = baseY - bar3Height
        bar3Rect.set(x3, y3, x3 + barWidth, baseY)

        // 第2根（左）
        val x2 = x3 - barGap - barWidth
        val y2 = baseY - bar2Height
        bar2Rect.set(x2, y2, x2 + barWidth, baseY)

        // 第1根（左）
        val x1 = x2 - barGap - barWidth
        val y1 = baseY - bar1Height
        bar1Rect.set(x1, y1, x1 + barWidth, baseY)

        // 第4根（右）
        val x4 = x3 + barWidth + barGap
        val y4 = baseY - bar4Height
        bar4Rect.set(x4, y4, x4 + barWidth, baseY)

        // 第5根（右）
        val x5 = x4 + barWidth + barGap
        val y5 = baseY - bar5Height
        bar5Rect.set(x5, y5, x5 + barWidth, baseY)
    }




    // 重绘 ////////////////////////////////////////////////
    fun postRedraw() {
        // invalidate is only for the UI thread, so other threads go through postInvalidate; this
        // lets setSignal be called from any thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // 主线程
            invalidate()
        } else {
            // 非主线程
            postInvalidate()
        }
    }

    // 信号强度 /////////////////////////////////////////////////////
    fun setSignal(signal: Int) {
        signalLevel = signal
        postRedraw()
    }
    fun getSignal() : Int {
        return signalLevel
    }



    // 绘制 //////////////////////////////////////////////////////////////
    override fun onDraw(canvas: Canvas?) {
        if (canvas == null) return

        // 第1格
        paint.color = if (signalLevel >= 1) activeColor else inactiveColor
        // The comparisons use >=, so level 3 paints bars 1 to 3 active and bars 4 and 5 inactive.
        canvas.drawRect(bar1Rect, paint)
        // 第2格
        paint.color = if (signalLevel >= 2) activeColor else inactiveColor
        canvas.drawRect(bar2Rect, paint)
        // 第3格
        paint.color = if (signalLevel >= 3) activeColor else inactiveColor
        canvas.drawRect(bar3Rect, paint)
        // 第4格
        paint.color = if (signalLevel >= 4) activeColor else inactiveColor
        canvas.drawRect(bar4Rect, paint)
        // 第5格
        paint.color = if (signalLevel >= 5) activeColor else inactiveColor
        canvas.drawRect(bar5Rect, paint)
    }

    // 布局变化 /////////////////////////////////////////////////
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Bar rects are computed on the first size change and again whenever the size changes.
        if (!sizeInitialized || w != oldw || h != oldh) {
            computeBarRects()
            sizeInitialized = true
        }
    }


}
