/*
 * Adapts an activity into a function that yields its default ViewModel factory when invoked.
 */
package androidx.activity

import androidx.lifecycle.ViewModelProvider

class DefaultViewModelFactoryGetter(
    val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
