/*
 * After suspending for one second, clears the data of the activity's current intent, if there is
 * an intent.
 */
package com.prirara.retouch.ui.activity

import kotlinx.coroutines.delay

suspend fun MainActivity.clearJumpIntentData() {
    delay(1000)
    intent?.data = null
}
