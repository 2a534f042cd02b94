/*
 * Leaves select mode and flips the fragment's launchHandled flag, so two calls restore its value.
 */
package com.prirara.retouch.ui.fragment.home

internal class ShareCallbackAction(
    private val fragment: HomeFragment
) : () -> Unit {
    override fun invoke() {
        fragment.toggleSelectMode(false)
        fragment.launchHandled = !fragment.launchHandled
    }
}
