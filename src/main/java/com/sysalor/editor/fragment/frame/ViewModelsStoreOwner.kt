/*
 * Maps an owner producer to a producer of its ViewModelStore, read each time it is invoked.
 */
package com.sysalor.editor.fragment.frame

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal fun (() -> ViewModelStoreOwner).viewModelsStoreOwner(): () -> ViewModelStore =
    { this().viewModelStore }
