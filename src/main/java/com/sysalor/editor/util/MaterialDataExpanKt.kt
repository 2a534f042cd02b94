/*
 * Display helpers for list items: they parse a color string with a resource fallback, pick which
 * corners of an item to round from its position, and zero-pad an index to two digits.
 */
@file:JvmName("MaterialDataExpanKt")

package com.sysalor.editor.util

import android.graphics.Color
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.sysalor.common.BaseContext
import com.sysalor.common.bean.CornerType
import com.sysalor.editor.R

fun getColor(dataColor: String, @ColorRes defaultColor: Int = R.color.e_app_accent): Int {
    var color = -1
    try {
        // Malformed or empty strings make parseColor throw, which selects the default color
        // resource.
        color = Color.parseColor(dataColor)
    } catch (e: Exception) {
        color = ContextCompat.getColor(BaseContext.instance.context, defaultColor)
    }
    if (color == -1) {
        color = ContextCompat.getColor(BaseContext.instance.context, defaultColor)
    }
    return color
}

fun getCornerType(position: Int, dataList: List<*>): CornerType {
    var cornerType = CornerType.NONE
    // A single item rounds all corners. Otherwise the first item is LEFT, the last is RIGHT and
    // the middle ones are NONE; with size 3, positions 0, 1 and 2 give LEFT, NONE and RIGHT.
    if (dataList.size == 1) {
        cornerType = CornerType.ALL
    } else if (position == 0) {
        cornerType = CornerType.LEFT
    } else if (dataList.size == 1) {
        cornerType = CornerType.ALL
    } else if (position == dataList.size - 1) {
        cornerType = CornerType.RIGHT
    }
    return cornerType
}

/**
 * 获取10以下的index，小于10就是0x
 */
fun getIndex(index: Int): String {
    return if (index < 10) {
        "0$index"
    } else {
        "$index"
    }
}
