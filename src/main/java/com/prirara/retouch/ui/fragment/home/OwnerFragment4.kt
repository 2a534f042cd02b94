/*
 * Supplies a fixed fragment as an owner, returning the same instance on every call.
 */
package com.prirara.retouch.ui.fragment.home

import androidx.fragment.app.Fragment

class OwnerFragment4(
    private val it: Fragment
) : () -> Fragment {
    override fun invoke(): Fragment {
        return it
    }
}
