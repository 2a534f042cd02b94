/*
 * Waits one second, then ends load-more paging for the given page on the main thread.
 */
package com.sysalor.editor.fragment.frame

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun FrameFragment.loadFrameDelayed(page: Int) {
    delay(1000)
    withContext(Dispatchers.Main) {
        markLoadMoreDone(page)
    }
}
