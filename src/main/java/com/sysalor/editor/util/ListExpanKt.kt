/*
 * Helpers for scrolling a RecyclerView that uses a LinearLayoutManager. getLegitimateIndex shifts
 * a target index a few items past the visible range so the item does not land at the edge, and
 * scrollToTopIndex pins a position to the top.
 */
@file:JvmName("ListExpanKt")

package com.sysalor.editor.util

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

fun getLegitimateIndex(recyclerView: RecyclerView, dataListSize: Int, index: Int): Int {
    val layoutManager = recyclerView.layoutManager
    val linearLayoutManager = layoutManager as? LinearLayoutManager

    // Without a LinearLayoutManager, both visible positions default to 0.
    val firstItemPosition = linearLayoutManager?.findFirstVisibleItemPosition() ?: 0

    val lastItemPosition = linearLayoutManager?.findLastVisibleItemPosition() ?: 0
    if (firstItemPosition < 0) {
        return index
    }
    // Targets above the view step back up to 3 items, staying at 0 or more. With first visible 8,
    // index 5 gives 2, and index 1 gives 0.
    if (index <= firstItemPosition) {
        var position = index - 3
        if (position >= 0) {
            return position
        }
        position = index - 2
        if (position >= 0) {
            return position
        }
        position = index - 1
        if (position >= 0) {
            return position
        }
        return index
    } else if (index <= lastItemPosition) {
        return index
    } else {
        // Targets below the view step forward up to 2 items, staying inside the data. With size
        // 10, index 8 gives 9.
        var position = index + 2
        if (position < dataListSize) {
            return position
        }
        position = index + 1
        if (position < dataListSize) {
            return position
        }
        return index
    }
}

/**
 * 滑动到顶部
 */
fun RecyclerView.scrollToTopIndex(pos: Int) {
    this.scrollToPosition(pos)
    val lm = this.layoutManager as LinearLayoutManager
    // An offset of 0 puts the item's top at the list's top. The cast throws for any other layout
    // manager.
    lm.scrollToPositionWithOffset(pos, 0)
}
