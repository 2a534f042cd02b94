package com.sysalor.editor.view.longpress

/**
 * Press-and-hold callbacks of LongPressImageView.
 */
interface LongPressListener {
    fun onClickDown()

    fun onClickUp()
}
