/*
 * Starts a scan with the action the fragment builds for it.
 */
package com.prirara.retouch.ui.fragment.home

internal class StartScanAction(
    private val fragment: HomeFragment
) : () -> Unit {
    override fun invoke() {
        fragment.startToScan(fragment.scanAction())
    }
}
