package com.prirara.retouch.ui.fragment.home

import android.Manifest

/**
 * Scanning starts only from the granted callback, after write storage permission is given.
 */
internal class HomeFragmentEmptyView1(private val fragment: HomeFragment) : () -> Unit {
    override fun invoke() {
        // The lambda is the granted callback; the third argument keeps its default
        fragment.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, {
            fragment.accessStartToScan(fragment.accessScanAction())
        })
    }
}
