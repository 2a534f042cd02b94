/*
 * Supplies the ViewModelProvider.Factory for a view-model delegate: the owner's default factory
 * when the owner has one, otherwise the fragment's own default factory.
 */
package com.prirara.retouch.ui.fragment.home

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import kotlin.jvm.internal.Lambda

internal class HomeFragmentViewModelFactoryLambda(
    private val ownerProducer: Function0<*>,
    private val viewModelsFragment: Fragment
) : Lambda<ViewModelProvider.Factory>(
    0
), Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        val owner = ownerProducer.invoke()
        // The as? cast yields null for owners lacking a default factory, which selects the
        // fallback below.
        val factoryOwner = owner as? HasDefaultViewModelProviderFactory
        var factory = factoryOwner?.defaultViewModelProviderFactory
        if (factory == null) {
            factory = viewModelsFragment.defaultViewModelProviderFactory
        }
        return factory
    }
}
