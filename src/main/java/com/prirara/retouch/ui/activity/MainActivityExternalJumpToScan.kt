/*
 * Suspends the calling coroutine for 500 milliseconds and does nothing else.
 */
package com.prirara.retouch.ui.activity

import kotlinx.coroutines.delay

suspend fun prepareExternalScan() {
    delay(500)
}
