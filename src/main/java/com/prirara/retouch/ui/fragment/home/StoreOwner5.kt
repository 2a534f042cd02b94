/*
 * Gets the ViewModel store lazily, calling the owner producer on each invocation so the owner is
 * resolved only when needed.
 */
package com.prirara.retouch.ui.fragment.home

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class StoreOwner5(
    private val it: () -> ViewModelStoreOwner
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return it().viewModelStore
    }
}
