/*
 * Callback that starts a scan with the fragment's gallery action, with no permission request
 * first.
 */
package com.prirara.retouch.ui.fragment.home

internal class HomeFragmentEmptyView2(private val fragment: HomeFragment) : () -> Unit {
    override fun invoke() {
        fragment.accessStartToScan(fragment.accessGalleryAction())
    }
}
