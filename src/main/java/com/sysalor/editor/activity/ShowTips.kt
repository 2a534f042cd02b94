/*
 * Chooses at most one tip to show when the editor opens, with display counts kept in shared
 * preferences. Each demo project, matched by directory name, shows p551 on its first open only.
 * Otherwise p100 is shown on the first three opens. Any chosen string id goes to TipsFlow on the
 * main thread.
 */
package com.sysalor.editor.activity

import com.sysalor.common.util.SPUtil
import com.sysalor.editor.R
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun EditorActivity.showTipsAsync() {
    // The value -1 means no tip has been chosen yet.
    val text = Ref.IntRef().apply {
        element = -1
    }
    if (projectDir.contains("projectDemo1")) {
        val totalCountDemoOne = SPUtil.getSP("total_count_demo_one", 1)
        // The counter defaults to 1 and is stored as 2 after the first show, so this passes only
        // once.
        if (totalCountDemoOne <= 1) {
            text.element = R.string.p551
            SPUtil.setSP("total_count_demo_one", totalCountDemoOne + 1)
        }
    } else if (projectDir.contains("projectDemo2")) {
        val totalCountDemoTwo = SPUtil.getSP("total_count_demo_two", 1)
        if (totalCountDemoTwo <= 1) {
            text.element = R.string.p551
            SPUtil.setSP("total_count_demo_two", totalCountDemoTwo + 1)
        }
    }
    // p100 is not shown, and its counter not raised, on an open that showed a demo tip.
    if (text.element == -1) {
        val totalCountSort = SPUtil.getSP("total_count_sort", 1)
        // Stored values 1, 2 and 3 pass and write 2, 3 and 4; from 4 on, no tip is shown.
        if (totalCountSort <= 3) {
            text.element = R.string.p100
            SPUtil.setSP("total_count_sort", totalCountSort + 1)
        }
    }
    if (text.element != -1) {
        withContext(Dispatchers.Main) {
            TipsFlow(this@showTipsAsync, text).run()
        }
    }
}
