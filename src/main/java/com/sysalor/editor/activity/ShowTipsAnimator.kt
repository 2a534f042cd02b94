/*
 * Suspends the calling coroutine for six seconds, then returns.
 */
package com.sysalor.editor.activity

import kotlinx.coroutines.delay

internal suspend fun EditorActivity.showTipsAnimatorDelay() {
    delay(6000)
}
