/*
 * Reports the back key to an optional listener before the soft keyboard handles it, then passes
 * the key on so the keyboard still closes.
 */
package com.sysalor.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText

/**
 * EditText在输入法开往下收起的问题
 */
class KeyEditText : AppCompatEditText {
    private var backListener: BackListener? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )


    fun setBackListener(listener: BackListener?) {
        this.backListener = listener
    }

    /**
     * Only the release of back fires the listener, so one press notifies once; returning false
     * leaves the event for normal handling.
     */
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            if (null != backListener) {
                backListener?.back(this)
            }
        }
        return false
    }

    interface BackListener {
        fun back(view: TextView?)
    }
}
