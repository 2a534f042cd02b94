/*
 * Turns a ViewModel owner producer into a lazy factory producer that prefers the owner's default
 * factory and otherwise falls back to the fragment's.
 */
package com.sysalor.editor.fragment.frame

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider

internal fun (() -> Any?).viewModelsFactory(fragment: Fragment): () -> ViewModelProvider.Factory =
    {
        this().let {
            (it as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
        } ?: fragment.defaultViewModelProviderFactory
    }
