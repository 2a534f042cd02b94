/*
 * Function object that returns the wrapped activity's ViewModelStore each time it is invoked.
 */
package com.prirara.retouch.ui.activity

import androidx.lifecycle.ViewModelStore
import androidx.activity.ComponentActivity

class ViewModelStoreProvider(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
