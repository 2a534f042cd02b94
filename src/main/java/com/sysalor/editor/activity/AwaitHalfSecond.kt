/*
 * Suspends the calling coroutine for 500 ms without blocking its thread.
 */
package com.sysalor.editor.activity

import kotlinx.coroutines.delay

suspend fun awaitHalfSecond() {
    delay(500)
}
