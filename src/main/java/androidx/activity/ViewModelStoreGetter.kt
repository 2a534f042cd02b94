/*
 * Adapts an activity into a function yielding its ViewModelStore when invoked.
 */
package androidx.activity

import androidx.lifecycle.ViewModelStore

class ViewModelStoreGetter(
    val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
