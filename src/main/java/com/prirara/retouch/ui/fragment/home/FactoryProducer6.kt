/*
 * Picks the ViewModel factory for a lazily resolved owner. It uses the owner's default factory
 * when the owner offers one, and otherwise the fragment's default factory.
 */
package com.prirara.retouch.ui.fragment.home

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider

class FactoryProducer6(
    private val ownerProducer: () -> Any?,
    private val fragment: Fragment
) : () -> ViewModelProvider.Factory {
    override
    operator fun invoke(): ViewModelProvider.Factory {
        // A null owner, or one without a default factory, gives null here and so takes the
        // fallback.
        return ownerProducer().run {
            (this as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
        } ?: fragment.defaultViewModelProviderFactory
    }
}
