/*
 * Ends load-more paging and, on page 1 only, clears jumpData.
 */
package com.sysalor.editor.fragment.frame

internal fun FrameFragment.markLoadMoreDone(page: Int) {
    frameAdapter?.loadMoreModule?.loadMoreEnd()
    if (page == 1) {
        jumpData = null
    }
}
