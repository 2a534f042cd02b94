/*
 * Exposes the activity's own view model store as a function for viewModels() to call lazily.
 */
package androidx.activity

import androidx.lifecycle.ViewModelStore

/**
 * viewModels() 使用的 activity.viewModelStore
 */
class ActivityViewModelLazyKtViewModels1(
    private val activity: ComponentActivity,
) : () -> ViewModelStore {
    override fun invoke() = activity.viewModelStore
}
