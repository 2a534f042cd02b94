package com.sysalor.material.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2

/**
 * Lets a single scrollable child inside a ViewPager2 keep drags along the pager axis while it can
 * still scroll that way.
 */
class NestedScrollableHost : FrameLayout {

    constructor(context: Context) : super(context) {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    /**
     * Property initializers run before a secondary constructor body, so the slop assigned in the
     * constructors is not reset to 0.
     */
    private var touchSlop = 0
    private var startX = 0f
    private var startY = 0f

    private val child: View? get() = if (childCount > 0) getChildAt(0) else null

    /**
     * Walks up to the nearest ViewPager2 ancestor. It is null when there is none.
     */
    private val parentViewPager: ViewPager2?
        get() {
            var v = parent
            while (v != null && v !is ViewPager2) {
                v = v.parent
            }
            return v as? ViewPager2
        }

    fun canScrollInOrientation(@ViewPager2.Orientation orientation: Int, direction: Float): Boolean {
        // A finger delta moves content the opposite way, e.g. direction 12f checks canScroll(-1).
        // With no child the result is false.
        val dir = -Math.signum(direction).toInt()
        return when (orientation) {
            ViewPager2.ORIENTATION_HORIZONTAL -> if (child?.canScrollHorizontally(dir) == null) {
                false
            } else {
                child?.canScrollHorizontally(dir)!!
            }
            ViewPager2.ORIENTATION_VERTICAL -> if (child?.canScrollVertically(dir) == null) {
                false
            } else {
                child?.canScrollVertically(dir)!!
            }
            else -> throw IllegalArgumentException()
        }
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        updateParentIntercept(e)
        return super.onInterceptTouchEvent(e)
    }

    fun updateParentIntercept(e: MotionEvent) {
        val pvp = parentViewPager ?: return
        val parentOrientation = pvp.orientation

        // Check if the child scroll along the axis of the parent extends in at least one
        // orientation
        if (!canScrollInOrientation(parentOrientation, -1f) &&
            !canScrollInOrientation(parentOrientation, 1f)
        ) {
            // The child doesn't scroll in either direction along the parent axis
            return
        }

        if (e.action == MotionEvent.ACTION_DOWN) {
            startX = e.x
            startY = e.y
            // Claims the gesture on down so the pager cannot take it before the drag direction is
            // known.
            parent.requestDisallowInterceptTouchEvent(true)
        } else if (e.action == MotionEvent.ACTION_MOVE) {
            val dx = e.x - startX
            val dy = e.y - startY
            val isVpHorizontal = parentOrientation == ViewPager2.ORIENTATION_HORIZONTAL

            // movement along the ViewPager2 axis counts half
            val scaledDx = Math.abs(dx) * (if (isVpHorizontal) .5f else 1f)
            val scaledDy = Math.abs(dy) * (if (isVpHorizontal) 1f else .5f)

            // Example: horizontal pager, dx 30, dy 10 gives 15 vs 10. With a slop of 16, nothing
            // is decided yet.
            if (scaledDx > touchSlop || scaledDy > touchSlop) {
                if (isVpHorizontal == (scaledDy > scaledDx)) {
                    // Gesture is perpendicular, allow all parents to intercept
                    parent.requestDisallowInterceptTouchEvent(false)
                } else {
                    // Gesture is parallel, query child if movement in that direction is possible
                    if (canScrollInOrientation(parentOrientation, if (isVpHorizontal) dx else dy)) {
                        // Child can scroll, disallow all parents to intercept
                        parent.requestDisallowInterceptTouchEvent(true)
                    } else {
                        // Child cannot scroll, allow all parents to intercept
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
        }
    }
}
