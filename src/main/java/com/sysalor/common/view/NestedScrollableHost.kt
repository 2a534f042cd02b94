/*
 * Lets a single scrollable child inside a ViewPager2 keep the drags it can scroll, and hands other
 * drags to the pager. Every touch passing through the host is inspected before the host's normal
 * intercept decision. On touch down the host asks its ancestors not to intercept. Once the
 * movement passes the touch slop, the drag direction and whether the child can still scroll that
 * way decide whether interception is allowed again.
 */
package com.sysalor.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.absoluteValue
import kotlin.math.sign

class NestedScrollableHost @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private var touchSlop = 0
    private var downX = 0f
    private var downY = 0f
    private val child: View?
        get() = if (childCount > 0) getChildAt(0) else null
    private val parentViewPager: ViewPager2?
        get() {
            // Walks up the ancestors to the nearest ViewPager2; null when there is none, which
            // makes touch handling do nothing.
            var v: View? = parent as? View
            while (v != null && v !is ViewPager2) {
                v = v.parent as? View
            }
            return v as? ViewPager2
        }

    private fun canScroll(
        orientation: Int,
        delta: Float
    ): Boolean {
        // A positive delta (finger moving right or down) reveals earlier content, so delta 1f
        // checks direction -1.
        val direction = -delta.sign.toInt()
        return when (orientation) {
            ViewPager2.ORIENTATION_HORIZONTAL -> child?.canScrollHorizontally(
                direction
            ) ?: false
            ViewPager2.ORIENTATION_VERTICAL -> child?.canScrollVertically(direction)
                ?: false
            else -> throw IllegalArgumentException()
        }
    }

    private fun handleTouchEvent(e: MotionEvent) {
        val parentViewPager = parentViewPager ?: return
        val orientation = parentViewPager.orientation
        // A child that cannot scroll either way never blocks the pager.
        if (!(canScroll(orientation, -1f) || canScroll(
                orientation,
                1f
            ))
        ) return
        if (e.action == MotionEvent.ACTION_DOWN)
        {
            downX = e.x
            downY = e.y
            // Android passes this request up through every ancestor, so the pager cannot steal the
            // gesture before it has moved.
            parent.requestDisallowInterceptTouchEvent(true)
        } else if (e.action == MotionEvent.ACTION_MOVE)
        {
            val dx = e.x - downX
            val dy = e.y - downY
            val isVpHorizontal =
                orientation == ViewPager2.ORIENTATION_HORIZONTAL
            // Movement along the pager's axis counts half: for a horizontal pager, dx 30 and dy 20
            // give 15 against 20, so the drag counts as vertical.
            val scaledDx = dx.absoluteValue * if (isVpHorizontal) .5f else 1f
            val scaledDy = dy.absoluteValue * if (isVpHorizontal) 1f else .5f
            if (scaledDx > touchSlop || scaledDy > touchSlop) {
                // A drag across the pager's axis lets the parent intercept again; along the axis
                // the pager gets the drag only when the child cannot scroll further that way.
                if (isVpHorizontal == (scaledDy > scaledDx)) {
                    parent.requestDisallowInterceptTouchEvent(false)
                } else {
                    if (canScroll(
                            orientation,
                            if (isVpHorizontal) dx else dy
                        )
                    ) {
                        parent.requestDisallowInterceptTouchEvent(true)
                    } else {
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
        }
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        handleTouchEvent(e)
        return super.onInterceptTouchEvent(e)
    }

    init {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }
}
