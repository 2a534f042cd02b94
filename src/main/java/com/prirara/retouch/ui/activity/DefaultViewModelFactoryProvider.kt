/*
 * Wraps a ComponentActivity as a function object that returns the activity's default ViewModel
 * factory each time it is invoked.
 */
package com.prirara.retouch.ui.activity

import androidx.lifecycle.ViewModelProvider
import androidx.activity.ComponentActivity

class DefaultViewModelFactoryProvider(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
