/*
 * A shared callback that does nothing when invoked.
 */
package com.prirara.retouch.ui.fragment.home

internal object RequestPermissionNoOp1 : () -> Unit {
    override fun invoke() = Unit
}
