/*
 * Draws page dots centred in the view. bindViewPager seeds count and current from the pager, then
 * re-reads both on every page selection and redraws, so a change in adapter size shows up at the
 * next selection.
 */
package com.prirara.retouch.view.widget.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager2.widget.ViewPager2

/**
 * Row of dots under a ViewPager2: one per page, the current one filled.
 */
class VpIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var count = 0
    private var current = 0
    private val radius = 4f * resources.displayMetrics.density
    private val gap = 8f * resources.displayMetrics.density

    fun bindViewPager(viewPager: ViewPager2) {
        count = viewPager.adapter?.itemCount ?: 0
        current = viewPager.currentItem
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                count = viewPager.adapter?.itemCount ?: 0
                current = position
                invalidate()
            }
        })
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // No dots are drawn before binding or while the adapter is missing or empty.
        if (count <= 0) return
        // Example: with 3 pages, radius 4dp and gap 8dp, total = 24 + 16 = 40dp. The first centre
        // is at (width − 40)/2 + 4, and each later centre is 16dp further right.
        val total = count * radius * 2 + (count - 1) * gap
        var x = (width - total) / 2 + radius
        val y = height / 2f
        for (i in 0 until count) {
            paint.color = if (i == current) Color.WHITE else Color.GRAY
            canvas.drawCircle(x, y, radius, paint)
            x += radius * 2 + gap
        }
    }
}
