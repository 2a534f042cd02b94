/*
 * Returns the host activity's ViewModelStore, so ViewModels are shared across fragments; throws
 * when the fragment is detached.
 */
package com.sysalor.editor.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

internal fun activityViewModelStore(fragment: Fragment): ViewModelStore {
    return fragment.requireActivity().viewModelStore
}
