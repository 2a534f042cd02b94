/*
 * Replaces the view's touch listener with one that posts a long-click callback on the given
 * handler after delayMillis. Lifting, cancelling, or moving more than touchSlop pixels from the
 * press point removes the pending callback.
 */
package com.prirara.retouch.extension

import android.os.Handler
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

fun View.setLongClick(handler: Handler, delayMillis: Long, longClickListener: View.OnLongClickListener) {
    this.setOnTouchListener(object : View.OnTouchListener {
        var lastX: Int = 0
        var lastY: Int = 0
        // The slop is a fixed pixel value; for example, after a press at x=100, a move to x=151
        // cancels and a move to x=150 does not.
        var touchSlop: Int = 50
        var longPressRunnable = Runnable { longClickListener.onLongClick(this@setLongClick) }

        override fun onTouch(v: View?, event: MotionEvent): Boolean {
            val x = event.x.toInt()
            val y = event.y.toInt()


            when (event.action) {
                MotionEvent.ACTION_DOWN-> {
                    // The long click listener fires once the press lasts delayMillis
                    handler.removeCallbacks(longPressRunnable)
                    // Save touch position and start monitoring
                    lastX = x
                    lastY = y
                    handler.postDelayed(longPressRunnable, delayMillis)
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // Remove click start monitoring
                    handler.removeCallbacks(longPressRunnable)
                }

                MotionEvent.ACTION_MOVE -> {
                    if (abs(lastX - x) > touchSlop || abs(lastY - y) > touchSlop) {
                        // Remove monitoring
                        handler.removeCallbacks(longPressRunnable)
                    }
                }
            }

            // Returning false leaves the event unconsumed, so the view still handles it normally.
            return false
        }
    })
}
