/*
 * Wraps a callback and forwards each call straight to it.
 */
package com.prirara.retouch.ui.fragment.home

internal class RequestPermissionGrantedAction(
    private val granted: () -> Unit
) : () -> Unit {
    override fun invoke() {
        granted()
    }
}
