/*
 * An image view that reports the press and release of each touch to longPressListener and reflects
 * the press through isSelected. onTouchEvent handles every event itself: ACTION_DOWN triggers
 * onClickDown, while ACTION_UP and ACTION_CANCEL trigger onClickUp.
 */
package com.sysalor.editor.view.longpress

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

/**
 * 可长按监听的ImageView
 */
class LongPressImageView : AppCompatImageView {
    var longPressListener: LongPressListener? = null
    var listener: View.OnClickListener? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                longPressListener?.onClickDown()
                isSelected = true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                longPressListener?.onClickUp()
                isSelected = false
            }
            else -> {
            }
        }
        // Returning true for every event, ACTION_DOWN included, keeps the rest of each gesture
        // coming to this view.
        return true
    }

}
