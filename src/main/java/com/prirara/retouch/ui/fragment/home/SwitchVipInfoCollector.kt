/*
 * Refreshes the fragment's VIP info on each emitted Boolean and ignores the value itself.
 */
package com.prirara.retouch.ui.fragment.home

import kotlinx.coroutines.flow.FlowCollector

internal class SwitchVipInfoCollector(
    private val fragment: HomeFragment
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        fragment.switchVipInfo()
    }
}
