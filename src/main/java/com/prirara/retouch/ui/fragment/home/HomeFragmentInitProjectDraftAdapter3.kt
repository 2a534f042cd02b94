/*
 * Callback that starts a scan with the fragment's gallery action.
 */
package com.prirara.retouch.ui.fragment.home

internal class HomeFragmentInitProjectDraftAdapter3(
    private val fragment: HomeFragment
) : () -> Unit {
    override fun invoke() {
            fragment.accessStartToScan(fragment.accessGalleryAction())
    }
}
