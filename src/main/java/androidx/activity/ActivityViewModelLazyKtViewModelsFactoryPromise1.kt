/*
 * Wraps the activity's default view model factory as a function, so viewModels() reads it only
 * when invoked.
 */
package androidx.activity

import androidx.lifecycle.ViewModelProvider

/**
 * viewModels() 使用的 activity.defaultViewModelProviderFactory
 */
class ActivityViewModelLazyKtViewModelsFactoryPromise1(
    private val activity: ComponentActivity,
) : () -> ViewModelProvider.Factory {
    override fun invoke() = activity.defaultViewModelProviderFactory
}
